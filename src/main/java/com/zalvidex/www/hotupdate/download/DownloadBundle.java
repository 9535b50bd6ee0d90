/*
 * Builds a new script bundle from a binary patch, checks each stage by MD5 and unpacks it into
 * whichever of two bundle directories is not the one being loaded. downloadBundle patches the base
 * zip and downloadMiniPatch patches the current zip. Each first tries to finish from files already
 * on disk: the merged zip, then an earlier patch file. Only when both checks fail does it clear
 * the work directories and download, and the download callback runs the same patch-then-zip chain.
 * All steps share the fixed paths in FilePathNames and the load path and versions stored in
 * UpdatePreference.
 */
package com.zalvidex.www.hotupdate.download;

import com.zalvidex.www.hotupdate.OnPatchListener;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.UpdateRetrofitManager;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.patch.PatchUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;

import io.reactivex.functions.Consumer;

/**
 * Static-only helper; every failure ends in handleFailed, which logs the message and may close the
 * log with PATCHFAIL.
 */
public class DownloadBundle {

    /**
     * Entry point for a full patch, applied against the base zip. Returns at once when files on
     * disk already verify; otherwise the result arrives later in the download callback.
     */
    public static void downloadBundle(final VersionInfoBean.PatchDetailBean patchDetailParam, final OnPatchListener listener) {
        if (patchDetailParam == null) {
            handleFailed("patchDetailParam参数为空，无法下载bundle包，更新终止");
            return;
        }
        final String jsVersion = patchDetailParam.getJsVersion();
        String patchBundleUrl = patchDetailParam.getPatchUrl();
        final String bundleZipMd5 = patchDetailParam.getBundleZipMd5();
        final String patchMd5 = patchDetailParam.getPatchMd5();
        final String jsFileMd5 = patchDetailParam.getJsFileMd5();

        //判断更新包文件是否已经下载；是，更新，否，下载
        boolean zipHandled = handleZip(bundleZipMd5, jsFileMd5, jsVersion, true, listener);
        // A merged zip whose MD5 already equals bundleZipMd5 is installed directly, with no
        // patching or download.
        if (zipHandled) {
            return;
        }
        // An earlier patch file that passes its MD5 check is merged again before any download is
        // started.
        boolean patchHandled = handlePatch(patchMd5, bundleZipMd5, jsFileMd5, jsVersion, true, listener);
        if (patchHandled) {
            //更新Patch包完毕
            return;
        }

        // Both directories are cleared so the download starts fresh and no stale merge output is
        // left behind; either delete failing stops the update.
        boolean deletePatchBundlePath = FileUtil.deleteDir(FilePathNames.patchBundlePath);
        if (!deletePatchBundlePath) {
            handleFailed("删除patchBundlePath目录失败");
            return;
        }
        boolean deleteMergeZipPath = FileUtil.deleteDir(FilePathNames.mergeZipPath);
        if (!deleteMergeZipPath) {
            handleFailed("删除mergeZipPath失败");
            return;
        }

        // Success and failure are reported only inside these callbacks. A false result, like a
        // thrown error, ends the update as failed without retrying.
        UpdateRetrofitManager.instance().downloadBundle(patchBundleUrl, FilePathNames.patchBundleFile)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean downloadOk) throws Exception {
                        if (downloadOk) {
                            // showLog false here, so handleFailed receives true and any check that
                            // fails after the download closes the log with PATCHFAIL.
                            handlePatch(patchMd5, bundleZipMd5, jsFileMd5, jsVersion, false, listener);
                        } else {
                            handleFailed("patch包下载失败：目标文件清空失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleFailed("patch包下载失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * Checks the downloaded patch file against patchMd5, then applies it to the base zip to write
     * mergeZipFile. Returns false on any failure; otherwise returns handleZip's result.
     */
    private static boolean handlePatch(String patchMd5, String bundleZipMd5, final String jsFileMd5, final String jsVersion, boolean showLog, OnPatchListener listener) {
        String patchBundleFile = FilePathNames.patchBundleFile;

        // An empty MD5 means there is no patch file to read, the usual case on the first pass
        // before any download.
        String downloadPatchMD5 = FileMd5Util.getFileMD5ToString(patchBundleFile);
        if (StringEmptyUtil.isEmpty(downloadPatchMD5)) {
            handleFailed("下载patch文件的MD5值为空", !showLog);
            return false;
        }

        // Compared case-insensitively, so hex digests in upper or lower case both match.
        if (!(downloadPatchMD5.equalsIgnoreCase(patchMd5))) {
            handleFailed("下载patch文件的MD5值与服务器不相等" + ", failed MD5: " + downloadPatchMD5, !showLog);
            return false;
        }

        LogUtil.writeLog("patch文件的MD5值对比成功，开始合并patch");
        boolean mkdirs = false;
        try {
            // The merge target directory may have been deleted before the download, so it is
            // recreated before the merge writes into it.
            mkdirs = FileUtil.createOrExistsDir(FilePathNames.mergeZipPath);
            if (!mkdirs) {
                handleFailed("创建" + FilePathNames.mergeZipPath + "目录失败", !showLog);
                return false;
            }
            int result = PatchUtil.getInstance().applyPatch(FilePathNames.baseZipFile, FilePathNames.mergeZipFile, patchBundleFile);
            // Only -1 is treated as a failed merge; any other return value is taken as success.
            if (result == -1) {
                handleFailed("合并bundle包失败", !showLog);
                return false;
            }
        } catch (Exception e) {
            handleFailed("合并bundle包出错", !showLog);
            return false;
        }


        LogUtil.writeLog("patch文件合并成功，开始处理合并后的zip文件");
        // The merged zip still has to pass its own MD5 check and its unpack check before anything
        // is switched.
        return handleZip(bundleZipMd5, jsFileMd5, jsVersion, showLog, listener);
    }

    /**
     * Verifies mergeZipFile, unpacks it into the slot not being loaded, verifies the unpacked
     * script and only then switches the load path. Returns true and notifies the listener on
     * success.
     */
    private static boolean handleZip(String bundleZipMd5, final String jsFileMd5, final String jsVersion, boolean showLog, OnPatchListener listener) {
        //对合并生成的mergeZipFile文件进行MD5校验
        String mergeZipFileMd5 = FileMd5Util.getFileMD5ToString(FilePathNames.mergeZipFile);
        // A null MD5 means mergeZipFile cannot be read, for example when no merge has happened
        // yet.
        if (mergeZipFileMd5 == null) {
            handleFailed("合并后的mergeZipFile文件MD5值为null", !showLog);
            return false;
        } else if (!(mergeZipFileMd5.equalsIgnoreCase(bundleZipMd5))) {
            handleFailed("合并后的mergeZipFile文件MD5匹配失败" + ", failed MD5: " + mergeZipFileMd5, !showLog);
            return false;
        }
        LogUtil.writeLog("合并后的mergeZipFile文件MD5校验成功");

        String targetZipFile = FilePathNames.mergeZipFile;
        String newLoadPath;
        String targetFile;
        String targetPath;
        // Two slots alternate. If the stored path is "index", the zip is unpacked into
        // lastBundlePath, lastBundleFile is checked, the version is saved as the last version and
        // the load path becomes "last"; "last" works the other way round. Any other stored value
        // ends the update.
        switch (UpdatePreference.getLoadBundlePath()) {
            case "index":
                newLoadPath = "last";
                targetFile = FilePathNames.lastBundleFile;
                targetPath = FilePathNames.lastBundlePath;
                break;
            case "last":
                newLoadPath = "index";
                targetFile = FilePathNames.indexBundleFile;
                targetPath = FilePathNames.indexBundlePath;
                break;
            default:
                handleFailed("unknown bundle load path", !showLog);
                return false;
        }
        // The target slot is emptied first so that no files from an older bundle remain next to
        // the unpacked ones.
        boolean deleteOk = FileUtil.deleteDir(targetPath);
        if (!deleteOk) {
            handleFailed("删除" + targetPath + "目录失败", !showLog);
            return false;
        }
        try {
            FileUtil.unzipFile(targetZipFile, targetPath);
        } catch (Exception e) {
            handleFailed("解压" + targetZipFile + "文件失败: " + e.getMessage(), !showLog);
            return false;
        }


        // The unpacked script file must match jsFileMd5. Otherwise the load path stays unchanged
        // and the slot still in use is kept.
        String targetFileMd5 = FileMd5Util.getFileMD5ToString(targetFile);
        if (targetFileMd5 == null) {
            handleFailed(targetFile + "文件MD5为空", !showLog);
            return false;
        } else if (!(targetFileMd5.equalsIgnoreCase(jsFileMd5))) {
            handleFailed(targetFile + "文件MD5对比失败" + ", failed MD5: " + targetFileMd5, !showLog);
            return false;
        }
        LogUtil.writeLog(targetFile + "文件MD5对比成功");
        // The version is stored for the slot that now holds the new bundle, before the load path
        // is switched to it.
        if (newLoadPath.equals("index")) {
            UpdatePreference.setIndexVersion(jsVersion);
        } else if (newLoadPath.equals("last")) {
            UpdatePreference.setLastVersion(jsVersion);
        }
        UpdatePreference.setLoadBundlePath(newLoadPath);
        LogUtil.endLog(true, "PATCHSUCCESS");
        LogUtil.writeLog("增量更新完成");

        try {
            // Keeps the merged zip as currentZipFile, the base that later mini patches are applied
            // to. A copy failure is only logged: the switch above stays and success is still
            // returned.
            FileUtil.copyToNewPath(targetZipFile, FilePathNames.currentZipFile);
        } catch (Exception e) {
            handleFailed("复制合成文件" + targetZipFile + "到: " + FilePathNames.currentZipFile + e.getMessage(), !showLog);
        }

        // The listener is optional; a null listener only skips the callback.
        if (listener != null) {
            listener.onPatchSuccess();
        }
        return true;
    }

    /**
     * Used for failures in the public entry points, so it always closes the log with PATCHFAIL.
     */
    private static void handleFailed(String message) {
        handleFailed(message, true);
    }

    /**
     * Writes the message, or a fixed text if it is null, and calls endLog(false, "PATCHFAIL") only
     * when showLog is true.
     */
    private static void handleFailed(String message, boolean showLog) {
        LogUtil.writeLog(message == null ? "发生错误" : message);
        if (showLog) {
            LogUtil.endLog(false, "PATCHFAIL");
        }
    }

    /**
     * Same flow as downloadBundle, but downloads the mini patch and applies it to currentZipFile.
     * miniPatchInfo supplies the patch URL and patch MD5; patchDetailParam supplies the target
     * version and the expected zip and script MD5 values.
     */
    public static void downloadMiniPatch(VersionInfoBean.MiniPatchInfoBean miniPatchInfo,
                                         VersionInfoBean.PatchDetailBean patchDetailParam,
                                         final OnPatchListener listener) {
        if (miniPatchInfo == null) {
            handleFailed("miniPatchInfo参数为空，无法下载patch包，更新终止");
            return;
        }
        final String miniPatchMd5 = miniPatchInfo.getPatchMd5();
        final String miniJsFileMd5 = miniPatchInfo.getJsFileMd5();
        final String miniCurrentBundleZipMd5 = miniPatchInfo.getCurrentBundleZipMd5();
        String miniPatchBundleUrl = miniPatchInfo.getPatchUrl();

        // Only miniPatchInfo is null-checked; the target values used in every later check come
        // from patchDetailParam.
        final String jsVersion = patchDetailParam.getJsVersion();
        final String currentBundleZipMd5 = patchDetailParam.getBundleZipMd5();
        final String currentJsFileMd5 = patchDetailParam.getJsFileMd5();

        //判断更新包文件是否已经下载；是，更新，否，下载
        boolean zipHandled = handleZip(currentBundleZipMd5, currentJsFileMd5, jsVersion, true, listener);
        if (zipHandled) {
            return;
        }
        // A mini patch file from an earlier attempt is reused if its MD5 still matches
        // miniPatchMd5.
        boolean miniPatchHandled = handleMiniPatch(miniPatchMd5, currentBundleZipMd5, currentJsFileMd5, jsVersion, true, listener);
        if (miniPatchHandled) {
            return;
        }

        // The mini patch has its own download directory; mergeZipPath is shared with the full
        // patch flow.
        boolean deletePatchBundlePath = FileUtil.deleteDir(FilePathNames.miniPatchBundlePath);
        if (!deletePatchBundlePath) {
            handleFailed("删除patchBundlePath目录失败");
            return;
        }
        boolean deleteMergeZipPath = FileUtil.deleteDir(FilePathNames.mergeZipPath);
        if (!deleteMergeZipPath) {
            handleFailed("删除mergeZipPath失败");
            return;
        }

        // The download callback repeats the mini patch check with showLog false, so a failure
        // after the download closes the log with PATCHFAIL.
        UpdateRetrofitManager.instance().downloadBundle(miniPatchBundleUrl, FilePathNames.miniPatchBundleFile)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean downloadOk) throws Exception {
                        if (downloadOk) {
                            handleMiniPatch(miniPatchMd5, currentBundleZipMd5, currentJsFileMd5, jsVersion, false, listener);
                        } else {
                            handleFailed("mini patch包下载失败：目标文件清空失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleFailed("mini patch包下载失败：" + throwable.getMessage());
                    }
                });
    }

    /**
     * Same checks as handlePatch, but for the mini patch file and miniPatchMd5; the merged result
     * is checked against the full bundle values through handleZip.
     */
    private static boolean handleMiniPatch(String miniPatchMd5, String currentBundleZipMd5,
                                           final String currentJsFileMd5, final String jsVersion, boolean showLog, OnPatchListener listener) {
        String patchBundleFile = FilePathNames.miniPatchBundleFile;

        String downloadPatchMD5 = FileMd5Util.getFileMD5ToString(patchBundleFile);
        if (StringEmptyUtil.isEmpty(downloadPatchMD5)) {
            handleFailed("下载patch文件的MD5值为空", !showLog);
            return false;
        }

        if (!(downloadPatchMD5.equalsIgnoreCase(miniPatchMd5))) {
            handleFailed("下载miniPatch文件的MD5值与服务器不相等" + ", failed MD5: " + downloadPatchMD5, !showLog);
            return false;
        }

        LogUtil.writeLog("miniPatch文件的MD5值对比成功，开始合并miniPatch");
        boolean mkdirs = false;
        try {
            mkdirs = FileUtil.createOrExistsDir(FilePathNames.mergeZipPath);
            if (!mkdirs) {
                handleFailed("创建" + FilePathNames.mergeZipPath + "目录失败", !showLog);
                return false;
            }
            // The source is currentZipFile, the zip copied by the last successful install, not the
            // base zip, so this patch only works on top of that install.
            int result = PatchUtil.getInstance().applyPatch(FilePathNames.currentZipFile, FilePathNames.mergeZipFile, patchBundleFile);
            if (result == -1) {
                handleFailed("合并mini bundle包失败", !showLog);
                return false;
            }
        } catch (Exception e) {
            handleFailed("合并mini bundle包出错", !showLog);
            return false;
        }


        LogUtil.writeLog("mini patch文件合并成功，开始处理合并后的zip文件");
        return handleZip(currentBundleZipMd5, currentJsFileMd5, jsVersion, showLog, listener);
    }
}
