/*
 * Drives checkUpdate end to end against a local UpdateServer over a prepared releases folder. Each
 * test asserts on the files written, the bundle slot chosen, events sent to JS, results the server
 * received and the promise outcome. The releases hold a 1.0.0 origin zip, an unzipped 1.0.1
 * bundle, a 1.1.0 apk and settings that force both updates. The empty-reply case uses a bare
 * HttpServer instead.
 */
package com.zalvidex.www.hotupdate;

import com.facebook.react.bridge.ReadableMap;
import com.zalvidex.www.hotupdate.app.HostTestBase;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CheckUpdateTest extends HostTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File releases;
    private UpdateServer server;

    @Before
    public void setUpReleases() throws Exception {
        // Builds the served tree: bundle/<version>.zip for the origin, bundle/<version>/ folders
        // for later releases, apk/<version>.apk and settings.properties.
        releases = tmp.newFolder("releases");
        File zip = new File(releases, "bundle/1.0.0.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bundle/index.android.bundle"));
            out.write(bundle("1.0.0"));
        }
        write(new File(releases, "bundle/1.0.1/bundle/index.android.bundle"), bundle("1.0.1"));
        write(new File(releases, "apk/1.1.0.apk"), "apk 1.1.0".getBytes(StandardCharsets.UTF_8));
        // hotForceUpdate=true is what the first test reads from the emitted event; the apk
        // settings back its forced native-update assertions.
        write(new File(releases, "settings.properties"), ("appMinVersion=1.0.5\njsRelyAppMinVersion=1.0.0\n"
                + "hotForceUpdate=true\nupdateMsg=new apk\njsExplain=new js\n").getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServer() {
        // Null when a test has already stopped and cleared its server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Releases differ only in the final version line, so patches stay small and a file's ending
     * shows which version was applied.
     */
    private static byte[] bundle(String version) {
        StringBuilder js = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            js.append("console.log('line ").append(i).append("');\n");
        }
        return js.append("var version = '").append(version).append("';\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private void startServer() throws Exception {
        server = new UpdateServer(releases);
        server.start(0);
    }

    private TestPromise check() {
        // Configured before every check so a restarted server's URL is used; no answer is checked,
        // so the promise is null.
        module.configurationUpdateSDK(map("appID", "app-1", "hostUrl", server.getHostUrl()), null);
        TestPromise promise = new TestPromise();
        module.checkUpdate(promise);
        // Runs work the check queued on the main looper, such as the emitter event, before any
        // assertion.
        ShadowLooper.idleMainLooper();
        return promise;
    }

    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (ResultReq result : server.getResults()) {
            statuses.add(result.getUpdateStatus());
        }
        return statuses;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstCheckFetchesTheOriginPatchesItAndSwitchesTheSlot() throws Exception {
        startServer();
        module.bindAccountInfo(map("account", "alice", "phone", "13800000000"), null);
        TestPromise promise = check();

        // The downloaded base.zip must match the served origin zip by MD5.
        assertEquals(FileMd5Util.getFileMD5ToString(new File(server.getFilesDir(), "bundle/1.0.0.zip").getPath()),
                FileMd5Util.getFileMD5ToString(FilePathNames.baseZipFile));
        assertEquals(FilePathNames.indexBundleFile, UpdateUtil.getBundleUrl());
        assertTrue(read(FilePathNames.indexBundleFile).endsWith("var version = '1.0.1';\n"));

        // Exactly one emitter event, carrying the hotForceUpdate flag from settings.properties.
        assertEquals(1, reactContext.getEmittedEvents().size());
        assertEquals("showHotUpdateEventEmitter", reactContext.getEmittedEvents().get(0)[0]);
        assertTrue(((ReadableMap) reactContext.getEmittedEvents().get(0)[1]).getBoolean("hotForceUpdate"));

        // The first result uploaded carries the bound account and phone.
        ResultReq result = server.getResults().get(0);
        assertEquals("PATCHSUCCESS", result.getUpdateStatus());
        assertEquals("alice", result.getAppUserID());
        assertEquals("13800000000", result.getPhone());

        // The check still resolves with the apk map, built from apk/1.1.0.apk and the settings.
        ReadableMap apk = (ReadableMap) promise.resolved;
        assertTrue(apk.getBoolean("needUpdateNative"));
        assertTrue(apk.getBoolean("needForceUpdate"));
        assertEquals("1.1.0", apk.getString("appVersion"));
    }

    @Test
    public void aSecondReleaseIsTakenAsAMiniPatchFromCurrentZip() throws Exception {
        startServer();
        check();
        // A new server is started over the folder that now also holds release 1.0.2.
        server.stop();
        write(new File(releases, "bundle/1.0.2/bundle/index.android.bundle"), bundle("1.0.2"));
        startServer();

        check();

        // The patch starts from 1.0.1, the current bundle, not the 1.0.0 origin, and lands in the
        // last slot.
        assertTrue(server.getRequests().toString(), server.getRequests().contains("GET /files/patch/1.0.1-1.0.2.patch"));
        assertFalse(server.getRequests().contains("GET /files/patch/1.0.0-1.0.2.patch"));
        assertEquals(FilePathNames.lastBundleFile, UpdateUtil.getBundleUrl());
        assertTrue(read(FilePathNames.lastBundleFile).endsWith("var version = '1.0.2';\n"));
    }

    @Test
    public void nothingNewerDownloadsNothingAndKeepsTheSlot() throws Exception {
        startServer();
        check();
        // Forgets the first check's traffic so only the second check is compared.
        server.getRequests().clear();
        server.getResults().clear();

        TestPromise promise = check();

        assertEquals("[POST /api/rnversion]", server.getRequests().toString());
        assertTrue(server.getResults().isEmpty());
        assertEquals("index", UpdatePreference.getLoadBundlePath());
        assertTrue(promise.resolved instanceof ReadableMap);
    }

    @Test
    public void aPatchWhoseMd5DiffersFromTheServersIsNotAppliedAndIsReported() throws Exception {
        startServer();
        // Replaces the served 1.0.0-1.0.1 patch with garbage, so its MD5 no longer matches the
        // server's.
        Files.write(new File(server.getFilesDir(), "patch/1.0.0-1.0.1.patch").toPath(), "broken".getBytes(StandardCharsets.UTF_8));

        check();

        // No bundle path is offered, no event reaches JS, and the server gets PATCHFAIL but no
        // PATCHSUCCESS.
        assertNull(UpdateUtil.getBundleUrl());
        assertEquals("last", UpdatePreference.getLoadBundlePath());
        assertTrue(statuses().contains("PATCHFAIL"));
        assertFalse(statuses().contains("PATCHSUCCESS"));
        assertTrue(reactContext.getEmittedEvents().isEmpty());
    }

    @Test
    public void anUnreachableServerRejectsTheCheck() throws Exception {
        startServer();
        // Starting then stopping leaves a known URL with nothing listening.
        server.stop();
        TestPromise promise = check();
        // Cleared so stopServer skips the server already stopped.
        server = null;

        assertEquals("网络请求错误", promise.rejected);
    }

    @Test
    public void withoutHostUrlAndAppIdNothingIsSent() throws Exception {
        startServer();
        // configurationUpdateSDK is never called, so the check fails before any request.
        TestPromise promise = new TestPromise();
        module.checkUpdate(promise);

        assertTrue(server.getRequests().isEmpty());
        assertEquals("数据异常", promise.rejected);
    }

    @Test
    public void anAnswerWithoutResultDataRejectsTheCheck() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Each path gets a JSON object whose one field holds the encrypted "{}"; Base64
                // newlines are removed to keep the JSON valid, and the decrypted reply has no
                // resultData.
                byte[] body = ("{\"kvlwzrgbbglzxr\":\"" + AESUtils.encrypt("{}").replaceAll("\n", "") + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        empty.start();
        try {
            module.configurationUpdateSDK(map("appID", "app-1", "hostUrl", "http://127.0.0.1:" + empty.getAddress().getPort() + "/api/"), null);
            TestPromise promise = new TestPromise();
            module.checkUpdate(promise);

            assertEquals("返回数据为空", promise.rejected);
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound.
            empty.stop(0);
        }
    }
}
