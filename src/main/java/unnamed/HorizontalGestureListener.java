/*
 * Turns gestures on a HorizontalListView into list behaviour. Down and fling are delegated to the
 * list, and scroll distance is accumulated on it. Taps and long presses are hit-tested against
 * visible children to fire the list's item listeners, using left view index plus one plus the
 * child index as the position.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenmevel.app.component.HorizontalListView;

public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;

	public HorizontalGestureListener(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	public boolean onDown(MotionEvent e) {
		return this.listView.onDown(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return this.listView.onFling(e1, e2, velocityX, velocityY);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		synchronized (this.listView) {
			// Each event's distanceX is truncated to int, so a 0.6 px move adds nothing.
			this.listView.scrollDistance += (int) distanceX;
		}
		// Scrolling is always reported as consumed once the new distance is stored and a layout
		// requested.
		this.listView.requestLayout();
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		int i = 0;
		while (i < this.listView.getChildCount()) {
			View childAt = this.listView.getChildAt(i);
			if (isViewUnder(motionEvent, childAt)) {
				if (HorizontalListView.getClickListener(this.listView) != null) {
					// With a left view index of -1 and the third child tapped (i is 2), both the
					// position and the item id lookup use 2.
					HorizontalListView.getClickListener(this.listView).onItemClick(this.listView, childAt, (HorizontalListView.getLeftViewIndex(this.listView) + 1) + i, this.listView.adapter.getItemId((HorizontalListView.getLeftViewIndex(this.listView) + 1) + i));
				}
				if (HorizontalListView.getSelectedListener(this.listView) != null) {
					HorizontalListView.getSelectedListener(this.listView).onItemSelected(this.listView, childAt, (HorizontalListView.getLeftViewIndex(this.listView) + 1) + i, this.listView.adapter.getItemId((HorizontalListView.getLeftViewIndex(this.listView) + 1) + i));
					// Both listeners fire for the first child under the tap, then the loop stops.
					// The tap counts as consumed even when nothing is hit.
					break;
				}
				break;
			}
			i++;
		}
		return true;
	}

	public void onLongPress(MotionEvent motionEvent) {
		int childCount = this.listView.getChildCount();
		int i = 0;
		while (i < childCount) {
			View childAt = this.listView.getChildAt(i);
			// Only the first child under the press is considered. Without a long-click listener,
			// the method returns there without firing anything.
			if (!isViewUnder(motionEvent, childAt)) {
				i++;
			} else if (HorizontalListView.getLongClickListener(this.listView) != null) {
				HorizontalListView.getLongClickListener(this.listView).onItemLongClick(this.listView, childAt, (HorizontalListView.getLeftViewIndex(this.listView) + 1) + i, this.listView.adapter.getItemId((HorizontalListView.getLeftViewIndex(this.listView) + 1) + i));
				return;
			} else {
				return;
			}
		}
	}

	private boolean isViewUnder(MotionEvent motionEvent, View view) {
		Rect rect = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Compares screen coordinates on both sides: the child's on-screen origin plus its size
		// against the event's raw X and Y.
		rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
	}

}
