/*
 * Constant strings for the update server: a base host URL ending in a slash, an id value, and two
 * relative endpoint names, one for checking for updates and one for reporting update results.
 */
package com.zalvidex.www.hotupdate.constants.UrlName;

public class UrlNameCollection {
    //域名-------------------------------------------------------------------
    public static final String ONILNE_HOST = "https://update-server.example/api/public_api/app/";

    //rn_id------------------------------------------------------------------
    public static final String ONLINE_ID = "111ONLINE_ID";

    //检查更新
    public static final String RN_VERSION = "rnversion";

    //添加更新结果
    public static final String ADD_UPDATE_RESULT = "addUpdateResult";

}
