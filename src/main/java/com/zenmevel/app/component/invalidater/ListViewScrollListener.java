/*
 * Scroll listener that holds queued view updates back while a list flings, then flushes them once
 * scrolling is idle or driven by touch.
 */
package com.zenmevel.app.component.invalidater;

import android.os.Handler;
import android.widget.AbsListView;

public class ListViewScrollListener extends CommonViewInvalidater implements AbsListView.OnScrollListener {

    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private Handler handler = null;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before canDispatch is called, because canDispatch reads this field.
        this.scrollState = scrollState;
        if (this.canDispatch()) {
            this.flushMessages();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected boolean canDispatch() {
        // Of the three AbsListView scroll states, only SCROLL_STATE_FLING blocks dispatch.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            return true;
        }
        return false;
    }
}
