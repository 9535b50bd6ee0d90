/*
 * Business steps behind the update module. It checks that hostUrl and appID are configured,
 * rejects promises, reads the current versions, brings the JS bundle up to date and turns server
 * apk info into a map for JS. handleJs tries routes in order: a mini patch from the current zip,
 * then a full patch from the base zip. Failing both, it fetches the origin zip as a new base
 * first. State lives in the shared configuration, preferences and fixed file paths.
 */
package com.zalvidex.www.hotupdate;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.UpdateRetrofitManager;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.BusinessLog;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import io.reactivex.functions.Consumer;

/**
 * 类描述：UpdateModule的业务辅助类
 */
public class UpdateHelper {

    /**
     * hostUrl和appID都已配置且不为空
     */
    public static boolean checkUrlAndId() {
        // Any exception from the lookups is treated as missing configuration.
        try {
            String hostUrl = Update.getConfiguration(ConfigKeys.API_HOST);
            String appID = Update.getConfiguration(ConfigKeys.APP_ID);
            // Short-circuits: when hostUrl is empty only it is logged and appID is not checked.
            return !StringEmptyUtil.isEmpty(hostUrl, "hostUrl") && !StringEmptyUtil.isEmpty(appID, "appID");
        } catch (Exception e) {
            LogUtil.writeLog("hostUrl或appID未配置：" + e.getMessage());
            return false;
        }
    }

    public static void responseToJsForFailedQuery(Promise promise, String msg) {
        // A null promise is ignored, so callers that want no reply can pass null.
        if (promise != null) {
            promise.reject(msg);
        }
    }

    public static String getAppVersion() {
        return Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);
    }

    public static String getJsVersion() {
        return UpdateUtil.getIndexJsVersion();
    }

    /**
     * 处理js更新：miniPatch（current.zip）优先，其次全量patch（base.zip），base.zip不可用时先下载原始包
     */
    public static void handleJs(VersionInfoBean.LatestVersionInfoBean latestVersionInfo,
                                VersionInfoBean.CurrentVersionOriginBundleBean currentVersionOriginBundle,
                                final VersionInfoBean.PatchDetailBean patchDetail,
                                VersionInfoBean.MiniPatchInfoBean miniPatchDetail,
                                final OnPatchListener listener) {
        // CheckUpdateTest's no-newer case expects only the version request when this returns
        // early.
        if (!UpdateUtil.needUpdateJs(patchDetail)) {
            LogUtil.writeLog("js已是最新版本，无需更新");
            return;
        }
        // Preferred route: CheckUpdateTest's second release fetches the 1.0.1-1.0.2 patch, not
        // 1.0.0-1.0.2.
        if (UpdateUtil.checkCurrentBundleZip(miniPatchDetail)) {
            LogUtil.writeLog("current包完整，开始miniPatch更新");
            UpdateManager.downloadMiniBundle(miniPatchDetail, patchDetail, listener);
            return;
        }
        if (UpdateUtil.checkBaseZipIsFinish(currentVersionOriginBundle)) {
            LogUtil.writeLog("base包完整，开始patch更新");
            UpdateManager.downloadBundle(patchDetail, listener);
            return;
        }
        // Reached only when neither zip is usable; without origin info there is nothing to rebuild
        // a base from.
        if (currentVersionOriginBundle == null) {
            BusinessLog.handlePatchFailed("原始包信息为空，更新终止");
            return;
        }
        // Copied into a final local so the callback below can compare the downloaded file against
        // it.
        final String originBundleZipMd5 = currentVersionOriginBundle.getOriginBundleZipMd5();
        LogUtil.writeLog("base包不可用，开始下载原始包");
        UpdateRetrofitManager.instance().downloadBundle(currentVersionOriginBundle.getOriginBundleZipUrl(), FilePathNames.baseZipFile)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean downloadOk) throws Exception {
                        // Hashed even after a failed download; a null hash means the file could
                        // not be read and fails the check.
                        String baseZipMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile);
                        if (!downloadOk || baseZipMd5 == null || !baseZipMd5.equalsIgnoreCase(originBundleZipMd5)) {
                            BusinessLog.handlePatchFailed("原始包下载失败或MD5不匹配");
                            return;
                        }
                        // The base version, the install-time bundle version, is recorded only
                        // after the MD5 matches, so a partial or corrupt download never becomes
                        // the base for later patches.
                        UpdatePreference.setBaseVersion(Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION));
                        // Continues with the same full-patch step as the base.zip route above.
                        UpdateManager.downloadBundle(patchDetail, listener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or write errors end the update here; the listener is never
                        // called.
                        BusinessLog.handlePatchFailed("原始包下载失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * 把apk更新信息回传给JS，JS可直接用它调用updateNative
     */
    public static void handleNative(VersionInfoBean.LatestVersionInfoBean latestVersionInfo,
                                    VersionInfoBean.PatchDetailBean patchDetail, Promise promise) {
        // Both flags are set even when latestVersionInfo is null, the strings only when it is not,
        // so JS should test the flags first.
        WritableMap map = Arguments.createMap();
        map.putBoolean("needUpdateNative", UpdateUtil.needUpdateNative(latestVersionInfo));
        map.putBoolean("needForceUpdate", UpdateUtil.forceUpdateNative(latestVersionInfo));
        if (latestVersionInfo != null) {
            map.putString("appUrl", latestVersionInfo.getAppUrl());
            map.putString("apkMd5", latestVersionInfo.getApkMd5());
            map.putString("appVersion", latestVersionInfo.getAppVersion());
            map.putString("updateMsg", latestVersionInfo.getUpdateMsg());
        }
        // With a null promise the map is built and dropped.
        if (promise != null) {
            promise.resolve(map);
        }
    }
}
