/*
 * Links the interceptor chain. Each Chain holds the list and an index, and process calls the
 * interceptor at that index with a chain pointing at the next one. An interceptor can answer on
 * its own or call process to defer.
 */
package com.game.webview.offline;

import android.webkit.WebResourceRequest;

import com.game.webview.WebResource;

import java.util.List;

// 拦截器链：依次交给下一个拦截器，最后一个负责加载
public class Chain {
    private final List<ResourceInterceptor> mInterceptors;
    private final int mIndex;
    private final WebResourceRequest mRequest;

    public Chain(List<ResourceInterceptor> interceptors, int index, WebResourceRequest request) {
        mInterceptors = interceptors;
        mIndex = index;
        mRequest = request;
    }

    public WebResourceRequest getRequest() {
        return mRequest;
    }

    public WebResource process(WebResourceRequest request) {
        // Past the end there is nothing left to answer, so the request ends with null.
        if (mIndex >= mInterceptors.size()) return null;
        // Advances by one each call, e.g. with interceptors [A, loader], process at index 0 calls
        // A with a chain at index 1, and A's process call reaches the loader.
        return mInterceptors.get(mIndex).load(new Chain(mInterceptors, mIndex + 1, request));
    }
}
