/*
 * Describes the download of an update package for one version, saved under the external storage
 * root.
 */
package com.zenmevel.data.struct;

import android.os.Environment;

import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.data.XDownloadRequest;

// APK下载请求
public class APKDownloadRequest extends XDownloadRequest {

    // 默认自定义版本更新文件名前缀
    private String filePrefix = "xin_update_v";
    // 默认自定义版本更新文件名后缀
    private String fileSuffix = ".apk";

    // 默认自定义版本更新文件保持路径
    private String downloadDir = Environment.getExternalStorageDirectory().getPath();

    public APKDownloadRequest(String url, String version) {
        this.url = url;
        this.type = CommonUtil.nextSequence();
        this.resumable = false;
        this.forceDownload = false;
        // The prefix and suffix fields are set before this body runs, so version 2.1 gives the
        // name xin_update_v2.1.apk.
        this.fileName = filePrefix + version + fileSuffix;
        this.savePath = downloadDir;
    }
}
