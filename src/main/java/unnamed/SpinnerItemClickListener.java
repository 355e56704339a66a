/*
 * Handles a tap on a spinner popup row. The row's tagged value becomes the spinner text, the
 * popup's item listener gets the position, and the spinner's popup is closed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zenmevel.app.component.CustomizedSpinner;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
	final SpinnerPopupWindow popup;
	final CustomizedSpinner spinner;

	SpinnerItemClickListener(SpinnerPopupWindow spinnerPopupWindow, CustomizedSpinner customizedSpinner) {
		this.popup = spinnerPopupWindow;
		this.spinner = customizedSpinner;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Rows whose tag is not a SpinnerItemTag keep the spinner text unchanged but still notify
		// the listener and dismiss.
		if (view.getTag() instanceof SpinnerItemTag) {
			SpinnerItemTag spinnerItemTag = (SpinnerItemTag) view.getTag();
			if (spinnerItemTag != null) {
				this.popup.spinner.setText(spinnerItemTag.value);
			}
		}
		if (this.popup.itemClickListener != null) {
			this.popup.itemClickListener.onItemClick(position);
		}
		// Dismisses through the spinner's popup getter, not through this listener's popup field.
		CustomizedSpinner.getPopup(this.popup.spinner).dismiss();
	}

}
