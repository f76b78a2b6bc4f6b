/*
 * Final step of the chain. It copies the WebView request into an OkHttp call, runs it
 * synchronously, and returns the body as a WebResource, or null on failure. Its network
 * interceptor rewrites cache headers by MIME type, so OkHttp's disk cache keeps accepted types for
 * a year and stores nothing else, whatever the server sent. Cookies go through the supplied
 * CookieJar.
 */
package com.game.webview.offline;

import android.util.Log;
import android.webkit.WebResourceRequest;

import com.game.webview.WebResource;
import com.game.webview.config.CacheConfig;
import com.game.webview.config.DefaultMimeTypeFilter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// 链的最后一步：用 OkHttp 加载，按类型强制缓存到磁盘
public class OkHttpResourceLoader implements ResourceInterceptor {
    private static final String TAG = "FastWebView";
    /**
     * Disk cache limit of 200 MiB (200 × 1024 × 1024 bytes); OkHttp evicts older entries past it.
     */
    private static final long CACHE_SIZE = 200L * 1024 * 1024;
    private final OkHttpClient mClient;

    public OkHttpResourceLoader(CacheConfig config, CookieJar cookieJar) {
        final DefaultMimeTypeFilter filter = config.getFilter();
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(config.getCacheDir()), CACHE_SIZE))
                .cookieJar(cookieJar)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 不论服务器的缓存头，需要的类型存盘，其余不存
                        Response response = chain.proceed(chain.request());
                        // A missing header becomes the text "null", which does not parse, so the
                        // response is not kept.
                        MediaType type = MediaType.parse(String.valueOf(response.header("Content-Type")));
                        // Charset and other parameters are dropped so the filter sees a plain
                        // type/subtype.
                        boolean keep = type != null && filter.accept(type.type() + "/" + type.subtype());
                        return response.newBuilder()
                                .removeHeader("Pragma")
                                .removeHeader("Expires")
                                .header("Cache-Control", keep ? "max-age=31536000" : "no-store")
                                .build();
                    }
                })
                .build();
    }

    @Override
    public WebResource load(com.game.webview.offline.Chain chain) {
        WebResourceRequest request = chain.getRequest();
        // Request headers are copied one by one; with duplicate keys, header() replaces, so the
        // last one wins.
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        if (request.getRequestHeaders() != null) {
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Blocks the calling thread until the response arrives, and try-with-resources closes the
        // response on every path.
        try (Response response = mClient.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            // Non-2xx responses give null, so a cache miss with a failed load falls back to the
            // WebView's own request.
            if (!response.isSuccessful() || body == null) {
                Log.d(TAG, "load: 加载失败 " + response.code() + " " + request.getUrl());
                return null;
            }
            MediaType type = body.contentType();
            Charset charset = type == null ? null : type.charset();
            Map<String, String> headers = new HashMap<>();
            // With repeated headers, such as several Set-Cookie lines, only the last value of each
            // name is kept.
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            return new WebResource(response.code(), response.message(), headers,
                    type == null ? "application/octet-stream" : type.type() + "/" + type.subtype(),
                    charset == null ? null : charset.name(), body.bytes());
        } catch (IOException e) {
            Log.d(TAG, "load: 加载失败 " + request.getUrl() + " " + e);
            return null;
        }
    }
}
