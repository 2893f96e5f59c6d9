/*
 * Auto-advances the pager one page at a time on a timer. startPlay posts a delayed message, and
 * the handler moves to the next page, wraps to the first, and posts itself again, so a single
 * message chain runs while playing. closePlay ends the chain. A touch down removes the pending
 * message, and a lift or cancel restarts the full delay if playing. The isCirculate flag gates the
 * handler, the touch logic and startPlay.
 */
package com.selvevia.android.callmec.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdvertisementViewPager extends ViewPager {

    private static final int WHAT = 0;
    /**
     * Delay in milliseconds between page advances; only startPlay sets it.
     */
    private long millis;
    /**
     * True between startPlay and closePlay; it keeps startPlay from starting a second message
     * chain.
     */
    private boolean isPlay = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                if (isCirculate) {
                    int currentItem = getCurrentItem() + 1;
                    // Past the last page it jumps back without animation. With 5 pages on page 4:
                    // it goes to page 0.
                    if (currentItem >= getAdapter().getCount()) {
                        setCurrentItem(0, false);
                    } else {
                        setCurrentItem(currentItem);
                    }
                    // Rescheduling here keeps the loop going; once isCirculate is false, the next
                    // message does nothing and the chain stops.
                    sendEmptyMessageDelayed(WHAT, millis);
                }
            }
        }
    };

    private void removeHandlerMessage(int what){
        if (handler.hasMessages(what)){
            handler.removeMessages(what);
        }
    }

    public AdvertisementViewPager(Context context) {
        this(context, null);
    }

    public AdvertisementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closePlay(){
        isPlay = false;
        removeHandlerMessage(WHAT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCirculate) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pauses while a finger is down, so the page does not change during the user's
                    // drag.
                    removeHandlerMessage(WHAT);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The pending message is dropped first, so the next advance comes a full
                    // millis after release and never earlier.
                    if (isPlay) {
                        removeHandlerMessage(WHAT);
                        handler.sendEmptyMessageDelayed(WHAT, millis);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否循环播放
     */
    private boolean isCirculate = true;

    public void setCirculate(boolean isCirculate) {
        this.isCirculate = isCirculate;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Ignored while already playing, so a new delay only takes effect after closePlay; e.g.
     * startPlay(3000) then startPlay(1000) keeps 3000.
     */
    public void startPlay(long millis) {
        if (!isPlay && isCirculate) {
            isPlay = true;
            this.millis = millis;
            handler.sendEmptyMessageDelayed(WHAT, millis);
        }
    }
}
