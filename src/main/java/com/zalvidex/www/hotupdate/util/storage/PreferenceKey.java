/*
 * Keys for locally stored values: bundle version markers, which bundle slot to load, first-run
 * flags, and the bound account and phone.
 */
package com.zalvidex.www.hotupdate.util.storage;

/**
 * 配置文件的key
 */
public enum PreferenceKey {
    BASE_VERSION_KEY,
    INDEX_VERSION_KEY,
    LAST_VERSION_KEY,
    LOAD_BUNDLE_PATH_KEY,
    IS_FIRST_KEY,
    IS_FIRST_OK_KEY,
    ACCOUNT_KEY,
    PHONE_KEY,
}
