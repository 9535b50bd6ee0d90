/*
 * Builds path strings for the hot-update files by joining names with File.separator. Bundle, patch
 * and zip paths hang off one root folder in the app's internal files directory: each folder getter
 * extends that root, and each file getter extends its folder. APK paths instead sit on external
 * storage under a folder named after the package. The methods only build strings and never create
 * or check anything on disk.
 */
package com.zalvidex.www.hotupdate.constants.fileName;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class RNFilePathUtil {
    /**
     * last bundle名字
     */
    private static String LAST_BUNDLE_NAME = "index.android.bundle";

    /**
     * index bundle的名字
     */
    private static String INDEX_BUNDLE_NAME = "index.android.bundle";

    /**
     * patch bundle的名字
     */
    private static String BUNDLE_PATCH_NAME = "bundle.patch";

    /**
     *  minipatch bundle
     */
    private static String MINIBUNDLE_PATCH_NAME = "miniBundle.patch";

    /**
     *  merge bundle
     */
    private static String MERGE_BUNDLE_ZIP = "merge.zip";

    /**
     *  base bundle
     */
    private static String BASE_BUNDLE_ZIP = "base.zip";

    /**
     *  current bundle
     */
    private static String CURRENT_BUNDLE_ZIP = "current.zip";

    /**
     * APK
     */
    private static String APK_NAME = "zalvidex_merchant.apk";
    /**
     * Read only by getPropsFile, where the caller supplies the directory.
     */
    private static String APK_PROPS_NAME = "apk.properties";

    /**
     * Goes through getApplicationContext, so any context gives the same directory; for example, a
     * files dir of /data/user/0/pkg/files yields /data/user/0/pkg/files/zalvidex_rn_bundle.
     */
    private static String getRootBundlePath(Context context){
        return context.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator
                + "zalvidex_rn_bundle";
    }
    static String getLastBundlePath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "last";
    }
    /**
     * Adds an extra bundle subfolder, for example root/last/bundle/index.android.bundle, whereas
     * the patch and zip files sit directly in their own folder.
     */
    static String getLastBundleFile(Context context){
        return getLastBundlePath(context)
                + File.separator
                + "bundle"
                + File.separator
                + LAST_BUNDLE_NAME;
    }
    static String getIndexBundlePath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "index";
    }
    static String getIndexBundleFile(Context context){
        return getIndexBundlePath(context)
                + File.separator
                + "bundle"
                + File.separator
                + INDEX_BUNDLE_NAME;
    }
    static String getPatchBundlePath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "patch";
    }
    static String getPatchBundleFile(Context context){
        return getPatchBundlePath(context)
                + File.separator
                + BUNDLE_PATCH_NAME;
    }
    static String getMiniPatchBundlePath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "miniPatch";
    }
    static String getMiniPatchBundleFile(Context context){
        return getMiniPatchBundlePath(context)
                + File.separator
                + MINIBUNDLE_PATCH_NAME;
    }
    static String getMergeZipPath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "merge";
    }
    static String getMergeZipFile(Context context){
        return getMergeZipPath(context)
                + File.separator
                + MERGE_BUNDLE_ZIP;
    }
    static String getBaseZipPath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "base";
    }
    static String getBaseZipFile(Context context){
        return getBaseZipPath(context)
                + File.separator
                + BASE_BUNDLE_ZIP;
    }
    static String getCurrentZipPath(Context context){
        return getRootBundlePath(context)
                + File.separator
                + "current";
    }
    static String getCurrentZipFile(Context context){
        return getCurrentZipPath(context)
                + File.separator
                + CURRENT_BUNDLE_ZIP;
    }
    /**
     * For example, on a device whose external storage is /storage/emulated/0, this gives
     * /storage/emulated/0/<packageName>/apk.
     */
    static String getApkPath(Context context){
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + context.getPackageName()
                + File.separator
                + "apk";
    }
    public static String getApkFile(Context context) {
        return getApkFile(context, getApkPath(context));
    }

    /**
     * rootDir is used as given and is expected without a trailing separator, since getFile adds
     * one.
     */
    public static String getApkFile(Context context, String rootDir) {
        return getFile(context, rootDir, APK_NAME);
    }

    public static String getPropsFile(Context context, String rootDir) {
        return getFile(context, rootDir, APK_PROPS_NAME);
    }


    /**
     * context is not read; the result is plain concatenation, so rootDir /x/apk with APK_NAME
     * gives /x/apk/zalvidex_merchant.apk.
     */
    public static String getFile(Context context, String rootDir, String fileName) {
        return rootDir + File.separator + fileName;
    }


}
