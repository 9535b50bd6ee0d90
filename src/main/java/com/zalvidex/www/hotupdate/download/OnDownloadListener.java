/*
 * Download progress callback with start, progress and end events.
 */
package com.zalvidex.www.hotupdate.download;

/**
 * 下载进度回调
 */
public interface OnDownloadListener {
    void onStartDownload();

    void onDownloading(int progress);

    void onEndDownload();
}
