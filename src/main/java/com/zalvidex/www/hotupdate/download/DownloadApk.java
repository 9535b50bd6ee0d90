/*
 * Gets a new APK onto the device and hands it to the system installer, reporting failures to
 * JavaScript through a React Native Promise. downloadApk first checks that the URL and the
 * expected MD5 are present, then checks whether the file already at FilePathNames.apkFile matches
 * that MD5; if it does, that file is installed with no download. Otherwise UpdateRetrofitManager
 * downloads into apkPath and emits whether the MD5 matched, and on the main thread the result
 * either starts the install intent or fails the Promise.
 */
package com.zalvidex.www.hotupdate.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Promise;
import com.zalvidex.www.hotupdate.UpdateHelper;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.UpdateRetrofitManager;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class DownloadApk {

    /**
     * 下载apk文件
     */
    public static void downloadApk(String apkUrl, final VersionInfoBean.LatestVersionInfoBean versionInfoBean, final boolean isForce, final OnDownloadListener onDownloadListener, final Promise promise) {
        // A null bean becomes an empty MD5, which the next check then rejects.
        String apkMd5 = versionInfoBean != null ? versionInfoBean.getApkMd5() : "";
        if (StringEmptyUtil.isEmpty(apkUrl) || StringEmptyUtil.isEmpty(apkMd5)) {
            handleFailed("apk下载地址或者apkMd5值为空",  promise);
            return;
        }
        // check is true, so a missing or mismatched cached file is only logged and the download
        // goes ahead; a true result means an install of the cached file has already started.
        if (handleApk(apkMd5, true, isForce, promise, onDownloadListener)) {
            return;
        }
        // Not reached on the cached path, so listeners get onStartDownload only when a real
        // download begins.
        if (onDownloadListener != null) {
            onDownloadListener.onStartDownload();
        }
        UpdateRetrofitManager.instance()
                .downloadApk(apkUrl, FilePathNames.apkPath, versionInfoBean, onDownloadListener)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean md5Matches) throws Exception {
                        if (onDownloadListener != null) {
                            onDownloadListener.onEndDownload();
                        }
                        if (md5Matches) {
                            // This overload returns without doing anything if the file is missing
                            // or empty, so a match with no file leads to neither an install nor a
                            // failure report.
                            install(Update.getApplicationContext(), FilePathNames.apkFile);
                        } else {
                            handleFailed("apk的MD5值不匹配", promise);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Here the failure is reported before onEndDownload, the opposite order
                        // from the success branch.
                        handleFailed("apk文件下载失败：" + throwable.getMessage(),  promise);
                        if (onDownloadListener != null) {
                            onDownloadListener.onEndDownload();
                        }
                    }
                });
    }

    /**
     * Returns true only when the cached file's MD5 equals curApkMD5, ignoring case, and the
     * install has been started. When there is no match, check decides what happens: if check is
     * true the miss is only logged, and if it is false the log is ended and the Promise is
     * rejected.
     */
    private static boolean handleApk(String curApkMD5, boolean check, boolean isForce, Promise promise, OnDownloadListener onDownloadListener) {
        String fileMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.apkFile);
        if (StringEmptyUtil.isEmpty(fileMd5) ) {
            handleFailed("apk的MD5值为null",!check, promise);
            return false;
        }
        boolean matchMD5 = fileMd5.equalsIgnoreCase(curApkMD5);
        if (!matchMD5) {
            handleFailed("apk的MD5值不匹配, failed MD5: " + fileMd5, !check, promise);
            return false;
        }
        LogUtil.writeLog("apkMd5对比成功，开始安装app");
        install(Update.getApplicationContext(), FilePathNames.apkFile);
        // On a forced update the listener gets no end callback from this path.
        if (!isForce && onDownloadListener != null) {
            onDownloadListener.onEndDownload();
        }
        return true;

    }

    private static void install(Context context, String path) {
        File apkFile = new File(path);
        // Returns without doing anything when the file is absent, empty or a directory; length()
        // is 0 for a missing file, so the first test already covers absence.
        if (apkFile.length() <= 0 || !apkFile.exists() || !apkFile.isFile()) {
            return;
        }
        install(context, apkFile);
    }

    public static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install activity start from the application context, which is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 处理错误信息
     *
     * @param message APK错误
     */
    private static void handleFailed(String message, Promise promise) {
        handleFailed(message, true,promise);
    }

    /**
     * 处理错误信息
     *
     * @param message      APK错误
     * @param showLog 是否结束日志并把失败回传给JS
     */
    private static void handleFailed(String message, boolean showLog, Promise promise) {
        // A null message is replaced so that the log and JavaScript always receive text.
        if (message == null) {
            message = "发生错误";
        }
        LogUtil.writeLog(message);
        // When showLog is false the message is only written to the log, and the Promise is left
        // for later code to settle.
        if (showLog) {
            LogUtil.endLog(false, "APKFAIL");
            UpdateHelper.responseToJsForFailedQuery(promise, message);
        }
    }
}
