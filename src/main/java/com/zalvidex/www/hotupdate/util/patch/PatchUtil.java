/*
 * Applies a bsdiff patch through jbsdiff, turning any failure into a logged -1 instead of an
 * exception.
 */
package com.zalvidex.www.hotupdate.util.patch;

import com.zalvidex.www.hotupdate.util.log.LogUtil;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * bspatch合并
 */
public class PatchUtil {

    private static final PatchUtil INSTANCE = new PatchUtil();

    private PatchUtil() {
    }

    public static PatchUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return 0 合并成功，-1 合并失败
     */
    public int applyPatch(String oldFile, String newFile, String patchFile) {
        try {
            // Reads oldFile and patchFile and writes the rebuilt result to newFile.
            FileUI.patch(new File(oldFile), new File(newFile), new File(patchFile));
            return 0;
        } catch (Exception e) {
            LogUtil.writeLog("bspatch失败：" + e.getMessage());
            return -1;
        }
    }
}
