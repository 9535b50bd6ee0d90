/*
 * Null-or-zero-length string checks; the named overload also logs which value was empty.
 */
package com.zalvidex.www.hotupdate.util.file;

import com.zalvidex.www.hotupdate.util.log.LogUtil;

/**
 * 字符串判空
 */
public class StringEmptyUtil {

    public static boolean isEmpty(String value) {
        // Whitespace counts as content: " " is not empty.
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value, String name) {
        if (isEmpty(value)) {
            LogUtil.writeLog(name + "为空");
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
