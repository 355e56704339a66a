package com.zenmevel.data;

/*
 * 下载的参数设置
 */
public class XDownloadRequest extends XRequest {

    // 下载的url
    public String url;
    // 保存的路径
    public String savePath;

    // 是否可以断点续传
    public boolean resumable;
    // 是否覆盖下载
    public boolean forceDownload;
    // 保存的文件名
    public String fileName;
    // 下载前的状态，下载时复制到XDownloadResponse.status
    public int status;
}
