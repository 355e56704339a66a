/*
 * Per-row tag for the spinner list. It holds the row's TextView and the value
 * SpinnerItemClickListener copies into the spinner text.
 */
package unnamed;

import android.widget.TextView;

import com.zenmevel.app.component.CustomizedSpinner;

public class SpinnerItemTag {
	final CustomizedSpinner.SpinnerAdapter adapter;
	public TextView textView;
	public String value;

	public SpinnerItemTag(CustomizedSpinner.SpinnerAdapter spinnerAdapter) {
		this.adapter = spinnerAdapter;
	}

}
