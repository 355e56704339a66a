/*
 * Dismisses the PopupWindow it was built with on any click of the view it is attached to.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.zenmevel.app.activity.TransactionDetailActivity;

public class PopupDismissListener implements View.OnClickListener {
	final TransactionDetailActivity activity;
	final PopupWindow popupWindow;

	public PopupDismissListener(TransactionDetailActivity transactionDetailActivity, PopupWindow popupWindow) {
		this.activity = transactionDetailActivity;
		this.popupWindow = popupWindow;
	}

	public void onClick(View view) {
		this.popupWindow.dismiss();
	}

}
