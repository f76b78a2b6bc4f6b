/*
 * CookieJar for the OkHttp loader. It reads outgoing cookies from the WebView's CookieManager,
 * passes them through the registered interceptors, and writes cookies from responses back into
 * that same store. The loader's requests and the page therefore share one set of cookies.
 */
package com.game.webview.cookie;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

// 缓存加载使用的 Cookie：与 WebView 的 CookieManager 同步
public class FastCookieManager implements CookieJar {
    private final List<CookieInterceptor> mRequestInterceptors = new ArrayList<>();

    public void addRequestCookieInterceptor(CookieInterceptor interceptor) {
        mRequestInterceptors.add(interceptor);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // CookieManager returns a single "a=1; b=2" header string, or null when there are no
        // cookies for the URL.
        String header = CookieManager.getInstance().getCookie(url.toString());
        if (header != null) {
            // Each pair is parsed against the request URL; pairs that fail to parse are dropped
            // silently.
            for (String pair : header.split(";")) {
                Cookie cookie = Cookie.parse(url, pair.trim());
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }
        // Interceptors run in the order they were added, each receiving the list the previous one
        // returned.
        for (CookieInterceptor interceptor : mRequestInterceptors) {
            cookies = interceptor.newCookies(url, cookies);
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            // Stored one cookie at a time under the response URL, so the WebView sees them on its
            // next request.
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
    }
}
