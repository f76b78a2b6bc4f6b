/*
 * Unit tests of MainActivity and its JS bridge under Robolectric, run with the statics reset and
 * no server. Each test starts the activity through TestApp and calls the WebAppInterface methods
 * or WebViewClient callbacks that the page would trigger. It flushes the main looper and then
 * checks one or more of these: the last JavaScript evaluated, the splash dialog, started intents,
 * or log lines under the MainActivity_WebView, LogManager and QuickSDK(stub) tags.
 */
package com.game.lhcs;

import static com.game.lhcs.TestApp.js;
import static com.game.lhcs.TestApp.lastJs;
import static com.game.lhcs.TestApp.logged;
import static com.game.lhcs.TestApp.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.lhcs.bridge.JSBridge;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Matches the tag MainActivity logs under, so logged(TAG, ...) finds its messages.
     */
    private static final String TAG = "MainActivity_WebView";

    @Before
    public void setUp() {
        TestApp.reset();
    }

    /**
     * Reads the tips text of the most recent dialog, which in these tests is the splash. It throws
     * if no dialog has been shown.
     */
    private static TextView tips() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.tips_text);
    }

    @Test
    public void startShowsSplashAndLoadsGameUrlWithHeaderAndCookie() {
        MainActivity activity = TestApp.start();
        WebView webView = webView(activity);
        // Config.GameUrl is reset to empty, and the test expects start to load the page built from
        // Config.CDN with the custom header, and to set the cookie for Config.GameUrl.
        assertEquals("https://cdn.game.example/index_webview.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("test", shadowOf(webView).getLastAdditionalHttpHeaders().get("custom"));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(Config.GameUrl).contains("custom=12345678910"));
        assertTrue(User.screenWidth > 0);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        assertEquals("正在加载游戏资源…", tips().getText().toString());
    }

    @Test
    public void bundledFilesAnsweredFromAssetsWithMimeTypeAndCors() throws Exception {
        MainActivity activity = TestApp.start();
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // The ?v=2 query still maps to the bundled asset, served as JSON.
        WebResourceResponse json = client.shouldInterceptRequest(webView(activity),
                TestApp.request(Config.CDN + "/resource/default.res.json?v=2"));
        assertEquals("application/json", json.getMimeType());
        assertEquals("{\"groups\":[],\"resources\":[]}", new String(json.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A font on another host is served from the bundle too, with the CDN as the allowed
        // origin. The size check only shows that a real file came back rather than an empty one.
        WebResourceResponse font = client.shouldInterceptRequest(webView(activity),
                TestApp.request("https://fonts.game.example/any/name.ttf"));
        assertEquals("font/ttf", font.getMimeType());
        assertEquals(Config.CDN, font.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertTrue(font.getData().readAllBytes().length > 1000);
    }

    @Test
    public void gameLinksStayInWebViewOthersGoToSystem() {
        MainActivity activity = TestApp.start();
        WebViewClient client = shadowOf(webView(activity)).getWebViewClient();
        // Both kinds of link return true. A link under the CDN is loaded in the WebView itself,
        // while any other link starts an ACTION_VIEW intent and leaves the last loaded URL
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), Config.CDN + "/page2.html"));
        assertEquals(Config.CDN + "/page2.html", shadowOf(webView(activity)).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "https://www.other.example/"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.other.example/", intent.getDataString());
        assertEquals(Config.CDN + "/page2.html", shadowOf(webView(activity)).getLastLoadedUrl());

        // With checkActivities(true), Robolectric throws when no activity resolves an intent. The
        // market: link therefore takes the app's "cannot open" branch and gets logged.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView(activity), "market://details?id=x");
        assertTrue(logged(TAG, "无法打开: market://details?id=x"));
    }

    @Test
    public void jsReadyShowsTipsTellsJsAndReloginsAgain() {
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        // reset sets isRelease to true, so the first JS-ready reports release as "1" and keeps the
        // splash showing.
        assertEquals("javascript:A2J_JSCall({\"name\":\"N2J_IS_RELEASE\",\"value\":\"1\"})", lastJs(activity));
        assertTrue(Config.JsReady);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正在加载游戏资源…", tips().getText().toString());

        // A second JS-ready counts as a reconnect. Because reset left SDKReady false, the app
        // switches the tips to "logging in" and logs a retry of the SDK connection.
        js(activity).J2A_JSReady("");
        TestApp.idle();
        assertEquals("正在登录游戏…", tips().getText().toString());
        assertTrue(logged(TAG, "relogin: 尝试重新连接SDK"));
    }

    @Test
    public void appVersionTold() {
        MainActivity activity = TestApp.start();
        JSBridge.getInstance().appVersionCallJS();
        assertEquals("javascript:A2J_JSCall({\"name\":\"N2J_APP_VERSION\",\"value\":\"1.0.0\"})", lastJs(activity));
    }

    @Test
    public void codeReadyDismissesSplash() {
        MainActivity activity = TestApp.start();
        // The dismissal runs on the main looper, so idle() is needed before the check.
        js(activity).J2A_CodeReady("");
        TestApp.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Walks the SDKLogin guards in order, each step clearing the guard before it: SDK not
     * initialised, health splash still pending, already logged in, retry too soon after loginTime,
     * and non-release build. None of them reach the SDK login, so uid stays empty.
     */
    @Test
    public void sdkLoginGuards() {
        MainActivity activity = TestApp.start();
        activity.SDKLogin();
        assertTrue(logged(TAG, "SDK未完成初始化"));
        Config.SDKReady = true;
        Config.useHealth = true;
        activity.SDKLogin();
        assertTrue(logged(TAG, "请等待健康忠告闪屏结束"));
        User.healthSuccess = true;
        User.loginSuccess = true;
        activity.SDKLogin();
        assertTrue(logged(TAG, "已成功登录，无需再次登录"));
        User.loginSuccess = false;
        // Setting loginTime to now makes the gap since the last attempt about zero.
        User.loginTime = System.currentTimeMillis();
        activity.SDKLogin();
        assertTrue(logged(TAG, "再次登录间隔过短"));
        Config.isRelease = false;
        activity.SDKLogin();
        assertTrue(logged(TAG, "SDK登录测试时屏蔽"));
        assertEquals("", User.uid);
    }

    @Test
    public void loadTimeoutCountsAsLoginFail() {
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        TestApp.idle();
        // One second before LOAD_TIMEOUT, no code 102 has been logged yet. Advancing another 1000
        // ms reaches the timeout, which logs 102 and counts one failed login.
        shadowOf(Looper.getMainLooper()).idleFor(JSBridge.LOAD_TIMEOUT - 1000, TimeUnit.MILLISECONDS);
        assertFalse(logged("LogManager", "code = 102"));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertTrue(logged("LogManager", "code = 102"));
        assertEquals(1, User.loginFailCount);
    }

    @Test
    public void payAnswersUnpaidWithRoleTimeInSeconds() {
        MainActivity activity = TestApp.start();
        // 1700000000123 ms becomes 1700000000 s, since the trailing 123 ms are dropped. The pay
        // stub always answers unpaid, so onFailed gets logged.
        js(activity).J2A_SDKPay("{\"gorder\":\"G1\",\"money\":600,\"rate\":10,\"roleCreateTime\":1700000000123}");
        TestApp.idle();
        assertTrue(logged(TAG, "roleCreateTime=1700000000,"));
        assertTrue(logged(TAG, "onFailed: 支付失败"));

        // Input that is not JSON must not throw. In a non-release build, order G2 is expected
        // never to reach the SDK's pay call.
        js(activity).J2A_SDKPay("not json");
        Config.isRelease = false;
        js(activity).J2A_SDKPay("{\"gorder\":\"G2\"}");
        TestApp.idle();
        assertFalse(logged("QuickSDK(stub)", "G2"));
    }

    @Test
    public void roleReportSendsTypes245Only() {
        MainActivity activity = TestApp.start();
        com.quicksdk.User sdkUser = com.quicksdk.User.getInstance();
        // reportType 2 reports a created role. 1700000000999 ms becomes "1700000000", which rounds
        // down.
        js(activity).J2A_SDKRoleLog("{\"reportType\":2,\"roleCreateTime\":1700000000999}");
        TestApp.idle();
        assertTrue(sdkUser.isCreateRole());
        assertEquals("1700000000", sdkUser.getGameRoleInfo().getRoleCreateTime());
        js(activity).J2A_SDKRoleLog("{\"reportType\":4}");
        TestApp.idle();
        assertFalse(sdkUser.isCreateRole());
        GameRoleInfo levelUp = sdkUser.getGameRoleInfo();
        // Types 1 and 3 are not reported, so the stored role info stays the very same object as
        // after type 4. Type 5 replaces it.
        js(activity).J2A_SDKRoleLog("{\"reportType\":1}");
        js(activity).J2A_SDKRoleLog("{\"reportType\":3}");
        TestApp.idle();
        assertSame(levelUp, sdkUser.getGameRoleInfo());
        js(activity).J2A_SDKRoleLog("{\"reportType\":5}");
        TestApp.idle();
        assertNotEquals(levelUp, sdkUser.getGameRoleInfo());
    }

    @Test
    public void logoutReloadAndSwitchAccount() {
        MainActivity activity = TestApp.start();
        // Logout asks the page to reload through reloadGame(true).
        js(activity).J2A_SDKLogout();
        assertEquals("javascript:reloadGame(true)", lastJs(activity));

        User.uid = "old";
        User.loginSuccess = true;
        // Reload with switching clears the login, marks SwitchAccount, shows the splash again and
        // tells the page N2J_AGAIN.
        js(activity).J2A_ReloadGame(true);
        assertEquals("javascript:A2J_JSCall({\"name\":\"N2J_AGAIN\",\"value\":\"1\"})", lastJs(activity));
        assertEquals("", User.uid);
        assertFalse(User.loginSuccess);
        assertTrue(User.SwitchAccount);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A switch-account success stores the new uid and token.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("new", "新账号", "t"));
        assertEquals("new", User.uid);
        assertEquals("t", User.token);
    }

    @Test
    public void agreementPrivacyAndFilingOpenInBrowser() {
        MainActivity activity = TestApp.start();
        js(activity).J2A_ShowUserAgrement();
        TestApp.idle();
        assertEquals("https://www.publisher.example/agreement.html", shadowOf(activity).getNextStartedActivity().getDataString());
        js(activity).J2A_ShowPrivacy();
        TestApp.idle();
        assertEquals("https://www.publisher.example/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());
        js(activity).J2A_JumpBeianWeb();
        TestApp.idle();
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceReportsToJs() {
        MainActivity activity = TestApp.start();
        // Firing the global layout listener makes the app report the usable screen size to the
        // page.
        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(lastJs(activity).contains("N2J_USABLE_SIZE\",\"value\":{\"width\":" + User.usableWidth));
        activity.checkNetWorkState();
        assertTrue(lastJs(activity).contains("N2J_NETWORK"));
        activity.checkModel();
        assertTrue(lastJs(activity).contains("N2J_MODEL"));
        activity.checkVirtual();
        assertTrue(lastJs(activity).contains("N2J_IS_VIRTUAL"));
        activity.checkBattery();
        // checkBattery registers the battery receiver. A level of 40 on a scale of 50 gives 40 *
        // 100 / 50 = 80 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals("javascript:A2J_JSCall({\"name\":\"N2J_BATTERY\",\"value\":80})", lastJs(activity));
    }

    @Test
    public void backKeyShowsExitDialogAndExitFinishes() {
        MainActivity activity = TestApp.start();
        User.uid = "someone";
        Config.JsReady = true;
        // Back with a logged-in user and a ready page shows the exit dialog and returns true
        // without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // 不推进主线程时钟：退出后 500 ms 会 System.exit
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs only the tasks already due and does not advance the clock, so the delayed
        // exit never fires.
        TestApp.idle();
        assertTrue(activity.isFinishing());
        assertEquals("", User.uid);
        assertFalse(Config.JsReady);
    }

    @Test
    public void lifecycleReachesWebViewSdkAndReleases() {
        // Builds the activity through a controller instead of TestApp.start, so the test can drive
        // pause, stop, newIntent and destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = webView(activity);
        controller.pause().stop();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        assertTrue(logged("QuickSDK(stub)", "onStop"));
        controller.newIntent(new Intent("again"));
        assertTrue(logged("QuickSDK(stub)", "onNewIntent"));
        // Denying the permission request still ends with the SDK initialised.
        activity.onRequestPermissionsResult(1001, new String[]{"p"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Config.SDKReady);
        // Registers the battery receiver, so the empty receiver list after destroy shows that it
        // was unregistered.
        activity.checkBattery();
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        // After destroy, calls to JS no longer reach the WebView, and the last evaluated script
        // stays unchanged.
        JSBridge.getInstance().callJS("after", "destroy");
        TestApp.idle();
        assertEquals(last, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageTimingLogged() {
        MainActivity activity = TestApp.start();
        // The page-timing interface is registered as "android", separately from the "Android"
        // bridge, and it is the activity itself.
        Object page = shadowOf(webView(activity)).getJavascriptInterface("android");
        ((MainActivity) page).sendResource("{\"navigationStart\":1000,\"requestStart\":1010,\"responseEnd\":1060,"
                + "\"domInteractive\":1100,\"domComplete\":1300,\"domContentLoadedEventEnd\":1200,\"loadEventEnd\":1400}");
        // 1060 - 1010 = 50 ms for the request, and 1400 - 1000 = 400 ms for the load.
        assertTrue(logged(TAG, "request cost time: 50ms"));
        assertTrue(logged(TAG, "dom build time: 200ms."));
        assertTrue(logged(TAG, "dom ready time: 200ms."));
        assertTrue(logged(TAG, "load time: 400ms."));
    }

    @Test
    public void toastLogged() {
        js(TestApp.start()).J2A_ShowToast("你好");
        assertTrue(logged(TAG, "showToast: 你好"));
    }

    @Test
    public void evaluateJsRunsOnMainThreadWhileAlive() throws Exception {
        MainActivity activity = TestApp.start();
        activity.evaluateJS(new JSONObject().put("name", "x"));
        // evaluateJS only posts the work, so the WebView has not run it yet. lastJs idles the
        // looper first and then finds it.
        assertNotEquals("javascript:A2J_JSCall({\"name\":\"x\"})", shadowOf(webView(activity)).getLastEvaluatedJavascript());
        assertEquals("javascript:A2J_JSCall({\"name\":\"x\"})", lastJs(activity));
        activity.evaluateJS(new JSONObject().put("name", "y"));
        activity.finish();
        // "y" was posted before finish, so it is dropped and "x" stays the last script.
        assertEquals("javascript:A2J_JSCall({\"name\":\"x\"})", lastJs(activity));
    }
}
