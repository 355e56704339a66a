package unnamed;

import android.widget.GridView;

import com.zenmevel.app.activity.TransactionHistoryActivity;

public class HistorySelectRunnable implements Runnable {
	final TransactionHistoryActivity activity;

	public HistorySelectRunnable(TransactionHistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	/**
	 * Type ids are 1-based while grid children are 0-based; only that child stays selected.
	 */
	public void run() {
		GridView grid = TransactionHistoryActivity.getStatusGridView(this.activity);
		for (int i = 0; i < grid.getChildCount(); i++) {
			grid.getChildAt(i).setSelected(i == TransactionHistoryActivity.getTypeId(this.activity) - 1);
		}
	}

}
