/*
 * Given a request URL and its cookies, returns the list to send instead.
 */
package com.game.webview.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

// 请求发出前可修改要携带的 Cookie
public interface CookieInterceptor {
    List<Cookie> newCookies(HttpUrl url, List<Cookie> cookies);
}
