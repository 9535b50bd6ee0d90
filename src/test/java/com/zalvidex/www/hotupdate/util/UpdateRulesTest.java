/*
 * Checks the decision rules in UpdateUtil, DownloadHelper, AESUtils, PatchUtil and FileUtil,
 * measured against the init versions 1.0.0 from HostTestBase unless a test changes them. It covers
 * taking a JS patch, numeric version order, base zip validity, resume and Range building, the
 * encryption round trip, and a failed patch.
 */
package com.zalvidex.www.hotupdate.util;

import com.zalvidex.www.hotupdate.app.HostTestBase;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.PropertiesManager;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.patch.PatchUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateRulesTest extends HostTestBase {

    @Test
    public void aNewerBundleIsTakenOnlyWhenTheAppMeetsItsMinimumVersion() {
        VersionInfoBean.PatchDetailBean patch = new VersionInfoBean.PatchDetailBean();
        // 1.0.1 is newer than the init bundle 1.0.0, and the app version 1.0.0 meets the minimum
        // of 1.0.0, so an update is expected.
        patch.setJsVersion("1.0.1");
        patch.setJsRelyAppMinVersion("1.0.0");
        assertTrue(UpdateUtil.needUpdateJs(patch));

        // The minimum 2.0.0 is above the app's 1.0.0, so the bundle is refused.
        patch.setJsRelyAppMinVersion("2.0.0");
        assertFalse(UpdateUtil.needUpdateJs(patch));

        patch.setJsRelyAppMinVersion("1.0.0");
        // Once the last version is 1.0.1, the same patch is no longer newer.
        UpdatePreference.setLastVersion("1.0.1");
        assertFalse(UpdateUtil.needUpdateJs(patch));
    }

    @Test
    public void versionsAreComparedPartByPartAsNumbers() {
        // App 1.9.0 and bundle 1.0.9 make string order and numeric order disagree.
        Update.getConfigurator().withInitApkVersion("1.9.0").withInitBundleVersion("1.0.9");
        VersionInfoBean.LatestVersionInfoBean latest = new VersionInfoBean.LatestVersionInfoBean();
        latest.setAppVersion("1.10.0");
        latest.setAppMinVersion("1.10.0");
        // 1.10.0 is newer than 1.9.0 because 10 > 9. Since the installed app is below the minimum
        // of 1.10.0, the update is also forced.
        assertTrue(UpdateUtil.needUpdateNative(latest));
        assertTrue(UpdateUtil.forceUpdateNative(latest));

        VersionInfoBean.PatchDetailBean patch = new VersionInfoBean.PatchDetailBean();
        patch.setJsVersion("2.0.0");
        patch.setJsRelyAppMinVersion("1.10.0");
        // The bundle is newer, but app 1.9.0 is below the required 1.10.0.
        assertFalse(UpdateUtil.needUpdateJs(patch));

        patch.setJsRelyAppMinVersion("1.0.0");
        patch.setJsVersion("1.0.10");
        assertTrue(UpdateUtil.needUpdateJs(patch));

        // The last version, now 1.0.10, becomes the reference, and 1.0.11 is newer still.
        UpdatePreference.setLastVersion("1.0.10");
        patch.setJsVersion("1.0.11");
        assertTrue(UpdateUtil.needUpdateJs(patch));
    }

    @Test
    public void baseZipCountsOnlyWhenStoredForThisBuildAndItsMd5Matches() throws Exception {
        // The zip's MD5 matches, but the base version is still empty, so the zip does not count
        // yet.
        write(new File(FilePathNames.baseZipFile), "origin".getBytes("UTF-8"));
        VersionInfoBean.CurrentVersionOriginBundleBean origin = new VersionInfoBean.CurrentVersionOriginBundleBean();
        origin.setOriginBundleZipMd5(FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile));
        assertFalse(UpdateUtil.checkBaseZipIsFinish(origin));

        // Recording the base version as the configured 1.0.0 makes the same zip count.
        UpdatePreference.setBaseVersion("1.0.0");
        assertTrue(UpdateUtil.checkBaseZipIsFinish(origin));

        // A differing MD5 rejects the zip even with the version recorded.
        origin.setOriginBundleZipMd5("0123456789abcdef0123456789abcdef");
        assertFalse(UpdateUtil.checkBaseZipIsFinish(origin));
    }

    @Test
    public void aDownloadResumesOnlyForTheSameVersionAndMd5() throws Exception {
        // These values are only held in memory and never stored.
        PropertiesManager properties = new PropertiesManager(new File(FilePathNames.apkPath, "apk.properties").getPath());
        properties.setVersionName("1.1.0");
        properties.setApkMD5("ABC");
        VersionInfoBean.LatestVersionInfoBean latest = new VersionInfoBean.LatestVersionInfoBean();
        latest.setAppVersion("1.1.0");
        latest.setApkMd5("abc");
        // "ABC" and "abc" are expected to match, so the MD5 comparison ignores case.
        assertTrue(DownloadHelper.isResumeAble(properties, latest));

        latest.setAppVersion("1.2.0");
        assertFalse(DownloadHelper.isResumeAble(properties, latest));
        // The range is inclusive on both ends: bytes 400 to 999.
        assertEquals("bytes=400-999", DownloadHelper.getRange(400, 999));
    }

    @Test
    public void theEnvelopeDecryptsWhatWasEncryptedAndNothingElse() {
        String json = "{\"jsVersion\":\"1.0.1\",\"msg\":\"更新\"}";
        // Line breaks in the cipher text are removed before decrypting, as UpdateServer also does.
        // Text that is not cipher text gives null instead of throwing.
        assertEquals(json, AESUtils.decrypt(AESUtils.encrypt(json).replaceAll("\n", "")));
        assertNull(AESUtils.decrypt("not a cipher text"));
    }

    @Test
    public void aPatchThatIsNoBsdiffFailsAndDeleteDirLeavesNothing() throws Exception {
        File dir = new File(FilePathNames.patchBundlePath);
        write(new File(dir, "a/b.txt"), "old".getBytes("UTF-8"));
        write(new File(FilePathNames.patchBundleFile), "not a patch".getBytes("UTF-8"));

        // A patch file that is not bsdiff data is expected to make applyPatch return -1.
        assertEquals(-1, PatchUtil.getInstance().applyPatch(new File(dir, "a/b.txt").getPath(),
                FilePathNames.mergeZipFile, FilePathNames.patchBundleFile));
        // deleteDir returns true and removes nested folders and files together with the root.
        assertTrue(FileUtil.deleteDir(dir.getPath()));
        assertFalse(dir.exists());
    }
}
