/*
 * Drives the UI for an update download through nohttp's DownloadListener callbacks. onStart
 * creates a horizontal progress dialog, onProgress feeds it, and onFinish closes it and passes the
 * file to PhoneUtil.installApk. Error and cancel show a toast and close any dialog. The
 * progressDialog field is shared across callbacks, so onProgress and onFinish need onStart to have
 * run first.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.zenmevel.app.activity.BaseActivity;
import com.zenmevel.app.utils.PhoneUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

import java.io.File;

public class UpdateDownloadListener implements DownloadListener {
	final BaseActivity activity;
	/**
	 * Null until onStart runs, then replaced with a new dialog on each start.
	 */
	ProgressDialog progressDialog;

	public UpdateDownloadListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadError(int what, Exception exception) {
		ToastUtil.showToast("onDownloadError");
		// The null check covers an error reported before onStart has created the dialog.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
		ToastUtil.showToast("onDownloadStart");
		progressDialog = new ProgressDialog(this.activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.show();
	}

	@Override
	public void onProgress(int what, int progress, long fileCount) {
		progressDialog.setProgress(progress);
	}

	@Override
	public void onFinish(int what, String filePath) {
		ToastUtil.showToast("onDownloadFinish");
		// The full bar stays visible for 1.5 seconds without holding up the main thread.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			progressDialog.dismiss();
			PhoneUtil.installApk(this.activity, new File(filePath));
		}, 1500);
	}

	@Override
	public void onCancel(int what) {
		ToastUtil.showToast("onDownloadCancel");
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
