/*
 * Turns a battery broadcast into a whole percentage, stores it in User.battery and sends it to
 * JavaScript.
 */
package com.game.lhcs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.game.lhcs.User;
import com.game.lhcs.bridge.JSBridge;

// 电量变化广播：电量百分比通知JS
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Broadcasts without a level, or with a non-positive scale, are ignored so the division
        // cannot fail.
        if (level < 0 || scale <= 0) return;
        // Integer division truncates, e.g. level 45 and scale 50 give 4500 / 50 = 90.
        User.battery = level * 100 / scale;
        JSBridge.getInstance().batteryCallJS();
    }
}
