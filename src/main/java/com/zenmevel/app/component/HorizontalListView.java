/*
 * Lays the adapter's rows left to right and scrolls them by recomputing positions in onLayout.
 * Each pass turns the pending scrollDistance, or the Scroller's fling position, into a new offset
 * nextX clamped to 0..maxX. It then moves children that would end up fully past either edge into a
 * recycle queue and adds adapter rows at the edges that open up. Finally it lays out every child
 * from displayOffset onward. leftViewIndex and rightViewIndex bound the adapter rows currently
 * shown, and a data change or a new adapter rebuilds the list from row 0.
 */
package com.zenmevel.app.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

import unnamed.HorizontalDataObserver;
import unnamed.HorizontalGestureListener;
import unnamed.HorizontalLayoutRunnable;

/**
 * A list that lays its adapter's rows side by side and scrolls them sideways. Drags add to
 * scrollDistance (HorizontalGestureListener), flings run a Scroller; each layout pass consumes the
 * distance, drops the children that left the view, adds the rows that came in and places them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public ListAdapter adapter;
    /** Pending scroll in pixels, positive to the right; the next layout pass consumes it. */
    public int scrollDistance;

    /**
     * leftViewIndex is the adapter position just before the first child, -1 while row 0 is first;
     * rightViewIndex is the position just after the last child.
     */
    private int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /**
     * Scroll offset in pixels of the list's start from the view's left edge.
     */
    private int currentX;
    /**
     * The largest allowed offset; it stays MAX_VALUE, so there is no right limit, until the last
     * row has been measured.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child relative to this view; zero or negative while part of that
     * child is scrolled out.
     */
    private int displayOffset;
    /**
     * Set through setDataChanged; the next layout pass rebuilds the rows.
     */
    private boolean dataChanged;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataObserver = new HorizontalDataObserver(this);
    /**
     * Rows removed from the view wait here and are handed back to adapter.getView as convertView.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
    }

    public static void setDataChanged(HorizontalListView view, boolean changed) {
        view.dataChanged = changed;
    }

    /** Back to the first row, with no children; the caller asks for the new layout. */
    public static void reset(HorizontalListView view) {
        view.leftViewIndex = -1;
        view.rightViewIndex = 0;
        view.currentX = 0;
        view.displayOffset = 0;
        view.scrollDistance = 0;
        view.maxX = Integer.MAX_VALUE;
        // Stops any fling, so an old fling cannot move the rebuilt rows.
        view.scroller.forceFinished(true);
        // The InLayout variants remove the children without requesting another layout.
        view.removeAllViewsInLayout();
    }

    public static OnItemClickListener getClickListener(HorizontalListView view) {
        return view.getOnItemClickListener();
    }

    public static OnItemSelectedListener getSelectedListener(HorizontalListView view) {
        return view.getOnItemSelectedListener();
    }

    public static OnItemLongClickListener getLongClickListener(HorizontalListView view) {
        return view.getOnItemLongClickListener();
    }

    public static int getLeftViewIndex(HorizontalListView view) {
        return view.leftViewIndex;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // Unregistering from the old adapter keeps its data changes from marking this list
        // changed.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset(this);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuilds the rows from the first one, then scrolls back to where the list was.
            int oldX = currentX;
            reset(this);
            // For example, a list at 300px is rebuilt at 0 and moved 300px in this same pass;
            // since reset left maxX at MAX_VALUE, that move is not clamped by the old end.
            scrollDistance = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            // During a fling the distance is the scroller's current position minus the offset
            // already shown.
            scrollDistance = scroller.getCurrX() - currentX;
        }
        // Clamps the offset to 0..maxX; for example, currentX 100 with scrollDistance -250 gives
        // 0.
        int nextX = Math.max(0, Math.min(currentX + scrollDistance, maxX));
        // A fling that reaches either end is stopped, so it does not keep posting layouts.
        if (nextX == 0 || nextX == maxX) {
            scroller.forceFinished(true);
        }
        scrollDistance = 0;
        // dx is how far children move; e.g. currentX 100 and nextX 140 give dx -40, so the rows
        // move left.
        int dx = currentX - nextX;

        // Removal runs before filling, so views freed here can be reused by fillList in the same
        // pass.
        removeHiddenViews(dx);
        fillList(dx);
        if (getChildCount() > 0) {
            // Children are placed edge to edge from the shifted displayOffset, each at its
            // measured width and with its top at 0.
            displayOffset += dx;
            int childLeft = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
                childLeft += width;
            }
        }
        currentX = nextX;

        if (!scroller.isFinished()) {
            // While the fling runs, each pass posts the next one, which animates the scroll.
            post(new HorizontalLayoutRunnable(this));
        }
    }

    private void removeHiddenViews(int dx) {
        View child = getChildAt(0);
        // A left child whose right edge would be at or left of 0 is dropped, and its width goes
        // into displayOffset so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A right child whose left edge would be at or past the view's width is dropped.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        int count = adapter.getCount();
        View last = getChildAt(getChildCount() - 1);
        int rightEdge = last != null ? last.getRight() : 0;
        // Adds rows on the right until their edge would pass the view's width or the adapter runs
        // out of rows.
        while (rightEdge + dx < getWidth() && rightViewIndex < count) {
            View child = addAndMeasure(adapter.getView(rightViewIndex, recycled.poll(), this), -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == count - 1) {
                // Once the last row is measured, maxX is the offset at which its right edge meets
                // the view's right edge; e.g. currentX 0, rightEdge 1500 and width 1080 give 420,
                // and rows narrower than the view give 0.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
        View first = getChildAt(0);
        int leftEdge = first != null ? first.getLeft() : 0;
        // Adds earlier rows on the left while the first child's left edge would sit right of 0;
        // displayOffset moves left by each new width so the existing children keep their place.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = addAndMeasure(adapter.getView(leftViewIndex, recycled.poll(), this), 0);
            leftEdge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
            leftViewIndex--;
        }
    }

    private View addAndMeasure(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Rows without params default to their content's width and the list's full height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        // AT_MOST with the view's size keeps each row no wider or taller than the list.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        return child;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The gesture detector sees every event after the children do, and the event counts as
        // handled if either one took it.
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    public boolean onDown(MotionEvent e) {
        // A touch stops a running fling; returning true lets the detector follow the rest of the
        // gesture.
        scroller.forceFinished(true);
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // The velocity is negated because a finger moving right scrolls back toward the start;
            // the fling is bounded to 0..maxX.
            scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
