/*
 * Holds the WeChat app ID string as a shared constant.
 */
package com.sellatra;

public class Constants {
    // APP_ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
