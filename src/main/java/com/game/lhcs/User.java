/*
 * Holds process-wide static state: screen and usable sizes, notch inset, device details, the SDK
 * account and login flags. clear resets only the account strings, mWebParams, loginSuccess and
 * accountCheckSuccess; healthSuccess, SwitchAccount, loginTime, loginFailCount and the device
 * fields keep their values across a logout.
 */
package com.game.lhcs;

// 用户会话及设备状态
public class User {
    // 屏幕尺寸
    public static int screenWidth;
    public static int screenHeight;
    // 可用区域
    public static int usableWidth;
    public static int usableHeight;
    // 刘海屏安全距离
    public static int liuhai;
    // 网络状态、机型、是否模拟器、电量
    public static String networkState = "";
    public static String model = "";
    public static boolean isVirtual;
    public static int battery;

    // SDK 账号
    public static String uid = "";
    public static String userName = "";
    public static String token = "";

    // 登录状态
    public static boolean healthSuccess;
    public static boolean loginSuccess;
    public static boolean accountCheckSuccess;
    public static boolean SwitchAccount;
    public static long loginTime;
    public static int loginFailCount;
    // 登录服返回的参数，交给JS
    public static String mWebParams = "";

    // 清除已登录的账号及其登录状态
    public static void clear() {
        uid = "";
        userName = "";
        token = "";
        mWebParams = "";
        loginSuccess = false;
        accountCheckSuccess = false;
    }
}
