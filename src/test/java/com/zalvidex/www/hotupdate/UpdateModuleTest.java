/*
 * Exercises the JS-facing methods of UpdateModule against the fresh app state that HostTestBase
 * sets up before every test. Each call settles a TestPromise, and the test reads what it resolved.
 * The version cases use 1.0.9 against 1.0.10 because comparing them as strings would give the
 * opposite order, so the expected results prove that versions are compared numerically, part by
 * part.
 */
package com.zalvidex.www.hotupdate;

import com.facebook.react.bridge.ReadableMap;
import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.HostTestBase;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UpdateModuleTest extends HostTestBase {

    @Test
    public void packageCreatesTheModuleUnderItsJsName() {
        // The package is created with a null reload listener, and it is expected to give exactly
        // this module name and no view managers.
        assertEquals("KovliUpdateTool", module.getName());
        assertTrue(new UpdatePackage(null).createViewManagers(reactContext).isEmpty());
    }

    @Test
    public void configurationUpdateSDKSetsHostAndAppId() {
        TestPromise promise = new TestPromise();
        // Port 9 only fills the hostUrl. This test checks only that both values are stored, which
        // is what makes checkUrlAndId true.
        module.configurationUpdateSDK(map("appID", "app-1", "hostUrl", "http://127.0.0.1:9/api/"), promise);

        assertEquals("设置成功", promise.resolved);
        assertEquals("http://127.0.0.1:9/api/", Update.getConfiguration(ConfigKeys.API_HOST));
        assertEquals("app-1", Update.getConfiguration(ConfigKeys.APP_ID));
        assertTrue(UpdateHelper.checkUrlAndId());
    }

    @Test
    public void configurationUpdateSDKRefusesEmptyOrMissingValues() {
        TestPromise empty = new TestPromise();
        // A refusal is expected to resolve with a message, not reject, so a caller must read the
        // resolved text to tell success from refusal.
        module.configurationUpdateSDK(map("appID", "app-1", "hostUrl", ""), empty);
        assertEquals("获取appID或hostUrl为空", empty.resolved);

        TestPromise missing = new TestPromise();
        // hostUrl is absent, so the stub map's getString throws. The test expects that failure to
        // come back as a resolved message with the failure prefix, not as an exception.
        module.configurationUpdateSDK(map("appID", "app-1"), missing);
        assertTrue((String) missing.resolved, ((String) missing.resolved).startsWith("获取appID或hostUrl失败："));
        // Neither call stored a complete pair, and setUpHost removed both keys, so the check stays
        // false.
        assertFalse(UpdateHelper.checkUrlAndId());
    }

    @Test
    public void bindAccountInfoStoresAccountAndPhoneAndUnbindClearsThem() {
        module.bindAccountInfo(map("account", "alice", "phone", "13800000000"), new TestPromise());
        assertEquals("alice", UpdatePreference.getAccount());
        assertEquals("13800000000", UpdatePreference.getPhone());

        TestPromise promise = new TestPromise();
        module.unBindAccount(promise);
        assertEquals("success", promise.resolved);
        // Unbinding is expected to leave empty strings, not null.
        assertEquals("", UpdatePreference.getAccount());
        assertEquals("", UpdatePreference.getPhone());
    }

    @Test
    public void queryVersionInfoGivesTheAppAndActiveJsVersion() {
        TestPromise promise = new TestPromise();
        module.queryVersionInfo(promise);
        // Both values come from the init versions 1.0.0 set in setUpHost, because the last version
        // was reset to empty.
        assertEquals("1.0.0", ((ReadableMap) promise.resolved).getString("appVersion"));
        assertEquals("1.0.0", ((ReadableMap) promise.resolved).getString("jsVersion"));

        // A recorded last version of 1.0.3 is newer than the init 1.0.0, so it becomes the
        // reported JS version.
        UpdatePreference.setLastVersion("1.0.3");
        // The same promise is reused; each call overwrites resolved, so only the latest answer is
        // checked.
        module.queryVersionInfo(promise);
        assertEquals("1.0.3", ((ReadableMap) promise.resolved).getString("jsVersion"));

        // 1.0.10 beats 1.0.9 only as numbers (10 > 9); as strings, "1.0.10" sorts first.
        Update.getConfigurator().withInitBundleVersion("1.0.9");
        UpdatePreference.setLastVersion("1.0.10");
        module.queryVersionInfo(promise);
        assertEquals("1.0.10", ((ReadableMap) promise.resolved).getString("jsVersion"));
    }

    @Test
    public void queryUpdateProcessIsEmptyBeforeAnyCheckThenGivesTheCheckLines() {
        TestPromise before = new TestPromise();
        module.queryUpdateProcess(before);
        // setUpHost nulls LogUtil's message list, so no check lines exist yet.
        assertEquals("信息为空", before.resolved);

        // No host is configured here. The collected lines are still expected to mention API_HOST
        // and to end with a blank line.
        module.checkUpdate(new TestPromise());
        TestPromise after = new TestPromise();
        module.queryUpdateProcess(after);
        String lines = (String) after.resolved;
        assertTrue(lines, lines.contains("API_HOST") && lines.endsWith("\n\n"));
    }

    @Test
    public void bundleUrlIsNullUntilTheActiveSlotHoldsANewerBundle() throws Exception {
        // The fresh state uses the "last" slot with empty versions, so no bundle path is given.
        assertNull(UpdateUtil.getBundleUrl());

        // A bundle file in the index slot, recorded as 1.0.1 (newer than the init 1.0.0), is
        // expected to be returned by path.
        write(new File(FilePathNames.indexBundleFile), "bundle".getBytes("UTF-8"));
        UpdatePreference.setLoadBundlePath("index");
        UpdatePreference.setIndexVersion("1.0.1");
        assertEquals(FilePathNames.indexBundleFile, UpdateUtil.getBundleUrl());

        // The file is still there, but 0.9.0 is older than the init version, so it is ignored.
        UpdatePreference.setIndexVersion("0.9.0");
        assertNull(UpdateUtil.getBundleUrl());

        // Numeric comparison again: 1.0.10 is taken over the init 1.0.9.
        Update.getConfigurator().withInitBundleVersion("1.0.9");
        UpdatePreference.setIndexVersion("1.0.10");
        assertEquals(FilePathNames.indexBundleFile, UpdateUtil.getBundleUrl());
    }
}
