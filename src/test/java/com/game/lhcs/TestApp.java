/*
 * Shared helpers for the tests. reset puts every static Config and User field the tests touch back
 * to release defaults, and start builds MainActivity through setup. The other helpers reach the
 * activity's WebView and its "Android" interface, read the last evaluated JavaScript after
 * flushing the main looper, search logged lines, and poll for background results.
 */
package com.game.lhcs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.game.webview.FastWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

// 测试共用：复位静态状态，启动 MainActivity，取它的 WebView 和 JS 接口
final class TestApp {
    /**
     * The statics can keep values between tests, so each test calls reset before it starts the
     * activity.
     */
    static void reset() {
        Config.useHealth = false;
        Config.isRelease = true;
        Config.CDN = "https://cdn.game.example";
        Config.GameUrl = "";
        Config.SDKReady = false;
        Config.JsReady = false;
        Config.testAccount = "test001";
        User.clear();
        User.healthSuccess = false;
        User.loginTime = 0;
        User.loginFailCount = 0;
        User.SwitchAccount = false;
    }

    static void grantSdkPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the WebView and the splash
     * exist on return.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static FastWebView webView(Activity activity) {
        // Expects the WebView as the first child of the content frame; the casts fail if the
        // layout differs.
        return (FastWebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static MainActivity.WebAppInterface js(Activity activity) {
        return (MainActivity.WebAppInterface) shadowOf(webView(activity)).getJavascriptInterface("Android");
    }

    static String lastJs(Activity activity) {
        // Idles first, so that scripts posted through evaluateJS have run before the read.
        idle();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String tag, String text) {
        // Matches on a substring, so a test can check one part of a longer log message.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    // 等后台请求的结果回到主线程
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times 20 ms, about 10 s, flushing the main looper each time. On
        // timeout it returns silently, and the caller's assertions report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static WebResourceRequest request(String url) {
        // A minimal GET request with no headers, just enough for shouldInterceptRequest.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
