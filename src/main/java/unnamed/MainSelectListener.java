/*
 * Connects a ViewSelectGroup's selection changes to MainActivity, logging each new index before
 * the tab switch.
 */
package unnamed;

import android.view.View;

import com.zenmevel.app.XLog;
import com.zenmevel.app.activity.MainActivity;
import com.zenmevel.app.component.ViewSelectGroup;

public class MainSelectListener implements ViewSelectGroup.OnSelectChangeListener {
	final MainActivity activity;

	public MainSelectListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	/**
	 * The index is passed straight to the activity's tab selection.
	 */
	public void onSelectChanged(View view, int index) {
		XLog.log("onViewSelectChanged(" + index + ")");
		MainActivity.selectTab(this.activity, index);
	}

}
