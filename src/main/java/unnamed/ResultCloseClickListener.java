/*
 * Finishes the ResultActivity it holds on any click, closing that screen.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.activity.ResultActivity;

public class ResultCloseClickListener implements View.OnClickListener {
	final ResultActivity activity;

	public ResultCloseClickListener(ResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}

}
