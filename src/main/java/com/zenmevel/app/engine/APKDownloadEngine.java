/*
 * Starts file downloads through CallServer after checking connectivity, and relays each download
 * callback as an app message that carries an XDownloadResponse. download refuses when no network
 * is available or the connection is not Wi-Fi, showing a toast only when asked to. Otherwise it
 * passes this engine to CallServer as the listener. The callbacks fill fields of the current
 * response and post messages 1063 to 1066, always writing into whichever response was created
 * last.
 */
package com.zenmevel.app.engine;

import com.zenmevel.app.XApp;
import com.zenmevel.app.net.NetworkUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XDownloadRequest;
import com.zenmevel.data.XDownloadResponse;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.download.DownloadListener;

public class APKDownloadEngine implements DownloadListener {

    private volatile static APKDownloadEngine instance = null;
    /**
     * Replaced on each accepted download. Every callback changes and posts this same object, so
     * receivers see fields set earlier, such as totalBytes, alongside the later progress.
     */
    private XDownloadResponse response;

    private APKDownloadEngine() {
        response = new XDownloadResponse();
    }

    public static APKDownloadEngine getInstance() {
        if (null == instance) {
            instance = new APKDownloadEngine();
        }
        return instance;
    }
    
    public boolean download(XDownloadRequest dlRequest) {
        return download(dlRequest, true);
    }

    /**
     * @param dlRequest
     * @param networktip  whether to show a toast when the network is not suitable
     * @return false when the download is refused, in which case no event is posted
     */
    public boolean download(XDownloadRequest dlRequest, boolean networktip) {
        if (!checkNetwork(networktip) || !canDownload(networktip)) {
            return false;
        }
        // Starts each download from a fresh response, so no earlier error code carries over, and
        // copies the request status into it before any callback fires.
        response = new XDownloadResponse();
        response.status = dlRequest.status;
        sendRequest(dlRequest);
        return true;
    }

    private void sendRequest(XDownloadRequest request) {
        CallServer.getInstance().download(request, this);
    }

    private boolean canDownload(boolean networktip) {
        return true;
    }

    /**
     * The checks run in order: no network fails first, then a connection that is not Wi-Fi. Each
     * failure shows its toast only when networktip is true.
     */
    private boolean checkNetwork(boolean networktip) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (networktip) {
                ToastUtil.showToast("\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc\u540e\u91cd\u8bd5\uff01");
            }
            return false;
        }

        if (!NetworkUtil.isWifi()) {
            if (networktip) {
                ToastUtil.showToast("\u5f53\u524d\u4e0d\u662fwifi\u7f51\u7edc\u72b6\u6001\uff0c\u5efa\u8bae\u5728wifi\u4e0b\u66f4\u65b0");
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        response.totalBytes = allCount;
        XApp.sendMessage(1063, response);
    }

    @Override
    public void onProgress(int what, int progress, long fileCount) {
        response.downloadedBytes = fileCount;
        response.progress = progress;
        XApp.sendMessage(1064, response);
    }

    @Override
    public void onFinish(int what, String filePath) {
        response.filePath = filePath;
        XApp.sendMessage(1065, response);
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Errors and cancellation both post 1066; they differ only in the code set on the
        // response, 121 here or 122 in onCancel.
        response.code = 121;
        XApp.sendMessage(1066, response);
    }

    @Override
    public void onCancel(int what) {
        response.code = 122;
        XApp.sendMessage(1066, response);
    }

}
