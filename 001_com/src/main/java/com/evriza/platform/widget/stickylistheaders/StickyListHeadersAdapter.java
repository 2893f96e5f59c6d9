package com.evriza.platform.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter whose rows fall into sections. Rows with the same header id share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Returns the header view of the section holding position; convertView is a header view
     * returned earlier, to be reused.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Rows with the same id belong to the same section. */
    long getHeaderId(int position);
}
