/*
 * Toggles a CustomizedSpinner's drop-down on click. The soft keyboard is hidden first, then an
 * open popup is dismissed, or a closed one is resized to the spinner's measured width and shown
 * below it. With no popup, only the keyboard is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenmevel.app.component.CustomizedSpinner;

public class SpinnerClickListener implements View.OnClickListener {
	final CustomizedSpinner spinner;

	public SpinnerClickListener(CustomizedSpinner customizedSpinner) {
		this.spinner = customizedSpinner;
	}

	public void onClick(View view) {
		((InputMethodManager) this.spinner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.spinner.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (CustomizedSpinner.getPopup(this.spinner) != null) {
			if (CustomizedSpinner.getPopup(this.spinner).isShowing()) {
				CustomizedSpinner.getPopup(this.spinner).dismiss();
				return;
			}
			// Width is synced on each open. A spinner re-measured from 300 to 420 px therefore
			// gets a list 420 px wide.
			if (CustomizedSpinner.getPopup(this.spinner).getWidth() != this.spinner.getMeasuredWidth()) {
				CustomizedSpinner.getPopup(this.spinner).setWidth(this.spinner.getMeasuredWidth());
			}
			CustomizedSpinner.getPopup(this.spinner).showAsDropDown(this.spinner);
		}
	}

}
