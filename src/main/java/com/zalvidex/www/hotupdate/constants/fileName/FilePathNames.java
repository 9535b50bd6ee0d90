/*
 * Holds the absolute locations of the bundle, patch, zip and APK directories and files, each
 * computed once by RNFilePathUtil when this class is first loaded. Every initializer passes
 * Update.getApplicationContext into a getter that dereferences it, so that call must already
 * return a usable context the first time this class is touched. The values are fixed at load time
 * and are not recomputed later.
 */
package com.zalvidex.www.hotupdate.constants.fileName;

import com.zalvidex.www.hotupdate.app.Update;

public final class FilePathNames {

    /**
     * Each Path field is a directory and its matching File field lies inside it. The fields are
     * not final, so reassigning one does not change its pair.
     */
    public static String lastBundlePath = RNFilePathUtil.getLastBundlePath(Update.getApplicationContext());
    public static String lastBundleFile =RNFilePathUtil.getLastBundleFile(Update.getApplicationContext());
    public static String indexBundlePath = RNFilePathUtil.getIndexBundlePath(Update.getApplicationContext());
    public static String indexBundleFile = RNFilePathUtil.getIndexBundleFile(Update.getApplicationContext());
    public static String patchBundlePath = RNFilePathUtil.getPatchBundlePath(Update.getApplicationContext());
    public static String patchBundleFile = RNFilePathUtil.getPatchBundleFile(Update.getApplicationContext());
    public static String miniPatchBundlePath = RNFilePathUtil.getMiniPatchBundlePath(Update.getApplicationContext());
    public static String miniPatchBundleFile = RNFilePathUtil.getMiniPatchBundleFile(Update.getApplicationContext());
    public static String mergeZipPath = RNFilePathUtil.getMergeZipPath(Update.getApplicationContext());
    public static String mergeZipFile = RNFilePathUtil.getMergeZipFile(Update.getApplicationContext());
    public static String baseZipPath = RNFilePathUtil.getBaseZipPath(Update.getApplicationContext());
    public static String baseZipFile = RNFilePathUtil.getBaseZipFile(Update.getApplicationContext());
    public static String currentZipPath = RNFilePathUtil.getCurrentZipPath(Update.getApplicationContext());
    public static String currentZipFile = RNFilePathUtil.getCurrentZipFile(Update.getApplicationContext());
    /**
     * The APK entries point to external storage, unlike the others, which sit under the app's
     * internal files directory.
     */
    public static String apkPath = RNFilePathUtil.getApkPath(Update.getApplicationContext());
    public static  String apkFile = RNFilePathUtil.getApkFile(Update.getApplicationContext());

}
