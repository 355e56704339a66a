/*
 * Builds the drop-down shown by a CustomizedSpinner. A ListView inflated from a layout becomes the
 * content, and its item clicks go to SpinnerItemClickListener, which reads this window's spinner
 * and item listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenmevel.app.R;
import com.zenmevel.app.component.CustomizedSpinner;

@SuppressWarnings("deprecation")
public class SpinnerPopupWindow extends PopupWindow {
	/**
	 * Package-visible so SpinnerItemClickListener can read it. When null, taps only update the
	 * text and dismiss.
	 */
	CustomizedSpinner.OnItemClickListener itemClickListener;
	final CustomizedSpinner spinner;
	private ListView listView;

	public SpinnerPopupWindow(CustomizedSpinner customizedSpinner, Context context) {
		super(context);
		this.spinner = customizedSpinner;
		this.listView = (ListView) LayoutInflater.from(context).inflate(R.layout.view_spinner_list, null);
		setHeight(LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable background, together with outside touchability, lets a tap
		// outside the window dismiss it on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(this.listView);
		// Wired after the content is set, passing this window so the listener can reach its
		// spinner and item listener.
		this.listView.setOnItemClickListener(new SpinnerItemClickListener(this, customizedSpinner));
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		if (this.listView != null) {
			this.listView.setAdapter(baseAdapter);
		}
	}

}
