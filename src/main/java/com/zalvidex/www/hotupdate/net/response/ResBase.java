/*
 * Common envelope of server replies; the payload sits in resultData, typed by the subclass.
 */
package com.zalvidex.www.hotupdate.net.response;

/**
 * 描述：服务器返回数据的外层结构
 */
public class ResBase<T> {
    private T resultData;

    public T getResultData() {
        return resultData;
    }

    @Override
    public String toString() {
        return "{resultData:" + resultData + '}';
    }
}
