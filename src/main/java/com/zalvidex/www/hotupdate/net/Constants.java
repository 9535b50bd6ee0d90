/*
 * Holds a request name and a response name formed by appending "r" to it.
 */
package com.zalvidex.www.hotupdate.net;

class Constants {
    static final String encryptRequestName = "kvlwzrgbbglzx";
    static final String encryptResponseName = encryptRequestName+"r";
}
