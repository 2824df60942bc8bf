/*
 * Holds one reply's raw body and headers, plus returndata parsed from that body.
 */
package com.jaltavan.quanz.mvp.system.third.net;

import okhttp3.Headers;

public class AppOKHttpRequestResult {
    public Headers headers;
    public String responseStr;
    public String returndata;
}
