/*
 * Static entry to the configurator singleton. init stores the application context and returns the
 * configurator for chained settings, and each lookup forwards to Configurator.getInstance().
 */
package com.zalvidex.www.hotupdate.app;

import android.content.Context;

/**
 * 更新SDK入口
 */
public final class Update {

    public static Configurator init(Context context) {
        // getApplicationContext() keeps the app-wide context, so passing an Activity here does not
        // retain it.
        getConfigurator().getUpdateConfigs().put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return getConfigurator();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }
}
