/*
 * Runs MainActivity under Robolectric as a manual launcher and prints what happens. It grants the
 * SDK permissions, starts the activity, and prints the URL and extra headers the WebView loaded.
 * It then advances the main looper in 60 steps of 100 ms of simulated time, about 6 s in all,
 * printing the splash state every 20 steps and once at the end. Last, it prints the final
 * JavaScript the page was sent.
 */
package com.game.lhcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

// 启动器：本应用的宿主是 Robolectric。创建 MainActivity，运行主线程消息队列，打印日志及界面显示的内容。
// 启动：mvn -q test -Dtest=Launcher （不属于测试，mvn test 不运行它）
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws InterruptedException {
        // Routes android.util.Log output to the console, so app logs interleave with the
        // launcher's own lines.
        ShadowLog.stream = System.out;
        // 用户同意 SDK 所需的权限
        TestApp.grantSdkPermissions();
        WebView webView = TestApp.webView(TestApp.start());
        System.out.println("[启动器] WebView 加载: " + shadowOf(webView).getLastLoadedUrl()
                + " 请求头: " + shadowOf(webView).getLastAdditionalHttpHeaders());
        // Each step runs the main-thread work that falls due within the next 100 ms of simulated
        // time. The 50 ms real sleep gives background threads time to post their results back.
        // show() runs at i = 0, 20 and 40.
        for (int i = 0; i < 60; i++) {
            if (i % 20 == 0) show();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        show();
        System.out.println("[启动器] 最后调用的JS: " + shadowOf(webView).getLastEvaluatedJavascript());
    }

    // 打印闪屏界面显示的内容
    private static void show() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is null if none was ever shown, and it is no longer showing once the
        // splash has been dismissed.
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("[启动器] 闪屏已关闭");
            return;
        }
        TextView health = dialog.findViewById(R.id.health_text);
        TextView tips = dialog.findViewById(R.id.tips_text);
        // Prints the health advisory text flattened to one line when it is visible; otherwise it
        // prints a placeholder for the splash image.
        System.out.println("[启动器] 闪屏: " + (health.getVisibility() == View.VISIBLE
                ? health.getText().toString().replace('\n', ' ') : "闪屏图片")
                + " | 提示语: " + tips.getText());
    }
}
