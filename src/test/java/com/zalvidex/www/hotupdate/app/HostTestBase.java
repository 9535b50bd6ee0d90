/*
 * Before every test, Rx io work is routed to a trampoline, shared static state is reset, and a new
 * context and module are built. The steps run in this order: one external storage folder, Update
 * configured with init versions 1.0.0 and debug on, host and app id removed, LogUtil statics
 * cleared by reflection, preferences set to a fresh install, and the bundle and APK folders
 * deleted. Subclasses then use module, app and reactContext, build arguments with map, write files
 * with write, and read results from TestPromise.
 */
package com.zalvidex.www.hotupdate.app;

import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.hotupdate.OnReloadListener;
import com.zalvidex.www.hotupdate.UpdateModule;
import com.zalvidex.www.hotupdate.UpdatePackage;
import com.zalvidex.www.hotupdate.constants.fileName.FilePathNames;
import com.zalvidex.www.hotupdate.util.file.FileUtil;
import com.zalvidex.www.hotupdate.util.log.LogUtil;
import com.zalvidex.www.hotupdate.util.storage.UpdatePreference;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The host's part for the tests: the app configured as Update.init(...).configure() does it, and the
 * module created through UpdatePackage. Statics live on between tests in one sandbox, so each test
 * starts from the state of a freshly installed app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Kept in a static field, so tests in the same sandbox reuse one folder instead of creating a
     * new one each time.
     */
    private static Path externalStorage;

    protected Application app;
    protected ReactApplicationContext reactContext;
    protected UpdateModule module;

    @Before
    public void setUpHost() throws Exception {
        // Trampoline runs io-scheduled Rx work immediately on the calling thread, so its effects
        // are visible when the module call returns.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        app = RuntimeEnvironment.getApplication();
        Update.init(app).withInitApkVersion("1.0.0").withInitBundleVersion("1.0.0").withIsDebug(true).configure();
        // Removing both keys leaves each test unconfigured until it calls configurationUpdateSDK.
        // The refusal and check tests rely on this.
        Update.getConfigurator().getUpdateConfigs().remove(ConfigKeys.API_HOST);
        Update.getConfigurator().getUpdateConfigs().remove(ConfigKeys.APP_ID);
        // These are private statics, so they are set through reflection: the message list goes
        // back to null and the start time to 0.
        resetStatic(LogUtil.class, "msgArrayList", null);
        resetStatic(LogUtil.class, "startTime", 0L);
        UpdatePreference.setLoadBundlePath("last");
        UpdatePreference.setIndexVersion("");
        UpdatePreference.setLastVersion("");
        UpdatePreference.setBaseVersion("");
        UpdatePreference.setAccount("");
        UpdatePreference.setPhone("");
        // Deletes the folder above the last bundle slot, so no bundle from an earlier test
        // survives.
        FileUtil.deleteDir(new File(FilePathNames.lastBundlePath).getParent());
        FileUtil.deleteDir(FilePathNames.apkPath);

        reactContext = new ReactApplicationContext(app);
        module = createModule(null);
    }

    protected UpdateModule createModule(OnReloadListener listener) {
        // The module is the first native module the package creates.
        return (UpdateModule) new UpdatePackage(listener).createNativeModules(reactContext).get(0);
    }

    private static void resetStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads arguments as key, value pairs; for example, map("a","1","b","2") gives {a=1, b=2}. An
     * odd count throws on keyValues[i + 1].
     */
    protected static WritableMap map(String... keyValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Creates missing parent folders, replaces any existing content, and returns the file for
     * chaining.
     */
    protected static File write(File file, byte[] content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /** Records how the module settled the promise. */
    public static class TestPromise implements Promise {
        /**
         * Stays null until resolve is called; a later call overwrites the value.
         */
        public Object resolved;
        public String rejected;

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(String message) {
            rejected = message;
        }
    }
}
