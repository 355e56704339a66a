package unnamed;

import android.widget.TextView;

import com.zenmevel.app.component.CustomSpinner$SpinnerAdapter;

/**
 * Row cache for the spinner adapter holding its label view.
 */
public class SpinnerViewHolder {
	final CustomSpinner$SpinnerAdapter adapter;
	public TextView label;

	public SpinnerViewHolder(CustomSpinner$SpinnerAdapter spinnerAdapter) {
		this.adapter = spinnerAdapter;
	}

}
