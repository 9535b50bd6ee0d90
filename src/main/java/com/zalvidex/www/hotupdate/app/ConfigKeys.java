/*
 * Keys naming each setting held in the shared update configuration map.
 */
package com.zalvidex.www.hotupdate.app;

public enum  ConfigKeys {
    API_HOST,
    APP_ID,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    IS_DEBUG,
    INIT_BUNDLE_VERSION,
    INIT_APK_VERSION,
    ICON_ID,
    ENCRYPTED,
}
