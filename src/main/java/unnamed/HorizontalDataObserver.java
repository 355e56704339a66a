/*
 * Reacts to adapter notifications on a HorizontalListView by flagging or resetting the list, then
 * requesting a redraw and a new layout.
 */
package unnamed;

import android.database.DataSetObserver;

import com.zenmevel.app.component.HorizontalListView;

/**
 * Observes the adapter data of a HorizontalListView.
 */

public class HorizontalDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	public HorizontalDataObserver(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	public void onChanged() {
		// Sets the flag under the list's own monitor, which is also what HorizontalGestureListener
		// locks while adding scroll distance.
		synchronized (this.listView) {
			HorizontalListView.setDataChanged(this.listView, true);
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	public void onInvalidated() {
		// Invalidation resets the list's state instead of flagging it. The redraw and relayout
		// follow as in onChanged.
		HorizontalListView.reset(this.listView);
		this.listView.invalidate();
		this.listView.requestLayout();
	}

}
