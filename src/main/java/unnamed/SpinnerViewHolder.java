/*
 * Holds a spinner adapter row's label TextView together with the adapter that created it.
 */
package unnamed;

import android.widget.TextView;

import com.zenmevel.app.component.CustomizedSpinner;

public class SpinnerViewHolder {
	final CustomizedSpinner.SpinnerAdapter adapter;
	public TextView label;

	public SpinnerViewHolder(CustomizedSpinner.SpinnerAdapter spinnerAdapter) {
		this.adapter = spinnerAdapter;
	}

}
