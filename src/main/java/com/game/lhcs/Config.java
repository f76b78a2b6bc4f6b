package com.game.lhcs;

// 游戏配置与运行标识
public class Config {
    // 是否显示健康游戏忠告
    public static boolean useHealth = true;
    // 是否为发行版（接入SDK登录与支付）
    public static boolean isRelease = true;

    // SDK 参数
    public static String ProductCode = "lhcs_product_code";
    public static String ProductKey = "lhcs_product_key";

    // 游戏资源CDN地址
    public static String CDN = "https://cdn.game.example";
    // 游戏入口地址，为空时使用 CDN + "/index_webview.html"
    public static String GameUrl = "";

    // SDK 是否完成初始化
    public static boolean SDKReady = false;
    // JS 是否准备就绪
    public static boolean JsReady = false;

    // 是否为提审版本
    public static boolean isArraign = false;
    // 渠道标识
    public static String ad = "quick";

    // 非发行版测试登录使用的代理和账号
    public static String testAgent = "test";
    public static String testAccount = "test001";
}
