/*
 * JSON wrapper sent in place of an encrypted request, holding the encrypted text in its only
 * field.
 */
package com.zalvidex.www.hotupdate.net.request;

/**
 * 用于替换加密body，若使用加密则将加密数据填入
 */

public class EncryptReq {
    private String kvlwzrgbbglzx;

    public String getKvlwzrgbbglzx() {
        return kvlwzrgbbglzx;
    }

    public void setKvlwzrgbbglzx(String kvlwzrgbbglzx) {
        this.kvlwzrgbbglzx = kvlwzrgbbglzx;
    }
}
