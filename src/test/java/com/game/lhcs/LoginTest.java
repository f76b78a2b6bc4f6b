/*
 * Exercises the login path against a local HTTPS game server, which is started on port 443 after
 * the static Config and User state is reset and stopped after each test. The tests drive login
 * through the health splash, JS-ready in a non-release build, a server error, a non-JSON answer,
 * an unreachable server and an SDK login failure. Each test polls with waitFor until the
 * background results reach the main thread. It then checks the JavaScript handed to the WebView,
 * the splash tips text and the logged codes.
 */
package com.game.lhcs;

import static com.game.lhcs.TestApp.js;
import static com.game.lhcs.TestApp.lastJs;
import static com.game.lhcs.TestApp.logged;
import static com.game.lhcs.TestApp.waitFor;
import static com.game.lhcs.TestApp.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;

// 登录：游戏服替身在本机 443 端口（运行设置把登录服域名指向本机）
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HttpsServer server;

    /**
     * Resets the statics before starting the server, so every test begins from release defaults
     * with test account test001.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = GameServer.start(443, System.getProperty("game.keystore"), new File("stubs/cdn"));
    }

    @After
    public void tearDown() {
        // The server is null here when noAnswerReloginsTenTimesThenReloadsPage has already stopped
        // it.
        if (server != null) server.stop(0);
    }

    @Test
    public void healthAdvisoryThenReleaseLoginHandsAnswerToJs() throws Exception {
        Config.useHealth = true;
        TestApp.grantSdkPermissions();
        MainActivity activity = TestApp.start();
        assertTrue(Config.SDKReady);
        TextView health = ShadowDialog.getLatestDialog().findViewById(R.id.health_text);
        assertEquals(View.VISIBLE, health.getVisibility());
        assertTrue(health.getText().toString().startsWith("健康游戏忠告"));
        assertEquals("", User.uid);

        // Advancing 3 s of simulated time lets the health splash run to its end. The test then
        // expects healthSuccess and a guest_ uid from the SDK login.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(User.healthSuccess);
        assertTrue(User.uid.startsWith("guest_"));
        waitFor(() -> User.loginSuccess);
        // The login answer is a JSON string nested as the value inside the A2J_JSCall payload, so
        // its own quotes arrive escaped as \".
        assertTrue(lastJs(activity).contains("N2J_WEB_PARAMS\",\"value\":\"{\\\"errno\\\":0,\\\"account\\\":\\\"" + User.uid));
    }

    @Test
    public void sandboxLoginOnJsReadyInNonReleaseBuild() throws Exception {
        // In a non-release build, JS-ready triggers the sandbox login with Config.testAccount.
        // With test001 from reset, the account handed back is expected to be test_test001.
        Config.isRelease = false;
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        waitFor(() -> User.loginSuccess);
        assertTrue(lastJs(activity).contains("\\\"account\\\":\\\"test_test001\\\""));
    }

    @Test
    public void serverErrorShownRedOnSplash() throws Exception {
        Config.isRelease = false;
        // An empty test account is expected to make the server answer with the "missing test
        // account" error, which the splash shows in red.
        Config.testAccount = "";
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tips_text);
        waitFor(() -> tips.getText().toString().equals("缺少测试账号"));
        assertEquals("缺少测试账号", tips.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertFalse(User.loginSuccess);
    }

    @Test
    public void answerThatIsNotJsonCountsAsLoginFail() throws Exception {
        Config.isRelease = false;
        // Replaces the sandbox login handler so that it answers HTTP 200 with an HTML body instead
        // of JSON.
        server.removeContext("/GameWeb/SandBoxLogin");
        server.createContext("/GameWeb/SandBoxLogin", exchange -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        // Also stops waiting if login wrongly succeeds, so the assertFalse below fails at once
        // instead of after the full waitFor timeout.
        waitFor(() -> logged("LogManager", "code = 104") || User.loginSuccess);
        assertFalse(User.loginSuccess);
        assertFalse(lastJs(activity).contains("N2J_WEB_PARAMS"));
    }

    @Test
    public void noAnswerReloginsTenTimesThenReloadsPage() throws Exception {
        // With the server stopped, every login request fails. The test waits for the page reload
        // that ends the retries, then expects exactly one reload, the fail count back at 0, and
        // log code 103.
        server.stop(0);
        server = null;
        TestApp.grantSdkPermissions();
        MainActivity activity = TestApp.start();
        js(activity).J2A_JSReady("");
        waitFor(() -> shadowOf(webView(activity)).getReloadInvocations() > 0);
        assertEquals(1, shadowOf(webView(activity)).getReloadInvocations());
        assertEquals(0, User.loginFailCount);
        assertTrue(logged("LogManager", "code = 103"));
        assertTrue(logged("MainActivity_WebView", "relogin: 尝试重新连接账号登录"));
    }

    @Test
    public void sdkLoginFailureClearsUserAndLogsInAgain() throws Exception {
        TestApp.grantSdkPermissions();
        MainActivity activity = TestApp.start();
        User.uid = "old";
        // Calls the registered login notifier's onFailed directly. This is expected to log code
        // 101, drop the old uid and log in again, which yields a new guest_ uid.
        QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "网络错误");
        assertTrue(logged("LogManager", "code = 101"));
        assertTrue(User.uid.startsWith("guest_"));
        waitFor(() -> User.loginSuccess);
        assertTrue(lastJs(activity).contains("N2J_WEB_PARAMS"));
    }
}
