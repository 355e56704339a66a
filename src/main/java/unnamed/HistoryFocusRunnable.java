package unnamed;

import android.view.View;

import com.zenmevel.app.activity.TransactionHistoryActivity;

public class HistoryFocusRunnable implements Runnable {
	final TransactionHistoryActivity activity;

	public HistoryFocusRunnable(TransactionHistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	/**
	 * Sort types index grid children directly; null when the grid is not laid out yet.
	 */
	public void run() {
		View childAt = TransactionHistoryActivity.getSortGridView(this.activity).getChildAt(TransactionHistoryActivity.getSortType(this.activity));
		if (childAt != null) {
			childAt.setSelected(true);
		}
	}

}
