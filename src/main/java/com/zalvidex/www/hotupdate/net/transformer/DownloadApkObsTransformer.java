/*
 * Saves a downloaded APK body to a file, computes the file's MD5 and emits whether it matches the
 * expected value. Three map steps run in order on the response. The first appends the body to the
 * file while reporting progress, the second hashes the whole file, and the third compares the two
 * hashes ignoring case.
 */
package com.zalvidex.www.hotupdate.net.transformer;

import com.zalvidex.www.hotupdate.download.OnDownloadListener;
import com.zalvidex.www.hotupdate.net.response.DownloadResDelegate;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 描述：下载完apk后把它校验下然后返回校验结果
 */
public class DownloadApkObsTransformer extends DownloadObsTransformer<ResponseBody, Boolean> {

    private String fileMD5;
    private String mFile;
    private OnDownloadListener mDownloadListener;

    public DownloadApkObsTransformer(String fileMD5, String file, OnDownloadListener downloadListener) {
        this.fileMD5 = fileMD5;
        mFile = file;
        mDownloadListener = downloadListener;
    }

    @Override
    public ObservableSource<Boolean> downloadApply(Observable<ResponseBody> upstream) {
        return upstream.map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody responseBody) throws Exception {
                File file = new File(mFile);
                // Progress starts from the file's current length, which is 0 if the file does not
                // exist yet, because the body is appended after any bytes already stored.
                DownloadResDelegate resDelegate = new DownloadResDelegate(file.length(), responseBody, mDownloadListener);
                BufferedSink bufferedSink = Okio.buffer(Okio.appendingSink(file));
                try {
                    bufferedSink.writeAll(resDelegate.source());
                    bufferedSink.flush();
                } finally {
                    // Runs even when writing throws, so the file handle and the response are
                    // released before the error reaches the subscriber.
                    bufferedSink.close();
                    responseBody.close();
                }
                return mFile;
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Hashes the complete file, so previously stored bytes and the new ones are
                // checked together.
                String fileMd5ToString = FileMd5Util.getFileMD5ToString(s);
                LogUtil.writeLog("本地文件md5：" + fileMd5ToString, true);
                LogUtil.writeLog("接口md5：" + fileMD5, true);
                return fileMd5ToString;
            }
        }).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                // A null fileMD5 gives false, and upper- and lower-case hex digits compare as
                // equal.
                return s.equalsIgnoreCase(fileMD5);
            }
        });
    }
}
