/*
 * Writes a game error code and message to the Android error log; it keeps no state.
 */
package com.game.lhcs.manager;

import android.util.Log;

// 游戏错误日志
public class LogManager {
    private static final String TAG = "LogManager";

    public void logGameError(int code, String msg) {
        Log.e(TAG, "游戏错误 code = " + code + ", msg = " + msg);
    }
}
