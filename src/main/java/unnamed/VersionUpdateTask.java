/*
 * Records an app version change in Settings, finishes deferred initialisation, then asks XApp for
 * a statistics report.
 */
package unnamed;

import com.zenmevel.app.Global;
import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;

public class VersionUpdateTask implements Runnable {
	final XApp app;
	final int hVersion;
	final int cVersion;

	public VersionUpdateTask(XApp app, int historyVersion, int currentVersion) {
		this.app = app;
		this.hVersion = historyVersion;
		this.cVersion = currentVersion;
	}

	@Override
	public void run() {
		int storedVersion = Settings.getInstance().getInt("h_version", -1);
		// The stored history version only moves forward. With 3 stored, an hVersion of 4 saves 4
		// and copies the current qua into key_history_qua, while an hVersion of 3 or 2 changes
		// nothing. The -1 default lets the first run record any version of 0 or above.
		if (hVersion > storedVersion) {
			String qua = Settings.getInstance().getString("key_current_qua", "");
			Settings.getInstance().putValue("h_version", hVersion);
			Settings.getInstance().putValue("key_history_qua", qua);
		}

		// Any exception here is only printed, so the statistics report below runs whether or not the
		// upgrade succeeded.
		try {
			XApp.runDeferredInit(this.app);
			Settings.getInstance().putValue("c_version", cVersion);
			if (!Global.isInitialized()) {
				Global.init();
			}
			Settings.getInstance().putValue("key_current_qua", Global.getDeviceInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		XApp.onStatisticsRequested(this.app);
	}
}
