/*
 * Sends any click on its view to OrderCreateActivity.handleBack; the view itself is not inspected.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.OrderCreateActivity;

public class OrderCreateClickListener implements View.OnClickListener {
	final OrderCreateActivity activity;

	public OrderCreateClickListener(OrderCreateActivity createActivity) {
		this.activity = createActivity;
	}

	public void onClick(View view) {
		this.activity.handleBack();
	}

}
