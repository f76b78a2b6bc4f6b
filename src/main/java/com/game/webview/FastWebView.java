/*
 * WebView that puts a FastWebViewClient around every client set on it. For each request the page's
 * own client is asked first; if it returns null, a GET request goes through the added interceptors
 * in order and then through the OkHttp disk loader. This only happens after setCacheMode has
 * selected FORCE. The loader and the interceptors share this view's FastCookieManager.
 */
package com.game.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.webview.config.CacheConfig;
import com.game.webview.config.FastCacheMode;
import com.game.webview.cookie.FastCookieManager;
import com.game.webview.offline.Chain;
import com.game.webview.offline.OkHttpResourceLoader;
import com.game.webview.offline.ResourceInterceptor;

import java.util.ArrayList;
import java.util.List;

// 带一级缓存的 WebView：页面的 WebViewClient 未应答的请求由缓存应答
public class FastWebView extends WebView {
    private final List<ResourceInterceptor> mInterceptors = new ArrayList<>();
    private final FastCookieManager mCookieManager = new FastCookieManager();
    // 缓存模式为 FORCE 时的最后一步加载，否则为 null
    private ResourceInterceptor mLoader;

    public FastWebView(Context context) {
        super(context);
    }

    public void setCacheMode(FastCacheMode mode, CacheConfig config) {
        // Builds a new loader, with its own OkHttp client and cache, on each call; any mode other
        // than FORCE, including null, turns loading off.
        mLoader = mode == FastCacheMode.FORCE ? new OkHttpResourceLoader(config, mCookieManager) : null;
    }

    public void addResourceInterceptor(ResourceInterceptor interceptor) {
        mInterceptors.add(interceptor);
    }

    public FastCookieManager getFastCookieManager() {
        return mCookieManager;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Wraps every client, so shouldInterceptRequest can fall back to the cache even though
        // callers pass a plain WebViewClient.
        super.setWebViewClient(new FastWebViewClient(client));
    }

    // 经过拦截器链加载，最后一步走磁盘缓存
    private WebResourceResponse loadResource(WebResourceRequest request) {
        // Non-GET requests are left to the WebView, since the loader copies only the URL and
        // headers, not a request body.
        if (mLoader == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        // Copies the list per request so the loader is always the last step and the field itself
        // never grows.
        List<ResourceInterceptor> interceptors = new ArrayList<>(mInterceptors);
        interceptors.add(mLoader);
        WebResource resource = new Chain(interceptors, 0, request).process(request);
        return resource == null ? null : resource.toWebResourceResponse();
    }

    // 保持页面的 WebViewClient 原样工作
    private class FastWebViewClient extends WebViewClient {
        private final WebViewClient mClient;

        FastWebViewClient(WebViewClient client) {
            mClient = client;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return mClient.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A response from the page's client wins, and the cache path runs only when that
            // client returns null.
            WebResourceResponse response = mClient.shouldInterceptRequest(view, request);
            return response != null ? response : loadResource(request);
        }
    }
}
