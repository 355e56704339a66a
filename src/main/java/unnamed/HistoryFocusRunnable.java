/*
 * Syncs the sort grid's selected state with the activity's current sort type when run.
 */
package unnamed;

import android.widget.GridView;

import com.zenmevel.app.activity.TransactionHistoryActivity;

public class HistoryFocusRunnable implements Runnable {
	final TransactionHistoryActivity activity;

	public HistoryFocusRunnable(TransactionHistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	/**
	 * Sort types index grid children directly; only that child stays selected.
	 */
	public void run() {
		GridView grid = TransactionHistoryActivity.getSortGridView(this.activity);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only attached children are visited. With sort type 2 and five children, child 2 is
			// selected and the other four are cleared; a type outside 0 to count-1 clears them
			// all.
			grid.getChildAt(i).setSelected(i == TransactionHistoryActivity.getSortType(this.activity));
		}
	}

}
