/*
 * Single shared object that wraps native values as {"name": ..., "value": ...} JSON and passes
 * them to the registered IJSBridge, which runs the JavaScript. Most methods read a field of User
 * or VersionManager and send it under a fixed N2J_ name. It also runs a 30-second load timer on
 * the main looper: doDelay re-arms it, clear cancels it, and when it fires before
 * User.loginSuccess is set, the callback's loginFail gets code 102.
 */
package com.game.lhcs.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.lhcs.User;
import com.game.lhcs.manager.VersionManager;

import org.json.JSONException;
import org.json.JSONObject;

// 安卓通知JS的桥接，单例
public class JSBridge {
    private static final String TAG = "JSBridge";
    // 加载超时判定时间
    public static final long LOAD_TIMEOUT = 30000;

    private static JSBridge instance;
    private IJSBridge mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads calling at the same time cannot each create their own instance.
     */
    public static synchronized JSBridge getInstance() {
        if (instance == null) {
            instance = new JSBridge();
        }
        return instance;
    }

    public void setCallback(IJSBridge callback) {
        mCallback = callback;
    }

    // 组装一个JSON值交给 Activity 调用JS
    public void callJS(String name, Object value) {
        // With no callback registered the value is dropped, not queued, so anything sent before
        // setCallback is lost.
        if (mCallback == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("value", value);
            mCallback.evaluateJS(json);
        } catch (JSONException e) {
            Log.e(TAG, "callJS: " + name, e);
        }
    }

    public void usableHeightCallJS() {
        try {
            // The value is a nested JSON object, e.g.
            // {"name":"N2J_USABLE_SIZE","value":{"width":1080,"height":2200}}.
            callJS("N2J_USABLE_SIZE", new JSONObject().put("width", User.usableWidth).put("height", User.usableHeight));
        } catch (JSONException e) {
            Log.e(TAG, "usableHeightCallJS", e);
        }
    }

    public void liuhaiCallJS() {
        callJS("N2J_LIUHAI", User.liuhai);
    }

    public void networkCallJS() {
        callJS("N2J_NETWORK", User.networkState);
    }

    public void ModelCallJS() {
        callJS("N2J_MODEL", User.model);
    }

    public void isVirtualCallJS() {
        // Sent as the strings "1" and "0" rather than as a JSON boolean.
        callJS("N2J_IS_VIRTUAL", User.isVirtual ? "1" : "0");
    }

    public void batteryCallJS() {
        callJS("N2J_BATTERY", User.battery);
    }

    // 登录服返回的参数
    public void WebParamsCallJS() {
        callJS("N2J_WEB_PARAMS", User.mWebParams);
    }

    public void appVersionCallJS() {
        callJS("N2J_APP_VERSION", VersionManager.appVersion);
    }

    // 让网页再次执行加载流程
    public void againCallJS() {
        callJS("N2J_AGAIN", "1");
    }

    // 一段时间后仍未登录游戏，判定为加载失败
    public void doDelay() {
        // Removing first makes each call restart the full 30 seconds instead of stacking timers;
        // the last doDelay call decides when the timeout fires.
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, LOAD_TIMEOUT);
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // Reads loginSuccess only when the timer fires, so a login completed within 30 seconds
            // suppresses the failure even without a call to clear.
            if (!User.loginSuccess && mCallback != null) {
                mCallback.loginFail(102, "游戏加载超时！");
            }
        }
    };

    // 取消未执行的超时判定
    public void clear() {
        // Cancels only the load timer; the callback stays registered.
        mHandler.removeCallbacks(mTimeout);
    }
}
