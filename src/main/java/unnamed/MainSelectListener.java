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
	 * Index i is passed straight to the activity's tab selection.
	 */
	public void onSelectChanged(View view, int i) {
		XLog.log("onViewSelectChanged(" + i + ")");
		MainActivity.selectTab(this.activity, i);
	}

}
