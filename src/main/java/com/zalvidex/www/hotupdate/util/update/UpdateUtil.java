/*
 * Decides, from server version info and the stored preferences, whether the APK must or should be
 * updated, whether a newer JS bundle should be fetched, and which bundle file to load. Built-in
 * versions come from Update.getConfiguration, and downloaded versions come from the "index" and
 * "last" slots in UpdatePreference, picked by the stored load path. Zip integrity is checked by
 * comparing MD5 digests of files at FilePathNames paths with digests from the server. Every
 * version ordering goes through compareVersion, so its segment rules set the result of each check.
 */
package com.zalvidex.www.hotupdate.util.update;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;

import java.math.BigInteger;

/**
 * 类描述：更新辅助类
 *
 */
public class UpdateUtil {
    //检测currentBundle包是否完整
    //miniPatchInfo 增量文件中所有数据
    public static boolean checkCurrentBundleZip(VersionInfoBean.MiniPatchInfoBean miniPatchInfo) {
        if (miniPatchInfo == null) {
            LogUtil.writeLog("miniPatchInfo参数为null，检查currentBundleDir包完整性失败");
            return false;
        }
        String currentBundleZipMd5 = miniPatchInfo.getCurrentBundleZipMd5();
        // Only the zip digest decides the result, compared case-insensitively.
        String currentFileMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.currentZipFile);
        // A null local digest gives false, and so does a null expected digest, because
        // equalsIgnoreCase(null) is false.
        return (currentFileMd5 != null) && currentFileMd5.equalsIgnoreCase(currentBundleZipMd5);
    }


    //判断baseZip是否完整
    //currentVersionOriginBundleParam 测试基线包中所有数据信息
    public static boolean checkBaseZipIsFinish(VersionInfoBean.CurrentVersionOriginBundleBean currentVersionOriginBundleParam) {
        if (currentVersionOriginBundleParam == null) {
            LogUtil.writeLog("currentVersionOriginBundleParam参数为null，检查base包完整性失败");
            return false;
        }
        String fileMd5 = currentVersionOriginBundleParam.getOriginBundleZipMd5();
        String existFileVersionName = UpdatePreference.getBaseVersion();
        String existFileMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile);
        // The digest is checked only when the recorded base version equals the built-in bundle
        // version; any other recorded version returns false whatever the file holds.
        if (existFileVersionName.equals(Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION))){
            return (existFileMd5 != null) && existFileMd5.equalsIgnoreCase(fileMd5);
        }
        return false;

    }


    //判断是否需要更新版本，强制更新
    //latestVersionInfo  最新版本中的所有数据
    public static Boolean forceUpdateNative(VersionInfoBean.LatestVersionInfoBean latestVersionInfo) {
        if (latestVersionInfo == null) {
            LogUtil.writeLog("latestVersionInfo参数为null，检查是否需要强制更新失败");
            return false;
        }
        String appMinVersion = latestVersionInfo.getAppMinVersion();  //app最小版本
        // Example: installed "1.2.0" against minimum "1.3" compares 2 with 3, which is negative,
        // so an update is forced.
        String currentApkVersion = Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);
        //apk升级版本号是否跟上服务端控制下发的最小版本
        return compareVersion(currentApkVersion, appMinVersion) < 0;
    }

    //判断是否需要更新Native
    //latestVersionInfoParam   最新基线包中所需的数据
    public static Boolean needUpdateNative(VersionInfoBean.LatestVersionInfoBean latestVersionInfoParam) {
        if (latestVersionInfoParam == null) {
            LogUtil.writeLog("latestVersionInfoParam参数为空，检查是否需要更新native失败");
            return false;
        }
        String apkVersion = latestVersionInfoParam.getAppVersion();
        String currentApkVersion = Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);
        //当前app的版本，对比原生最新的版本,高于原生最新版本，就不用下载了
        return compareVersion(currentApkVersion, apkVersion) < 0;
    }

    //判断是否需要更新Js
    //lastPatchDetailParam 包括一个最新的js包中的所有的数据
    public static Boolean needUpdateJs(VersionInfoBean.PatchDetailBean lastPatchDetailParam) {
        if (lastPatchDetailParam == null) {
            // Unlike the other checks, a null argument returns false without logging.
            return false;
        }
        String jsRelyAppMinVersion = lastPatchDetailParam.getJsRelyAppMinVersion();
        String jsVersion = lastPatchDetailParam.getJsVersion();
        String currentApkVersion = Update.getConfiguration(ConfigKeys.INIT_APK_VERSION);
        String currentBundleVersion = Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // The same version comparison decides whether the installed APK meets the JS bundle's
        // minimum APK version.
        boolean isRelyVersionOk = compareVersion(currentApkVersion, jsRelyAppMinVersion) >= 0;
        String localIndexVersion = "";
        String loadBundlePath = UpdatePreference.getLoadBundlePath();
        // Only "index" and "last" pick a slot; any other stored value, or an empty slot version,
        // falls through to the final check using the built-in version.
        switch (loadBundlePath) {
            case "index":
                localIndexVersion = UpdatePreference.getIndexVersion();
                //如果测试包有了JsBundle就优先使用更新包中的bundle包
                if (!StringEmptyUtil.isEmpty(localIndexVersion)) {
                    // The effective version is the higher of the slot and the built-in version.
                    // Example: slot "1.0.5", built-in "1.0.3", offered "1.0.6" gives effective
                    // "1.0.5", which is lower, so this returns true if the dependency holds.
                    if (compareVersion(localIndexVersion, currentBundleVersion) > 0) {
                        currentBundleVersion = localIndexVersion;
                    }
                    return isRelyVersionOk && compareVersion(currentBundleVersion, jsVersion) < 0;
                }
                break;
            case "last":
                String localLastVersion = UpdatePreference.getLastVersion();
                //如果测试包有了JsBundle就优先使用更新包中的bundle包
                if (!StringEmptyUtil.isEmpty(localLastVersion)) {
                    if (compareVersion(localLastVersion, currentBundleVersion) > 0) {
                        currentBundleVersion = localLastVersion;
                    }
                    return isRelyVersionOk && compareVersion(currentBundleVersion, jsVersion) < 0;
                }
                break;
        }
        // Same rule as the slot branches: the dependency must hold and the effective bundle
        // version must be below the offered JS version.
        return isRelyVersionOk && compareVersion(currentBundleVersion, jsVersion) < 0;
    }

    //获取本地的bundle包对应的js版本
    public static String getIndexJsVersion() {
        String localIndexVersion = "";
        String loadBundlePath = UpdatePreference.getLoadBundlePath();
        // Reads the slot that is currently selected for loading.
        switch (loadBundlePath) {
            case "index":
                localIndexVersion = UpdatePreference.getIndexVersion();
                break;
            case "last":
                localIndexVersion = UpdatePreference.getLastVersion();
                break;
        }
        String currentBundleVersion = Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // Returns the higher of the slot and built-in versions, with an empty slot counting as
        // built-in. Example: slot "2.0", built-in "2.1" returns "2.1".
        if (StringEmptyUtil.isEmpty(localIndexVersion) || compareVersion(localIndexVersion, currentBundleVersion) < 0) {
            return currentBundleVersion;
        }
        return localIndexVersion;
    }

    //获取另一个bundle目录的js版本（为空时使用内置js版本）
    public static String getLastJsVersion() {
        String localLastVersion = "";
        String loadBundlePath = UpdatePreference.getLoadBundlePath();
        // Reads the slot that is not selected, the reverse of getIndexJsVersion, and does not
        // compare it with the built-in version.
        switch (loadBundlePath) {
            case "index":
                localLastVersion = UpdatePreference.getLastVersion();
                break;
            case "last":
                localLastVersion = UpdatePreference.getIndexVersion();
                break;
        }
        if (StringEmptyUtil.isEmpty(localLastVersion)) {
            return Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        }
        return localLastVersion;
    }

    //检查内置JsBundle的版本号（出厂版本号）和asset目录下的版本号
    /**
     * @return true: index暂无更新，只有测试包，需要使用内置asset下的js包
     * false: index下有更新的js，需要更新js
     */
    public static boolean checkInlineBundle() {
        String currentIndexBundleVersion = getIndexJsVersion();
        String currentBundleVersion = Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // The test is textual equality, so a slot "1.0.0" against built-in "1.0" ranks higher in
        // compareVersion, is returned as is, and gives false.
        return currentIndexBundleVersion.equals(currentBundleVersion);
    }

    /**
     * 获取本地bundleUrl（本地文件，assets配置的文件，不动态下载）
     * 线上默认的bundle文件获取方式，此时文件有可能是文件路劲，
     * 也有可能是assets中的文件路径,需要根据jsBundle是否存在做判断
     *
     * @return url or null  如果返回null，则使用assets下的默认jsBundl
     * 如果返回URL，则使用url下的路径
     */
    public static String getBundleUrl() {
        String loadBundlePath = UpdatePreference.getLoadBundlePath();
        // Any value other than the two slot names is logged and returns null, which means load
        // from assets.
        if (!(loadBundlePath.equals("index") || loadBundlePath.equals("last"))) {
            LogUtil.writeLog("error path in judge bundle load path");
            return null;
        }
        String filePath = null;
        String bundleVersion = null;
        switch (loadBundlePath) {
            case "index":
                bundleVersion = UpdatePreference.getIndexVersion();
                filePath = FilePathNames.indexBundleFile;
                break;
            case "last":
                bundleVersion = UpdatePreference.getLastVersion();
                filePath = FilePathNames.lastBundleFile;
                break;
            default:
                LogUtil.writeLog("非指定路径，无法决定bundle路径");
                return null;
        }
        String jsBundleVersion = Update.getConfiguration(ConfigKeys.INIT_BUNDLE_VERSION);
        // A downloaded file is used only if its recorded version is above the built-in one and
        // the file exists; otherwise null means load from assets.
        if (StringEmptyUtil.isNotEmpty(bundleVersion) && compareVersion(bundleVersion, jsBundleVersion) > 0 && FileUtil.isFileExists(filePath)) {
            return filePath;
        }
        return null;
    }

    //逐段比较版本号，数字段按数值比较（1.10.0高于1.9.0），其余按字符串比较
    public static int compareVersion(String version1, String version2) {
        // Neither argument may be null, or split throws NullPointerException; splitting is on a
        // literal dot.
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            // A segment pair compares numerically only if both are all digits, and BigInteger
            // keeps long digit runs from overflowing. Otherwise String.compareTo decides, so "2a"
            // against "10" is positive because '2' sorts after '1'.
            boolean isNumber = parts1[i].matches("\\d+") && parts2[i].matches("\\d+");
            int result = isNumber ? new BigInteger(parts1[i]).compareTo(new BigInteger(parts2[i])) : parts1[i].compareTo(parts2[i]);
            if (result != 0) {
                return result;
            }
        }
        // When every shared segment matches, the one with more segments ranks higher: "1.0"
        // against "1.0.0" gives -1. Callers rely only on the sign, since the magnitude can exceed
        // 1.
        return parts1.length - parts2.length;
    }
}
