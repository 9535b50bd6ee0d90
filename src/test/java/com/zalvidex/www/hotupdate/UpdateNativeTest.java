/*
 * Drives the native APK update path end to end against a local UpdateServer. Before each test, a
 * 20000-byte APK is written under releases/apk/1.1.0.apk. The server is started on a free port and
 * the module is pointed at it, and a resumed Activity is handed to the context so the module has a
 * current activity. updateNative then idles the main looper so the posted UI work runs. The tests
 * cover a fresh download, resuming a partial file with a Range request, reusing a complete file,
 * empty input, and an MD5 mismatch.
 */
package com.zalvidex.www.hotupdate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.app.HostTestBase;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.constants.fileName.RNFilePathUtil;
import com.zalvidex.www.hotupdate.net.PropertiesManager;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateNativeTest extends HostTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateServer server;
    /**
     * Filled from Random(7), so every run serves the same bytes and therefore the same MD5.
     */
    private byte[] apk = new byte[20000];
    private String apkMd5;

    @Before
    public void setUpServerAndActivity() throws Exception {
        new Random(7).nextBytes(apk);
        // The releases/apk/<version>.apk layout is the one UpdateServer reads. Two getParentFile
        // calls give back the releases folder.
        File served = write(new File(tmp.newFolder("releases"), "apk/1.1.0.apk"), apk);
        apkMd5 = FileMd5Util.getFileMD5ToString(served.getPath());
        server = new UpdateServer(served.getParentFile().getParentFile());
        // Port 0 lets the system choose a free port; getHostUrl reports the port that was chosen.
        server.start(0);
        module.configurationUpdateSDK(map("appID", "app-1", "hostUrl", server.getHostUrl()), null);
        // Builds and resumes an Activity and registers it through the context stub's onHostResume,
        // so getCurrentActivity returns it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TestPromise updateNative(String appUrl, String md5) {
        WritableMap info = map("appUrl", appUrl, "apkMd5", md5, "appVersion", "1.1.0");
        // The map helper only puts strings, so the boolean flag is added separately.
        info.putBoolean("needForceUpdate", false);
        TestPromise promise = new TestPromise();
        module.updateNative(info, promise);
        // Runs everything the module posted to the main looper before the promise and dialog are
        // inspected.
        ShadowLooper.idleMainLooper();
        return promise;
    }

    private String apkUrl() {
        return server.getHostUrl().replace("/api/", "/files/apk/1.1.0.apk");
    }

    private void assertInstallerStarted() {
        assertEquals(apkMd5, FileMd5Util.getFileMD5ToString(FilePathNames.apkFile));
        // The installer is expected as a VIEW intent on a content URI from the library's provider
        // authority, not a file URI.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.zalvidex.www.hotupdate.provider", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void aFreshDownloadShowsProgressChecksTheMd5AndStartsTheInstaller() {
        updateNative(apkUrl(), apkMd5);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        // After the download completes, the progress dialog is expected to be dismissed.
        assertFalse(dialog.isShowing());
        assertInstallerStarted();
    }

    @Test
    public void aPartialDownloadOfTheSameVersionResumesWithARange() throws Exception {
        // Keeps the first 8000 bytes and records a matching version and MD5, which is what makes
        // the download resumable.
        write(new File(FilePathNames.apkFile), Arrays.copyOf(apk, 8000));
        PropertiesManager properties = new PropertiesManager(RNFilePathUtil.getPropsFile(app, FilePathNames.apkPath));
        properties.setVersionName("1.1.0");
        properties.setApkMD5(apkMd5);
        properties.store();

        updateNative(apkUrl(), apkMd5);

        // The expected range starts at the existing length (8000) and ends at the last byte (20000
        // - 1 = 19999).
        assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /files/apk/1.1.0.apk bytes=8000-19999"));
        assertInstallerStarted();
    }

    @Test
    public void anApkAlreadyDownloadedIsInstalledWithoutARequest() throws Exception {
        // A complete file whose MD5 matches is expected to install with no request to the server.
        write(new File(FilePathNames.apkFile), apk);

        updateNative(apkUrl(), apkMd5);

        assertTrue(server.getRequests().isEmpty());
        assertInstallerStarted();
    }

    @Test
    public void anEmptyUrlOrMd5IsRejected() {
        // Unlike configuration refusals, these are rejected, and both cases give the same message.
        assertEquals("apk下载地址或者apkMd5值为空", updateNative("", apkMd5).rejected);
        assertEquals("apk下载地址或者apkMd5值为空", updateNative(apkUrl(), "").rejected);
    }

    @Test
    public void aServedFileWithAnotherMd5IsRejectedAndReported() {
        // A check runs before the download; the test then reads the last result the server
        // received.
        module.checkUpdate(new TestPromise());

        // A valid-looking 32-hex-digit MD5 that differs from the served APK's.
        TestPromise promise = updateNative(apkUrl(), "0123456789abcdef0123456789abcdef");

        assertEquals("apk的MD5值不匹配", promise.rejected);
        ResultReq result = server.getResults().get(server.getResults().size() - 1);
        assertEquals("APKFAIL", result.getUpdateStatus());
        // After a mismatch, no installer activity is started.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
