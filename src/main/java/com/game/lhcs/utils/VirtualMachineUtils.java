/*
 * Guesses whether the app runs on an emulator by comparing Build fields with known emulator
 * values.
 */
package com.game.lhcs.utils;

import android.content.Context;
import android.os.Build;

// 模拟器检测
public class VirtualMachineUtils {
    // 根据 Build 信息判断是否为模拟器
    public static boolean isVirtual(Context context) {
        // Returns true as soon as any one check matches. The context parameter is not read, and a
        // real device with matching Build values is also reported as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
