package com.game.lhcs.bridge;

import org.json.JSONObject;

// JSBridge 回调到 Activity 的接口
public interface IJSBridge {
    // 安卓调用JS
    void evaluateJS(JSONObject value);

    // 登录失败统计
    void loginFail(int code, String msg);
}
