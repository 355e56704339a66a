package com.zenmevel.data;

/*
 * 下载结果
 */
public class XDownloadResponse {

    // 下载的总字节数
    public long totalBytes;
    // 已下载的个数
    public long downloadedBytes;
    // 进度，百分比
    public int progress;

    // 下载完毕状态
    public int status;
    // 下载完成后的文件路径
    public String filePath;

    // 这里定义的值，与XResponse中的一致
    public int code = 111;

}
