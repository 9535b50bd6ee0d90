/*
 * Holds a single string value through one getter and setter, with no other logic.
 */
package com.zalvidex.www.hotupdate.net.response;

/**
 * 描述：服务器回调的加密后数据
 */
public class EncryptRes {
    private String kvlwzrgbbglzxr;

    public String getKvlwzrgbbglzxr() {
        return kvlwzrgbbglzxr;
    }

    public void setKvlwzrgbbglzxr(String kvlwzrgbbglzxr) {
        this.kvlwzrgbbglzxr = kvlwzrgbbglzxr;
    }
}
