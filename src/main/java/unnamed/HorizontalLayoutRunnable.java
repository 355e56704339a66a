/*
 * Requests a new layout pass of the given HorizontalListView each time it runs, so the request can
 * be posted as a Runnable.
 */
package unnamed;

import com.zenmevel.app.component.HorizontalListView;

public class HorizontalLayoutRunnable implements Runnable {
	final HorizontalListView listView;

	public HorizontalLayoutRunnable(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	public void run() {
		this.listView.requestLayout();
	}

}
