/*
 * Stores and reads the update module's persistent state in the app's default SharedPreferences,
 * using enum names from PreferenceKey as keys: the base, index and last bundle versions, which
 * bundle slot to load, a first-run flag, a run-completed flag, and an account and phone. Every
 * setter writes synchronously with commit() and returns whether the write reached storage. Every
 * string setter refuses null, and the load-path setter also refuses empty input; a refused value
 * returns false without opening an editor. Getters fall back to fixed defaults when a key was
 * never written, so callers never receive null from a string getter.
 */
package com.zalvidex.www.hotupdate.util.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

/**
 * 类描述：配置文件工具类
 */
public class UpdatePreference {
    /**
     * Resolved once, when the class is first used, so Update must already hold an application
     * context before any method here is called.
     */
    private static final SharedPreferences PREFERENCES =
            PreferenceManager.getDefaultSharedPreferences(Update.getApplicationContext());

    private static SharedPreferences getAppPreference() {
        return PREFERENCES;
    }

    /*
     * 获取本地基线包版本号
     * */
    public static String getBaseVersion() {
        return getAppPreference()
                .getString(PreferenceKey.BASE_VERSION_KEY.name(), "");
    }

    /*
     * 设置本地基线包版本号
     * */
    public static Boolean setBaseVersion(String version) {
        // The && short-circuits, so a null version returns false and leaves the stored value
        // untouched; otherwise the result is the commit() outcome.
        return (version != null) && getAppPreference()
                .edit()
                .putString(PreferenceKey.BASE_VERSION_KEY.name(), version)
                .commit();
    }


    /*
     * 基线包（IndexBundle）版本号
     * 用于判断测试包状态
     * */
    public static String getIndexVersion() {
        return getAppPreference()
                .getString(PreferenceKey.INDEX_VERSION_KEY.name(), "");
    }

    /*
     * 基线包（IndexBundle）版本号
     * 用于判断测试包状态
     * */
    public static boolean setIndexVersion(String version) {
        return (version != null) && getAppPreference()
                .edit()
                .putString(PreferenceKey.INDEX_VERSION_KEY.name(), version)
                .commit();
    }


    /*
     * 最新版本（Last）版本号
     * 用于更新
     * */
    public static String getLastVersion() {
        return getAppPreference()
                .getString(PreferenceKey.LAST_VERSION_KEY.name(), "");
    }

    /*
     * 最新版本（Last）版本号
     * 用于更新
     * */
    public static boolean setLastVersion(String version) {
        return (version != null) && getAppPreference()
                .edit()
                .putString(PreferenceKey.LAST_VERSION_KEY.name(), version)
                .commit();
    }


    /*
     * 获取loadBundlePath的key
     * */
    public static String getLoadBundlePath() {
        // With nothing stored, the "last" slot is reported, which is the slot UpdateUtil reads on
        // a fresh install.
        return getAppPreference()
                .getString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), "last");
    }

    /*
     * 设置loadBundlePath的key
     * */
    public static boolean setLoadBundlePath(String bundlePath) {
        // Unlike the version setters, empty input is refused too, so the stored slot name can
        // never be blanked.
        return (StringEmptyUtil.isNotEmpty(bundlePath)) && getAppPreference()
                .edit()
                .putString(PreferenceKey.LOAD_BUNDLE_PATH_KEY.name(), bundlePath)
                .commit();
    }


    /*
     * 是否首次安装应用
     * */
    public static boolean getIsFirstTime() {
        // Returns false until setFirstTime has stored a value.
        return getAppPreference()
                .getBoolean(PreferenceKey.IS_FIRST_KEY.name(), false);
    }

    /*
     * 是否首次安装应用
     * */
    public static boolean setFirstTime(Boolean isFirstTime) {
        return getAppPreference()
                .edit()
                .putBoolean(PreferenceKey.IS_FIRST_KEY.name(), isFirstTime)
                .commit();
    }


    /*
     * 应用执行完成标志，默认完成
     * 用于应用crash
     * */
    public static boolean getFirstTimeOk() {
        // Defaults to true, so an install that never wrote this flag reads as a run that finished
        // normally.
        return getAppPreference()
                .getBoolean(PreferenceKey.IS_FIRST_OK_KEY.name(), true);
    }

    /*
     * 应用执行完成标志设置
     * */
    public static boolean setFirstTimeOk(Boolean isFirstTimeOk) {
        return getAppPreference()
                .edit()
                .putBoolean(PreferenceKey.IS_FIRST_OK_KEY.name(), isFirstTimeOk)
                .commit();
    }

    //用户账号
    public static boolean setAccount(String account) {
        // Only null is refused; "" erases the stored account (unBindAccount).
        return (account != null) && getAppPreference()
                .edit()
                .putString(PreferenceKey.ACCOUNT_KEY.name(), account)
                .commit();
    }

    /**
     * Returns "" both when no account was stored and after the account was cleared with "".
     */
    public static String getAccount() {
        return getAppPreference()
                .getString(PreferenceKey.ACCOUNT_KEY.name(), "");
    }

    //用户手机号
    public static boolean setPhone(String phone) {
        return (phone != null) && getAppPreference()
                .edit()
                .putString(PreferenceKey.PHONE_KEY.name(), phone)
                .commit();
    }

    public static String getPhone() {
        return getAppPreference()
                .getString(PreferenceKey.PHONE_KEY.name(), "");
    }

}
