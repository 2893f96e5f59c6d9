package com.evriza.platform.widget.swipemenulistview;

/**
 * Adds the buttons of a row's swipe menu; called once for each new row view.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
