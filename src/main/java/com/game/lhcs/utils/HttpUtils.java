/*
 * Performs HTTP GET requests. doGetAsyn builds the query string with toQuery, runs doGet on a new
 * background thread, and posts the body back to the main looper. Any failure is reported to the
 * callback as null, not as an exception.
 */
package com.game.lhcs.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

// Http 请求工具
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Used for both the connect and read timeouts, in milliseconds, so a stalled request can take
     * up to about 20 seconds in total.
     */
    private static final int TIMEOUT = 10000;

    public interface CallBack {
        // 请求结果，失败时为 null
        void onRequestComplete(String result);
    }

    // 异步 GET，参数拼接在地址后，结果回到主线程
    public static void doGetAsyn(String url, JSONObject params, CallBack callBack) {
        // Each call starts its own thread; there is no pool or limit on how many requests run at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = doGet(url + "?" + toQuery(params));
                // Delivers the result on the main thread so the callback can update views
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onRequestComplete(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Joins URL-encoded pairs with "&", e.g. {"a":1,"b":"x y"} gives "a=1&b=x+y". The pair order
     * follows the JSONObject's key iteration.
     */
    private static String toQuery(JSONObject params) {
        StringBuilder query = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                    .append("=")
                    .append(URLEncoder.encode(String.valueOf(params.opt(key)), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    private static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, including other 2xx codes such as 204, is treated as a
            // failure and returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "doGet: " + conn.getResponseCode() + " " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return StringUtils.readString(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "doGet: 请求失败 " + url + " " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
