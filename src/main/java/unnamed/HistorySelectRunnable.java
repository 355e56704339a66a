package unnamed;

import android.view.View;

import com.zenmevel.app.activity.TransactionHistoryActivity;

public class HistorySelectRunnable implements Runnable {
	final TransactionHistoryActivity activity;

	public HistorySelectRunnable(TransactionHistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	/**
	 * Type ids are 1-based while grid children are 0-based; a missing child is skipped.
	 */
	public void run() {
		View childAt = TransactionHistoryActivity.getStatusGridView(this.activity).getChildAt(TransactionHistoryActivity.getTypeId(this.activity) - 1);
		if (childAt != null) {
			childAt.setSelected(true);
		}
	}

}
