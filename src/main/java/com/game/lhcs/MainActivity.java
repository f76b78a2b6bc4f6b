/*
 * Runs a web game inside a full-screen FastWebView and ties it both to the QuickSDK account,
 * payment and exit services and to a JavaScript layer. onCreate sets up the window, the splash
 * dialog, the SDK notifiers, the WebView settings, an interceptor that serves bundled assets,
 * cookies and two JS interfaces, and then loads the game URL. Login needs both JS ready and SDK
 * init, then runs SDKLogin, the SDK login notifier, httpLogin and httpLoginSuccess, with loginFail
 * and relogin retrying. State is shared through static fields of User and Config. Calls from
 * native code to JS go through the JSBridge singleton and evaluateJS.
 */
package com.game.lhcs;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.game.lhcs.bridge.IJSBridge;
import com.game.lhcs.bridge.JSBridge;
import com.game.lhcs.manager.LogManager;
import com.game.lhcs.manager.VersionManager;
import com.game.lhcs.receiver.BatteryReceiver;
import com.game.lhcs.utils.HttpUtils;
import com.game.lhcs.utils.NetworkUtils;
import com.game.lhcs.utils.StringUtils;
import com.game.lhcs.utils.VirtualMachineUtils;
import com.game.webview.FastWebView;
import com.game.webview.WebResource;
import com.game.webview.config.CacheConfig;
import com.game.webview.config.DefaultMimeTypeFilter;
import com.game.webview.config.FastCacheMode;
import com.game.webview.cookie.CookieInterceptor;
import com.game.webview.offline.Chain;
import com.game.webview.offline.ResourceInterceptor;
import com.google.gson.Gson;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IJSBridge
{
    private static String TAG = "MainActivity_WebView";
    private FastWebView webView;
    /**
     * Set in onCreate just before the WebView is created. MonitorWebChromeClient subtracts it from
     * the time the first page title arrives.
     */
    private long startTime;
    private View mChildOfContent;
    private long initStartTime;
    /**
     * Holds the same object as this. It is used where the code runs inside anonymous or inner
     * classes, such as the pay call and the SDK logout posted from WebAppInterface.
     */
    private Activity mMainActivity;

    private LogManager logManager;

    /**
     * The request code for the phone-state and storage permission request.
     * onRequestPermissionsResult acts only on this code, and both of its branches initialise the
     * SDK.
     */
    private static final int REQUESTCODE = 1001;

    /**
     * Decides which resource paths shouldInterceptRequest serves from the APK assets instead of
     * the network. Its version data must be loaded before the first WebView request.
     */
    private VersionManager versionManager;
    /**
     * Shows the health notice or the splash and the loading or login tips. It is dismissed when JS
     * reports J2A_CodeReady, and it shows the server's error text when the HTTP login is refused.
     */
    public SplashDialog mSplashDialog; // 闪屏界面

    /**
     * A null value means no receiver is registered. checkBattery registers one at most once, and
     * onDestroy unregisters it and sets the field back to null.
     */
    private BatteryReceiver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured first so that callbacks created later in this method can refer to the activity.
        mMainActivity = this;

        // 适配屏幕安全区域、屏幕常亮 不全面屏游戏需要此桶代码
        GameAdapterBefore();

        // 版本管理系统初始化
        versionManager = new VersionManager(this);
        // Loaded before the WebView is created, because shouldInterceptRequest calls
        // versionManager.inAsset on every request from the page.
        versionManager.loadVersion();
        Log.d(TAG, "GameAdapter: 版本管理初始化完成");

        // 日志管理初始化
        logManager = new LogManager();

        // 初始化闪屏
        mSplashDialog = new SplashDialog(this);
        // This callback is the path by which the health notice unlocks login. User.healthSuccess
        // must be set before SDKLogin runs, because SDKLogin returns early while useHealth is on
        // and healthSuccess is false.
        mSplashDialog.setOnHealthCallback(new SplashDialog.OnHealthCallback() {
            @Override
            public void onHealthShown() {
                Log.d(TAG, "健康忠告已显示");
                User.healthSuccess = true;
                // 在这里执行健康忠告显示完成后的操作
                SDKLogin();
            }
        });

        // 显示启动界面
        if (Config.useHealth) {
            // With useHealth on, the health notice shows first and its callback starts SDKLogin.
            // Otherwise the plain splash shows, and login waits for JS and the SDK to be ready.
            mSplashDialog.showHealth();
        }else{
            mSplashDialog.showSplash();
        }
        // 显示加载提示语
        mSplashDialog.showLoadingTips();

        // SDK相关
        if(Config.isRelease){
            // 注册SDK生命周期
            Sdk.getInstance().onCreate(MainActivity.this);

            // 注册SDK的各种回调
            SDKInitCallback();
            // All notifiers are set before any init call below, so the init result and the later
            // login, logout, pay and exit results always find a listener.
            SDKAccountCallback();
            SDKLogoutCallback();
            SDKSwitchAccountCallback();
            SDKPayCallback();
            SDKExitCallback();

            // sdk初始化 知道如何获取权限可删除
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M and later the SDK starts here only if both permissions are already
                // granted. Otherwise the permissions are requested, and init happens in
                // onRequestPermissionsResult. An exception during the check falls back to the same
                // request.
                try {
                    // 获取电话状态权限， 获取外部存储读写权限
                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // 权限可用， 执行可用权限相关逻辑
                        Sdk.getInstance().init(MainActivity.this, Config.ProductCode, Config.ProductKey);
                        // 需要登录
                    } else {
                        // 没有权限,请求权限，执行没权限的逻辑（比如退出app等）
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
                    }
                } catch (Exception e) {
                    // 请求权限
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
                }
            } else {
                // Before Android M, permissions are granted at install time, so the SDK is
                // initialised at once.
                Sdk.getInstance().init(MainActivity.this, Config.ProductCode, Config.ProductKey);
            }
        }

        // JS桥接相关
        JSBridge.getInstance().setCallback(this);

        // 软键盘适配相关
        mChildOfContent =  ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        // 如果mChildOfContent为空，说明当前Activity下还没有添加任何View
        if (mChildOfContent == null) {
            // setContentView runs only later in this method, so the content frame usually has no
            // child yet. In that case the frame itself is observed.
            mChildOfContent = findViewById(android.R.id.content);
        }
        // The listener fires on every layout pass of the observed view, including when the soft
        // keyboard opens or closes. Each pass recomputes the usable area and pushes it to JS.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                checkUsableHeight();
            }
        });

        // 计时
        startTime = SystemClock.uptimeMillis();
        initStartTime = SystemClock.uptimeMillis();
        // Window features were already requested in GameAdapterBefore. Window.requestFeature must
        // precede setContentView, which the WebView is passed to just below.
        webView = new FastWebView(this);
        webView.setWebChromeClient(new MonitorWebChromeClient());
        // The WebView becomes the whole content view, so no layout file is involved.
        setContentView(webView);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 启用 localStorage
        // File access is needed for pages or assets read through file URLs. The two file-URL
        // permissions are set again further down for API 16 and later.
        settings.setAllowFileAccess(true);
        // 禁止 WebView 的双击缩放手势
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // 禁用 WebView 的缩放手势
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // 默认文本编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置 WebView 默认显示的时候禁止图片加载
        settings.setBlockNetworkImage(true);

        // A fixed 100 percent text zoom and a 1 px minimum font keep the system font-size setting
        // from changing the game layout.
        settings.setTextZoom(100); // 设置字体缩放比例为100%
        settings.setMinimumFontSize(1); // 设置最小字号为1
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set during setup. From then on, images on this and later
                // pages load normally.
                super.onPageFinished(view, url);
                // 页面加载完成后再加载图片
                view.getSettings().setBlockNetworkImage(false);
            }
            // shouldOverrideUrlLoading 游戏页面在 WebView 内加载，其他页面交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to navigate by itself. Game URLs are loaded
                // again explicitly, and other URLs go to an external app. Example: a link to a
                // host other than the CDN or the game URL opens the system viewer. If no app
                // handles it, only a log line is written.
                if (isGameUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading - 无法打开: " + url);
                    }
                }
                return true;
            }

            // 版本管理
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Called by the WebView on a background thread for every request, not only for the
                // main page. Returning null, or the super result, lets the request go to the
                // network and the FastWebView cache.
                String url = request.getUrl().toString();
                // The extension is compared with its leading dot included, such as ".png" or
                // ".ttf".
                String fileSuffix = StringUtils.getExtension(url);

                boolean inAsset = false;
                // 从url 获取带 后缀的文件路径
                String file;
                // Every .ttf request, whatever its path, is answered with the same bundled font
                // asset.
                if(Objects.equals(fileSuffix, ".ttf")) {
                    file = "font/syht.ttf";
                    inAsset = true;
                }else{
                    // Other URLs are mapped to a relative asset path. A null result means the URL
                    // is not a managed resource, and inAsset then stays false.
                    file = StringUtils.getResourceUrl(url, fileSuffix);
                    if (file != null) {
                        inAsset = versionManager.inAsset(file);
                    }
                }

                // A response that stays null means no local asset was served, and the request
                // falls through to the default handling at the end.
                WebResourceResponse response = null;
                if (inAsset) {
                    try {
                        // If the asset is missing, open throws IOException. It is only logged, the
                        // response stays null and the request goes to the network.
                        InputStream inputStream = getAssets().open(file);

                        // 根据文件后缀名设置对应的 MIME 类型
                        if (Objects.equals(fileSuffix, ".jpg")) {
                            // 图片加载并传回
                            response = new WebResourceResponse("image/jpeg", null, inputStream);
                        } else if (Objects.equals(fileSuffix, ".png")) {
                            // Images are streamed straight from the asset, with no charset,
                            // because they are binary.
                            response = new WebResourceResponse("image/png", null, inputStream);
                        } else if (Objects.equals(fileSuffix, ".json")) {
                            // 解析InputStream
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                            // JSON is read into a string line by line and then re-encoded as UTF-8
                            // bytes to match the declared charset. Line terminators are dropped,
                            // and whitespace between JSON tokens carries no meaning.
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = bufferedReader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            // Closing the reader also closes the asset stream underneath it, which
                            // is no longer needed once the bytes are copied.
                            bufferedReader.close();
                            String jsonString = stringBuilder.toString();
                            byte[] jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);

                            // 处理 JSON 文件，jsonString 是 JSON 数据的字符串形式
                            response = new WebResourceResponse(
                                    "application/json",
                                    "UTF-8",
                                    new ByteArrayInputStream(jsonBytes)
                            );
                        } else if (Objects.equals(fileSuffix, ".txt")) {
                            // 为 .txt 文件设置正确的 MIME 类型
                            response = new WebResourceResponse("text/html", "UTF-8", inputStream);
                        } else if (Objects.equals(fileSuffix, ".ogg") ||
                                Objects.equals(fileSuffix, ".mp3") ||
                                Objects.equals(fileSuffix, ".wav")) {
                            // 读取音频文件的全部内容到一个字节数组中
                            byte[] audioData = new byte[inputStream.available()];
                            // The audio bytes are read into memory and the asset stream is closed,
                            // so the response owns its own in-memory stream.
                            inputStream.read(audioData);
                            inputStream.close();
                            // 为音频文件设置正确的 MIME 类型，并通过 ByteArrayInputStream 提供
                            String audioType = "audio/ogg";
                            // The MIME type defaults to audio/ogg and is replaced only for the
                            // other two extensions. Example: ".wav" gives audio/x-wav, and ".ogg"
                            // keeps the default.
                            if (Objects.equals(fileSuffix, ".mp3")) {
                                audioType = "audio/mpeg";
                            } else if (Objects.equals(fileSuffix, ".wav")) {
                                audioType = "audio/x-wav";
                            }
                            // The "UTF-8" encoding passed here has no effect on how binary audio
                            // data is read.
                            response = new WebResourceResponse(
                                    audioType,
                                    "UTF-8",
                                    new ByteArrayInputStream(audioData)
                            );
                        } else if (Objects.equals(fileSuffix, ".ttf")) {
                            // This branch is reached because every .ttf URL was forced to count as
                            // a local asset above.
                            Log.d(TAG, "shouldInterceptRequest - url: " + url);
                            Log.d(TAG, "shouldInterceptRequest:  ttf:加载本地ttf");

                            // 将 InputStream 转换为字节数组
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            // The font is copied in 1024-byte chunks until read returns -1,
                            // whatever size the asset has.
                            byte[] buffer = new byte[1024];
                            int bytesRead;
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                output.write(buffer, 0, bytesRead);
                            }
                            inputStream.close();
                            byte[] fontData = output.toByteArray();

                            // 使用字节数组创建一个新的 InputStream
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(fontData);

                            // 使用新的 InputStream 创建响应
                            response = new WebResourceResponse("font/ttf", null, byteArrayInputStream);
                            // 创建自定义的 HTTP 头
                            Map<String, String> responseHeaders = new HashMap<>();
                            // The font is marked as allowed for the CDN origin with credentials,
                            // and as cacheable for 31536000 seconds, which is 365 days of 86400
                            // seconds each.
                            responseHeaders.put("Access-Control-Allow-Origin", Config.CDN);
                            responseHeaders.put("Access-Control-Allow-Credentials", "true");
                            responseHeaders.put("Cache-Control", "public, max-age=31536000, immutable");
                            response.setResponseHeaders(responseHeaders);
                        } else {
                            // Assets with any other extension are not served. Their stream is
                            // closed, the response stays null and the request goes to the network.
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Both a missing asset and a read error end here, and the request is then
                        // handled as if it were not local.
                        e.printStackTrace();
                        Log.d(TAG, "shouldInterceptRequest - 没找到资源: " + url);
                    }
                }
                if (response != null) {
                    // Fonts return early so that the headers set in the font branch are kept. The
                    // CORS step below would replace them with a different header map.
                    String mimeType = response.getMimeType();
                    if (mimeType != null && mimeType.startsWith("font/")) {
                        // 字体文件，直接返回
                        return response;
                    }

                    // 检查 url 是否包含你的服务器地址
                    if (!url.contains(Config.CDN)) {
                        // 如果不包含，添加 Access-Control-Allow-Origin 头
                        Map<String, String> responseHeaders = new HashMap<>();
                        // Local assets whose URL does not contain the CDN string get CORS headers
                        // naming the CDN origin. Assets on the CDN URL keep no extra headers.
                        // setResponseHeaders replaces the whole header map.
                        responseHeaders.put("Access-Control-Allow-Origin", Config.CDN);
                        responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
                        responseHeaders.put("Access-Control-Allow-Methods", "GET");
                        responseHeaders.put("Access-Control-Allow-Credentials", "true");
                        response.setResponseHeaders(responseHeaders);
                    }
                    // Any non-null response is returned here, with or without the CORS headers
                    // added above.
                    return response;
                }
                // 默认使用 SDK 提供的缓存策略
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Chosen once at start-up. When online, normal HTTP cache rules apply. When offline,
        // cached copies are used even if stale, and the network is tried only when no copy exists.
        settings.setCacheMode(NetworkUtils.isAvailable(this) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These two settings exist only from API 16, which the version check guards. They let
            // pages loaded from file URLs read other files and other origins.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies and mixed-content mode exist only from API 21. Compatibility
            // mode lets an HTTPS page load some HTTP resources.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }

        // 设置缓存目录
        String cacheDir = getCacheDir() + File.separator + "custom";
        Log.d(TAG, "onCreate: - cacheDir = " + cacheDir);
        // The FastWebView cache lives in a "custom" folder under the app cache directory.
        // CustomMimeTypeFilter adds nothing to DefaultMimeTypeFilter, so the default rules decide
        // which types are cached. FORCE mode below turns this cache on.
        CacheConfig cacheConfig = new CacheConfig.Builder(this)
                .setCacheDir(cacheDir)
                .setExtensionFilter(new CustomMimeTypeFilter())
                .build();
        // 设置 WebView 一级缓存
        webView.setCacheMode(FastCacheMode.FORCE, cacheConfig);

        // 离线缓存,设置缓存
        webView.addResourceInterceptor(new ResourceInterceptor(){
            @Override
            public WebResource load(Chain chain) {
                // Passes each request on to the next link of the chain unchanged. The interceptor
                // changes nothing and only marks the point where offline handling can be added.
                return chain.process(chain.getRequest());
            }
        });


        // Two JS objects are exposed, and their names differ only in case. "Android" gives the
        // page the J2A_ methods of WebAppInterface, and "android" gives it this activity's
        // sendResource.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // 页面性能数据上报 sendResource
        webView.addJavascriptInterface(this, "android");

        // 自定义请求头
        Map<String, String> extraHeaders = new HashMap<>();
        // This header is sent only with the first loadUrl below. Later navigations do not carry
        // it.
        extraHeaders.put("custom", "test");

        if(Objects.equals(Config.GameUrl, "")){
            // An empty GameUrl becomes the CDN followed by "/index_webview.html". The value is
            // written back to Config, so isGameUrl later compares against the same address.
            Config.GameUrl = Config.CDN + "/index_webview.html";
        }

        // 游戏入口web url
        String url = Config.GameUrl;

        // The legacy cookie sync manager is created before CookieManager is used, because sync()
        // on older platforms depends on it.
        CookieSyncManager.createInstance(MainActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first, so every start begins without the previous session's
        // cookies except the fixed one set next.
        cookieManager.removeSessionCookie();
        String cookieValue = "custom=12345678910;";
        cookieManager.setCookie(url, cookieValue);
        CookieSyncManager.getInstance().sync();
        // Only logs the cookies that FastWebView attaches to its own requests. The list is
        // returned unchanged.
        webView.getFastCookieManager().addRequestCookieInterceptor(new CookieInterceptor() {
            @Override
            public List<Cookie> newCookies(HttpUrl httpUrl, List<Cookie> list) {
                for (Cookie c : list) {
                    Log.v(TAG, "request cookies: " + c.toString());
                }
                return list;
            }
        });
        // Loading starts here. The immersive system UI flags are applied afterwards, once the
        // content view exists.
        webView.loadUrl(url, extraHeaders);

        // 适配屏幕安全区域、去除导航栏和状态栏
        GameAdapterAfter();
    }

    // 判断地址是否属于游戏入口或CDN所在的站点
    private boolean isGameUrl(String url) {
        // Accepts a URL only when its scheme, its host (ignoring case) and its port all match
        // GameUrl or CDN. getPort returns -1 when no port is written, so a URL with a host and no
        // port matches a base with no port, but the same host with ":443" written does not, since
        // 443 differs from -1.
        if (url == null) return false;
        Uri target = Uri.parse(url);
        String host = target.getHost();
        String scheme = target.getScheme();
        if (host == null || scheme == null) return false;
        for (String base : new String[]{Config.GameUrl, Config.CDN}) {
            // A null or empty base is skipped, so an empty CDN can never match.
            if (base == null || base.isEmpty()) continue;
            Uri baseUri = Uri.parse(base);
            if (host.equalsIgnoreCase(baseUri.getHost())
                    && scheme.equalsIgnoreCase(baseUri.getScheme())
                    && target.getPort() == baseUri.getPort()) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void sendResource(String json) {
        // The page sends its navigation timing as JSON. Gson maps it onto Performance, and the
        // differences are logged in milliseconds. Example: requestStart 100 and responseEnd 350
        // give a request cost of 250 ms.
        Gson gson = new Gson();
        Performance webPerformance = gson.fromJson(json, Performance.class);
        long loadTime = webPerformance.getResponseEnd() - webPerformance.getRequestStart();
        Log.v(TAG, "request cost time: " + loadTime + "ms");
        long buildTime = webPerformance.getDomComplete() - webPerformance.getDomInteractive();
        Log.v(TAG, "dom build time: " + buildTime + "ms.");
        // DOM-ready and full load times are both measured from navigationStart, while build time
        // is measured between domInteractive and domComplete.
        long domReadyTime = webPerformance.getDomContentLoadedEventEnd() - webPerformance.getNavigationStart();
        Log.v(TAG, "dom ready time: " + domReadyTime + "ms.");
        long wholeTime = webPerformance.getLoadEventEnd() - webPerformance.getNavigationStart();
        Log.v(TAG, "load time: " + wholeTime + "ms.");
    }

    // 安卓调用JS的方法
    @Override
    public void evaluateJS(JSONObject value) {
        // The JSONObject's text is placed directly as the argument of A2J_JSCall. Example: {"a":1}
        // becomes javascript:A2J_JSCall({"a":1}), which the page evaluates as an object literal.
        String javaScript = "javascript:A2J_JSCall(" + value + ")";
        evaluateJS(javaScript);
    }

    // 安卓调用JS的方法(简化版)
    public void evaluateJS(String javaScript) {
        // Always posts to the main thread, because WebView methods must run there and callers
        // include SDK notifiers and JS-interface threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17. Older versions check only isFinishing. A
                // webView of null means onDestroy has already run.
                if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                    if (webView == null) return;
                    // The JS result string is only logged and is not passed back to the caller.
                    webView.evaluateJavascript(javaScript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String result) {
                            Log.d(TAG, "onReceiveValue - JavaScript returned: " + result);
                        }
                    });
                }
            }
        });
    }

    // 安卓调用 JS的重新加载逻辑
    public void reloadGame(boolean switchAccount){
        // The boolean is concatenated as the literal true or false, giving for example
        // javascript:reloadGame(true).
        String value = "javascript:reloadGame("+switchAccount+")";
        evaluateJS(value);
    }

    // 适配屏幕安全区域、屏幕常亮 不全面屏游戏需要此桶代码  必须 在 setContentView(R.layout.activity_main); 之前执行
    public void GameAdapterBefore(){
        // Must run before any content view is set, because Window.requestFeature throws once
        // content exists. onCreate calls it first for this reason.
        Window window = getWindow();
        // 去掉标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 屏幕常亮，防止游戏执行过程中手机进入休眠
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 允许全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 在刘海屏手机中适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later, content may extend into the display cutout on the short
            // edges of the screen.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // 隐藏状态栏和导航栏
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        // The fullscreen and hide-navigation flags are added to the flags already on the decor
        // view instead of replacing them.
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(uiFlags);
        // 窗口保持屏幕开启
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d(TAG, "GameAdapter: 适配和屏幕常亮完成");

        // Records the full display size in User before any layout has happened. The usable area is
        // recorded separately in checkUsableHeight.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        User.screenWidth = displayMetrics.widthPixels;
        User.screenHeight = displayMetrics.heightPixels;
        Log.d(TAG, "User.screenWidth: "+ User.screenWidth+", User.screenHeight："+User.screenHeight);
    }
    // 适配屏幕安全区域、去除导航栏和状态栏
    public void GameAdapterAfter(){
        // 隐藏掉状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "GameAdapter: 隐藏导航栏和状态栏");
            // This call replaces all earlier flags with this set. Immersive sticky mode hides the
            // bars again after the user swipes them in. The flag exists only from API 19, which
            // the version check guards.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN  // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        // Hide the default ActionBar
        ActionBar actionBar = getActionBar();
        // With FEATURE_NO_TITLE there is normally no action bar, and the null check covers that
        // case.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    // 检查屏幕可用高度
    public void checkUsableHeight(){
        // The visible frame excludes system bars and the soft keyboard. Example: a frame from top
        // 0 to bottom 1400 gives a usable height of 1400. The result is pushed to JS only while
        // the activity is alive.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        User.usableWidth = r.right - r.left;  //屏幕宽度
        User.usableHeight = r.bottom - r.top;  //应用可以显示的高度
        Log.d(TAG, "User.usableWidth - "+User.usableWidth + ", User.usableHeight - "+User.usableHeight);
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            JSBridge.getInstance().usableHeightCallJS();
        }
    }

    // 检查电量
    public void checkBattery(){
        // On Android M and later a missing BATTERY_STATS permission is requested with code 1. That
        // code falls outside the switch in onRequestPermissionsResult, and the receiver below is
        // registered regardless of the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查权限
            if (checkSelfPermission(Manifest.permission.BATTERY_STATS)
                    != PackageManager.PERMISSION_GRANTED) {
                // 请求权限
                requestPermissions(new String[]{Manifest.permission.BATTERY_STATS}, 1);
            }
        }
        // 注册电量变化广播接收器
        if (batteryReceiver == null){
            // Registered at most once. ACTION_BATTERY_CHANGED is a sticky broadcast, so the
            // receiver gets the current state as soon as it is registered.
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        }
    }

    // 手机是否支持刘海屏
    public void checkNotch() {
        // The cutout is read inside a post on the decor view, because getRootWindowInsets returns
        // null until the view is attached. JS is told the result only when a cutout object exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "checkNotch - run");
                    WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                    if (rootWindowInsets !=  null) {
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                        if(displayCutout != null){
                            Log.d(TAG, "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout
                                    .getSafeInsetLeft());
                            Log.d(TAG, "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout
                                    .getSafeInsetRight());
                            Log.d(TAG, "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                            Log.d(TAG, "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                            // 获取刘海屏数量
                            List<Rect> rects = displayCutout.getBoundingRects();
                            // An empty or null list of bounding rects means the display reports no
                            // notch. The left safe inset is still stored afterwards.
                            if(rects == null || rects.size() == 0){
                                Log.e(TAG,"不是刘海屏");
                            }else{
                                Log.e(TAG,"刘海屏数量:" + rects.size());
                                for (Rect rect : rects) {
                                    Log.e(TAG, "刘海屏区域："+rect);
                                }
                            }

                            // Only the left safe inset is passed to JS, as User.liuhai.
                            User.liuhai = displayCutout.getSafeInsetLeft();
                            JSBridge.getInstance().liuhaiCallJS();
                        }else{
                            Log.d(TAG, "安全区域: displayCutout不存在");
                        }
                    }else{
                        Log.e(TAG, "rootWindowInsets为空了");
                    }
                }
            });
        } else {
            // Below Android P the cutout API does not exist, so the inset is reported as 0.
            Log.d(TAG, "hasNotch: 获取刘海失败");
            // 设置刘海屏高度
            User.liuhai = 0;
            JSBridge.getInstance().liuhaiCallJS();
        }
    }

    // 检查网络状态
    public void checkNetWorkState(){
        // Connected Wi-Fi and mobile data set their own labels, and no connection sets the offline
        // label. Another connected type, such as Ethernet, leaves networkState unchanged from
        // before. JS is notified in every case.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                User.networkState = "Wi-Fi";
                Log.d(TAG, "checkNetWorkState: 当前连接是 Wi-Fi");
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                User.networkState = "流量";
                Log.d(TAG, "checkNetWorkState: 当前连接是移动数据流量");
            }
        } else {
            User.networkState = "断网";
            Log.d(TAG, "checkNetWorkState: 没有可用的网络连接");
        }
        JSBridge.getInstance().networkCallJS();
    }
    // 检查手机信息
    public void checkModel(){
        // Build.MODEL is the device model string reported by the system.
        User.model = Build.MODEL;
        JSBridge.getInstance().ModelCallJS();
    }
    // 检查虚拟机-模拟器
    public void checkVirtual(){
        // The emulator check result is stored in User and then pushed to JS.
        User.isVirtual = VirtualMachineUtils.isVirtual(MainActivity.this);
        Log.d(TAG, "onCreate: Config.isVirtual = " + User.isVirtual);
        JSBridge.getInstance().isVirtualCallJS();
    }

    // 原生打开网页
    public void openWebUrl(String url,String name){
        // Hands the URL to whichever app handles ACTION_VIEW. The name is used only in the log
        // line.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        Log.d(TAG, "跳转"+name+"网站url: " + url);
    }

    // 工信部备案 https://beian.miit.gov.cn/#/Integrated/index
    public void jumpBeian(){
        // Opens a fixed external page through openWebUrl.
        openWebUrl("https://beian.miit.gov.cn/#/Integrated/index","工信部备案");
    }
    // 用户协议和隐私协议 放在小游戏后台一栏
    public void showUserAgreement(){
        // Both agreement pages are fixed external addresses opened through openWebUrl.
        openWebUrl("https://www.publisher.example/agreement.html","用户协议");
    }
    public void showPrivacy(){
        openWebUrl("https://www.publisher.example/privacy.html","隐私协议");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, because repeats have a count above 0. Returning
        // true consumes the key, so the activity is never finished by the default back action.
        // Exit always goes through Sdk.exit, either directly when the SDK shows its own dialog or
        // after the local confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                //是否显示退出对话框
                Sdk.getInstance().exit(MainActivity.this);
            } else {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //SDK退出接口，请在结算或者退出游戏时调用
                                Sdk.getInstance().exit(MainActivity.this);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**************************
     * activity lifecycle *
     **************************/
    @Override
    protected void onStart() {
        // The WebView is resumed both here and in onResume, and paused only in onStop. The game
        // keeps running while the activity is only partly covered.
        super.onStart();
        webView.onResume();
        Sdk.getInstance().onStart(this);
        Log.d(TAG, "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        Sdk.getInstance().onResume(this);
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        // The WebView is not paused here, so the page stays active until onStop.
        super.onPause();
        Sdk.getInstance().onPause(this);
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing here stops the page once the activity is fully hidden.
        webView.onPause();
        Sdk.getInstance().onStop(this);
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The bridge callback is cleared first, so JSBridge stops calling into this activity while
        // it is torn down.
        super.onDestroy();

        // 释放回调
        JSBridge.getInstance().setCallback(null);
        // 解注册广播接收器
        if (batteryReceiver != null) {
            // Unregistering only when the receiver was registered avoids the exception
            // unregisterReceiver throws for an unknown receiver.
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        // 释放JSBridge引用
        JSBridge.getInstance().clear();

        if (webView != null) {
            try {
                // The WebView is detached from its parent before destroy. stopLoading and
                // disabling JS stop page activity first.
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();

                // Must be called on the UI thread
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Set to null in finally, even if teardown throws. evaluateJS checks for null, so
                // posts that arrive later do nothing.
                webView = null;
            }
        }

        // 注销SDK生命周期
        Sdk.getInstance().onDestroy(this);
        Log.d(TAG, "onDestroy: 执行销毁");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so the SDK can react to intents delivered to this already-running activity.
        Sdk.getInstance().onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the SDK receives results of activities it started, such as login or payment
        // screens.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and both branches call Sdk.init. Example: phone
        // state granted and storage denied gives PERMISSION_GRANTED at index 0 and takes the first
        // branch. Either way the SDK starts after the dialog closes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUESTCODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已被用户同意的后续操作
                    Sdk.getInstance().init(MainActivity.this, Config.ProductCode, Config.ProductKey);
                } else {
                    // 权限被用户拒绝
                    Sdk.getInstance().init(MainActivity.this, Config.ProductCode, Config.ProductKey);
                }
                break;
        }
    }


    /**************************
     *    SDK Function       *
     **************************/

    // SDK登录
    public void SDKLogin() {
        // 非发行版阻止登录
        if(!Config.isRelease){
            // The guards run in this order: not a release build, SDK not initialised, health
            // notice still showing, already logged in, and a retry too soon.
            Log.d(TAG, "SDKLogin --- SDK登录测试时屏蔽");
            return;
        }

        // SDK 未正常初始化 阻止登录
        if(!Config.SDKReady){
            Log.d(TAG, "SDKLogin --- SDK未完成初始化");
            return;
        }

        // 闪屏界面未结束 返回
        if(Config.useHealth){
            if(!User.healthSuccess){
                Log.d(TAG, "SDKLogin --- 请等待健康忠告闪屏结束");
                return;
            }
        }
        // 用户已登录，阻止登录操作
        if(User.loginSuccess){
            Log.d(TAG, "SDKLogin --- 已成功登录，无需再次登录");
            return;
        }

        // 登录操作时间间隔过短 返回
        long loginTime = System.currentTimeMillis();
        // Attempts closer than 2000 ms are dropped. Example: with User.loginTime at 10000, a call
        // at 11500 gives 1500 and is ignored, while a call at 12100 gives 2100 and proceeds.
        if (loginTime - User.loginTime < 2000) {
            Log.d(TAG, "SDKLogin --- 再次登录间隔过短");
            return;
        }
        // The time is stored before the SDK call, so a failing login also starts the 2000 ms
        // window.
        User.loginTime = loginTime;

        // 防御性编程 如果以上都不是 调用
        Log.d(TAG, "SDKLogin --- 开始执行登录操作");
        // The result arrives through the LoginNotifier set in SDKAccountCallback.
        com.quicksdk.User.getInstance().login(this);
    }

    // SDK支付 由JS层调用
    public void SDKPay(JSONObject param){
        // 非release 不允许支付
        if (!Config.isRelease)
            return;

        // The opt getters return 0 or "" for missing keys, except where a default is given. Money
        // is taken in the smallest unit, as the later division by 100.0 for the price in yuan
        // shows.
        String gorder = param.optString("gorder");
        int serverID = param.optInt("serverID");
        String serverName = param.optString("serverName");
        String roleID = param.optString("roleID");
        int roleLevel = param.optInt("roleLevel");
        int roleVipLevel = param.optInt("roleVipLevel");
        String roleName = param.optString("roleName");
        int money = param.optInt("money");
        int yuanbaoRate = param.optInt("rate");
        int productId = param.optInt("productId");
        String productName = param.optString("productName");
        int productNumber = param.optInt("productNumber");
        String notifyUrl = param.optString("notifyUrl");
        long roleCreateTime = param.optLong("roleCreateTime");
        int roleBalance = param.optInt("roleBalance",0);
        String guildName = param.optString("guildName","default");

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(String.valueOf(serverID));//服务器id
        gameRoleInfo.setServerName(serverName);//服务器名称
        gameRoleInfo.setGameRoleName(roleName);//角色名字
        gameRoleInfo.setGameRoleID(roleID);//角色id
        // Milliseconds are converted to seconds by integer division. Example: 5000 becomes "5".
        gameRoleInfo.setRoleCreateTime(String.valueOf(roleCreateTime / 1000));//创建角色时间是毫秒字段，请传入秒，除以1000
        gameRoleInfo.setGameUserLevel(String.valueOf(roleLevel));//角色等级
        gameRoleInfo.setVipLevel(String.valueOf(roleVipLevel));//vip等级
        gameRoleInfo.setGameBalance(String.valueOf(roleBalance));//角色游戏中余额
        gameRoleInfo.setPartyName(guildName);//工会名称

        //创建订单信息
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(gorder);//订单号
        orderInfo.setGoodsName(productName);//商品名
        // The item count uses integer arithmetic and truncates. Example: money 600 and rate 10
        // give 6000 / 100 = 60, while money 655 and rate 10 give 6550 / 100 = 65.
        orderInfo.setCount(money * yuanbaoRate / 100);//商品数量
        // Amount and price both divide by 100.0, so 600 becomes 6.0.
        orderInfo.setAmount(money / 100.0);
        orderInfo.setGoodsID(String.valueOf(productId));//商品ID
        orderInfo.setGoodsDesc(productName);//订单描述
        orderInfo.setPrice(money / 100.0);//商品金额 (元)
        // Joins role, product and server with underscores. Example: role r1, product 3 and server
        // 7 give "r1_3_7".
        orderInfo.setExtrasParams(roleID + "_" + productId + "_" + serverID); // 角色ID和产品ID和服务器id 用_拼接

        Log.d(TAG, "GameRoleInfo:" + gameRoleInfo.toString());
        Log.d(TAG, "OrderInfo:" + orderInfo.toString());

        // The result arrives through the PayNotifier set in SDKPayCallback, which only logs it.
        Payment.getInstance().pay(mMainActivity, orderInfo, gameRoleInfo);
    }

    // 上报角色信息 由JS层调用
    public void SDKRoleLog(JSONObject param) {
        // 非release 不允许上报
        if (!Config.isRelease)
            return;

        //上报玩家信息时，请正确传入此处返回的三个参数值
        int reportType = param.optInt("reportType"); // 状态
        // The keys here are "roleId" and "serverId", not the "roleID" and "serverID" that SDKPay
        // reads, so the page must send different key names to the two calls.
        String roleID = param.optString("roleId"); // 角色id

        String roleName = param.optString("roleName"); // 角色名称
        String roleLevel = param.optString("roleLevel"); // 角色等级
        String roleUnionName = param.optString("roleUnionName"); // 角色帮会名

        String serverID = param.optString("serverId"); // 服务器id
        String serverName = param.optString("serverName"); // 服务器名称
        long serverCreatedTime = param.optLong("serverCreatedTime"); // 服务器创建时间

        long roleCreateTime = param.optLong("roleCreateTime"); // 角色创建时间
        String roleVipLevel = param.optString("roleVipLevel"); // 角色VIP等级
        long roleUpLevelTime = param.optLong("roleUpLevelTime"); // 等级提升时间

        int roleBalance = param.optInt("roleBalance"); // 角色余额
        int total_recharge = param.optInt("total_recharge"); // 累计充值
        int totalRoleCount = param.optInt("totalRoleCount",1); // 总角色数量 默认创建的是1

        String jobName = param.optString("jobName"); // 职业名称
        int job = param.optInt("job"); // 职业id
        String guildName = param.optString("guildName","default"); // 帮会名称
        String sexName = param.optString("sexName"); // 性别名称
        String atk = param.optString("atk"); // 战力

        // Role info is built for every report type, but only some types below send it.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverID);//服务器id
        gameRoleInfo.setServerName(serverName);//服务器名称
        gameRoleInfo.setGameRoleName(roleName);//角色名字
        gameRoleInfo.setGameRoleID(roleID);//角色id
        gameRoleInfo.setGameBalance(String.valueOf(roleBalance));//角色游戏中余额
        gameRoleInfo.setVipLevel(roleVipLevel);//vip等级
        gameRoleInfo.setGameUserLevel(roleLevel);//角色等级
        gameRoleInfo.setPartyName(guildName);//工会名称

        gameRoleInfo.setRoleCreateTime(String.valueOf(roleCreateTime / 1000));//创建角色时间是毫秒字段，请传入秒，除以1000
        gameRoleInfo.setPartyId(roleUnionName); // 帮派ID
        gameRoleInfo.setGameRoleGender(sexName);//角色性别   官服字段
        gameRoleInfo.setGameRolePower(atk);//角色战力
        gameRoleInfo.setPartyRoleId("无");//帮派角色id
        gameRoleInfo.setPartyRoleName("无");//帮派角色名
        gameRoleInfo.setProfessionId(String.valueOf(job));//职业Id
        gameRoleInfo.setProfession(jobName);//职业名
        gameRoleInfo.setFriendlist("无");//好友关系列表

        // Type 2 reports with the flag true. Types 4 and 5 report with false. Types 1 and 3, and
        // any other value, send nothing to the SDK.
        switch (reportType) {
            case 1:
                //上报角色选择事件
                // 官服选择角色不传角色信息
                break;
            case 2:
                //首次选择服务器事件
                com.quicksdk.User.getInstance().setGameRoleInfo(this,gameRoleInfo,true);
                break;
            case 3:
                // 创建角色
                // 官服 creatrole 上报角色，未创建角色信息空传，需要使用服务器Api
                break;
            case 4:
                //角色升级
                com.quicksdk.User.getInstance().setGameRoleInfo(this,gameRoleInfo,false);
                break;
            case 5:
                //游戏中触发退出事件
                com.quicksdk.User.getInstance().setGameRoleInfo(this,gameRoleInfo,false);
                break;
        }
    }

    /**************************
     *    WebView callback    *
     **************************/

    // http 登录
    public void httpLogin(){
        // 非release 需要使用本地的Http登录
        if(!Config.isRelease){
            // Debug builds go to the sandbox login instead, which needs no SDK credentials.
            Log.d(TAG, "httpLogin - 非正式版本使用测试登录");
            testHttpLogin();
            return;
        }
        // 已成功登录游戏不需要继续登录
        if(User.loginSuccess){
            Log.d(TAG, "httpLogin - 已成功登录游戏");
            return;
        }

        try {
            // The uid and token come from the SDK login or account switch notifier. Only these two
            // fields are signed.
            JSONObject params = new JSONObject();
            params.put("uid", User.uid);
            params.put("token", User.token);

            //按照key进行排序，排序结果会影响MD5的结果
            List<String> keys = new ArrayList<>();
            // JSONObject does not promise a key order, so the keys are sorted to make the signed
            // string repeatable. Example: uid 42 and token abc give "token=abc&uid=42", and sign
            // is the lowercase MD5 of that string.
            Iterator<String> keyIterator = params.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                keys.add(key);
            }
            StringBuilder str = new StringBuilder();
            Collections.sort(keys);
            for (String key : keys) {
                Log.d(TAG, "key：" + key);
                if (str.length() > 0) {
                    str.append("&");
                }
                str.append(key).append("=").append(params.get(key));
            }
            // 添加签名
            params.put("sign", StringUtils.calculateMD5(str.toString()).toLowerCase());
            // The sign is computed before "ver" is added, so ver is sent but is not part of the
            // signed string.
            if(Config.isArraign){
                params.put("ver", 6);
                Log.d(TAG, "httpLogin - 增加版本号：ver = 6");
            }
            Log.d(TAG, "httpLogin - 渠道标识：ad = " + Config.ad);

            // 检测上报
            checkBattery();
            // These device checks each push their result to JS before the login request starts.
            // checkBattery also registers the battery receiver at most once.
            checkNotch();
            checkNetWorkState();
            checkModel();
            checkVirtual();

            // 请求
            HttpUtils.doGetAsyn("https://login.game.example/GameWeb/Partner_Login" , params , new HttpUtils.CallBack() {
                // httpLoginSuccess treats a null result as a connection timeout and any other text
                // as the server's reply.
                @Override
                public void onRequestComplete(String result) {
                    // Post请求的结果
                    httpLoginSuccess(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 测试登录
    public void testHttpLogin(){
        // 发行测试 后 禁用本地账号登录
        if(Config.isRelease){
            Log.d(TAG, "testHttpLogin - 发行版不执行该操作");
            return;
        }

        // 已成功登录游戏不需要继续登录
        if(User.loginSuccess){
            Log.d(TAG, "testHttpLogin - 已成功登录游戏");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The sandbox login sends the configured test agent and account, with openservice set
            // to 0.
            params.put("agent", Config.testAgent);
            params.put("account", Config.testAccount);
            params.put("openservice", 0);
            HttpUtils.doGetAsyn("https://test-login.game.example/GameWeb/SandBoxLogin" , params , new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete(String result) {
                    httpLoginSuccess(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void httpLoginSuccess(String webParams) {
        // Outcomes: a null reply fails with code 103, and non-JSON fails with code 104. errno 1
        // shows the server's msg in red on the splash, with no retry and no login. Any other
        // reply, with or without errno, counts as success. Example: {"errno":1} without msg makes
        // getString throw, which gives 104.
        if (webParams != null) {
            // 解析JSON字符串
            try {
                JSONObject jsonObject = new JSONObject(webParams);
                // 通过判断返回的jsonObject 中的errno字段来判断是否有回调
                if (jsonObject.has("errno")) {
                    int errorCode = jsonObject.getInt("errno");
                    if (errorCode == 1) {
                        String errorMessage = jsonObject.getString("msg");
                        // 根据这个 msg 文本显示不同的提示
                        mSplashDialog.setTips(new String[]{errorMessage});
                        mSplashDialog.setFontColor(Color.RED); // 设置字体颜色为红色
                        Log.d(TAG, errorMessage);
                        // 存在errno字段且等于1，提示过多，不做处理
                        return;
                    }
                }
            } catch (JSONException e) {
                // 处理JSON解析错误：回复不是JSON，算登录失败
                e.printStackTrace();
                loginFail(104,"http登录服返回数据错误！");
                return;
            }

            // The whole server reply is kept as the web parameters. The failure counter is reset,
            // and the page is then notified through JSBridge.
            User.loginSuccess = true;
            User.mWebParams = webParams;
            User.loginFailCount = 0; //成功登录了，则清除已经尝试的次数

            // 调用闪屏消失
            JSBridge.getInstance().WebParamsCallJS();
        }else{
            loginFail(103,"http登录服链接超时！");
        }
    }

    // 登录失败统计
    public void loginFail(int code,String msg){
        // Runs on the main thread. Each failure increments the counter. Counts 1 to 9 call
        // relogin. The tenth failure makes the count 10, resets it to 0 and reloads the whole page
        // instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User.loginSuccess = false;
                User.loginFailCount++;

                // Each failure code and message goes to the log manager before any retry starts.
                logManager.logGameError(code,msg);

                // 采用两层重连 先尝试网页重登录 再重开页面每次尝试10次
                if(User.loginFailCount < 10){
                    relogin();
                }else{
                    User.loginFailCount = 0;
                    webView.reload();
                }

                Log.d(TAG, "loginFail: "+msg);
            }
        });
    }

    // 尝试重连登录
    public void relogin(){
        // An empty uid means no SDK account, so SDK login is retried. A uid without a game login
        // retries HTTP login. A null uid is not equal to "" here, so it takes the HTTP branch.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "relogin: 调用重登逻辑");
                // 重新选取服务器场景 重连HTTP登录 重连sdk登录，先判断是否是服务器更新情况和正常情况。
                if(Objects.equals(User.uid,"")){
                    Log.d(TAG, "relogin: 尝试重新连接SDK");
                    mSplashDialog.showLoginTips();
                    SDKLogin(); // 一般是超时或者是更换了服务器地址
                }else if(!User.loginSuccess){
                    Log.d(TAG, "relogin: 尝试重新连接账号登录");
                    httpLogin(); // 一般是超时或者是更换了服务器地址
                }else{
                    Log.d(TAG, "relogin: 无需重新登录");
                }
            }
        });
    }

    /*********************************
     *              SDK              *
     *       Initialize CallBack     *
     *               回调             *
     *********************************/
    public void SDKInitCallback(){
        // 初始化 sdk 回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Login starts here only if the page has already reported JS ready. Otherwise
                // J2A_JSReady starts it once this flag is set.
                Log.d(TAG, "QuickSDK - init success");
                // 修改SDK初始化值
                Config.SDKReady = true;
                // 存在JS准备好的情况下直接执行SDK登录操作
                if(Config.JsReady && Config.SDKReady){
                    SDKLogin();
                 }
            }
            @Override
            public void onFailed(String msg, String requestID) {
                // A failed init only logs. SDKReady stays false, so every later SDKLogin returns
                // early.
                Log.d(TAG, "init fail! -- message:" + msg + ",trace:" + requestID);
            }
        });
    }

    /*********************************
     *             SDK               *
     *        Account CallBack       *
     *               回调            *
     *********************************/
    public void SDKAccountCallback() {
        // 1.1注册登录回调监听  登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The credentials are stored in User for httpLogin to sign. The token is never
                // written to the log.
                User.uid = userInfo.getUID();
                User.userName = userInfo.getUserName();
                User.token = userInfo.getToken();
                Log.d(TAG, "-------------显示登录后获取到的数据-------------");
                Log.d(TAG, "User.uid = " + User.uid);
                Log.d(TAG, "User.userName = " + User.userName);
                Log.d(TAG, "User.token = ***");
                Log.d(TAG, "--------------------------------------------");
                httpLogin();
            }

            @Override
            public void onFailed(String code, String msg) {
                // The failure is logged with code 101 and User is cleared. Login is retried at
                // once through SDKLogin, whose guards, including the 2000 ms spacing, still apply.
                Log.d(TAG, "accountCallback onFailure: " + code + "," + msg);
                logManager.logGameError(101, "SDK登录失败!" + code + "," + msg);
                User.clear();
                SDKLogin();
            }

            // Cancelling login does nothing, so the player stays on the splash until something
            // else calls SDKLogin.
            @Override
            public void onCancel() {
            }
        });
        Log.d(TAG, "注册登录回调监听setAccountCallBackLister");
    }

    /*********************************
     *                SDK            *
     *       Switch-Account CallBack *
     *               回调             *
     *********************************/

    public void SDKLogoutCallback(){
        // Registered only in release builds, so debug builds never receive SDK logout events.
        if(!Config.isRelease){
            return;
        }

        // 注册登出回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // An SDK logout asks the page to reload as an account switch, through the JS
                // reloadGame(true).
                Log.d(TAG, "logout --- SDK切换账号，退出到登录界⾯");
                reloadGame(true);
            }
            @Override
            public void onFailed(String code, String msg) {

            }
        });
        Log.d(TAG, "SDKLogoutCallback --- 注册SDK切换账号回调");
    }
    public void SDKSwitchAccountCallback(){
        // Only stores the new account's credentials. No HTTP login starts from here.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                User.uid = userInfo.getUID();
                User.userName = userInfo.getUserName();
                User.token = userInfo.getToken();
                Log.d(TAG, "-------------切换账号获取到的数据-------------");
                Log.d(TAG, "User.uid = " + User.uid);
                Log.d(TAG, "User.userName = " + User.userName);
                Log.d(TAG, "User.token = ***");
                Log.d(TAG, "--------------------------------------------");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 切换账号取消");
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "onFailed: 切换账号失败");
            }
        });
    }

    /*********************************
     *                SDK            *
     *          Pay CallBack         *
     *               回调             *
     *********************************/

    public void SDKPayCallback(){
        // 支付
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // All three payment results are only logged, and none is passed on to JS.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.d(TAG, "onSuccess: 支付成功 - sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);
            }
            @Override
            public void onCancel(String sdkOrderID) {
                Log.d(TAG, "onCancel: 支付取消");
            }
            @Override
            public void onFailed(String sdkOrderID, String cpOrderID, String msg) {
                Log.d(TAG, "onFailed: 支付失败");
            }
        });
    }

    /*********************************
     *                SDK            *
     *          Exit CallBack        *
     *               回调             *
     *********************************/

    // SDK退出游戏登录界⾯回调监听请在游⼾点击退出回调函数中进⾏以下操作

    public void SDKExitCallback(){
        // A successful exit clears User and both ready flags, finishes the task, and after 500 ms
        // ends the process. The delay gives the finish call time to run first.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                User.clear();
                // 要强制关闭html防止内存泄漏
                Config.JsReady = false;
                Config.SDKReady = false;
                // 退出应用程序
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finishAffinity();
                }
                // 完全退出应用程序
                new Handler().postDelayed(
                        () -> {
                            // Ending the process also drops the static state held in User and
                            // Config.
                            System.exit(0);// 强制关闭当前应用程序
                        }, 500);
                Log.d(TAG, "onSuccess: 退出成功");
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed exit only logs, and the app keeps running.
                Log.d(TAG, "onSuccess: 退出失败");
            }
        });
    }


    /**************************
     * web to native callback *
     **************************/
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * JS层初始化准备就绪
         * 通知Android进行登录逻辑以及初始化
         */
        @JavascriptInterface
        public void J2A_JSReady(final String param){
            // Called whenever the page boots, both first time and after a reload, and it always
            // resets the login flags. The first call sets JsReady and logs in if the SDK is ready.
            // A later call logs in with the SDK on an account switch, or otherwise calls relogin,
            // which finds loginSuccess false and retries HTTP login when a uid exists.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "JSReady 执行逻辑");
                    User.loginSuccess = false;
                    User.accountCheckSuccess = false;
                    // 初始逻辑
                    if(!Config.JsReady){
                        mSplashDialog.showSplash();
                        mSplashDialog.showLoadingTips();
                        Config.JsReady = true;
                        // 存在JS准备好的情况下直接执行SDK登录操作
                        if(Config.isRelease && Config.JsReady && Config.SDKReady){
                            SDKLogin();
                        }
                    }else{
                        // 重新登录逻辑
                        mSplashDialog.showSplash();
                        mSplashDialog.showLoginTips();
                        if(Config.isRelease){
                            // 切换账号逻辑
                            if(User.SwitchAccount){
                                SDKLogin();
                                // The switch flag is cleared after use, so the next page reload
                                // takes the relogin path.
                                User.SwitchAccount = false;
                                Log.d(TAG, "JSReady 切换账号重登录");
                            }else{
                                // 重进场景逻辑
                                relogin();
                                Log.d(TAG, "JSReady 重新HTTP登录 WebParams = " + User.mWebParams);
                            }
                        }

                    }
                    // 非发行版直接使用测试登录
                    if(!Config.isRelease){
                        // Debug builds always go to the sandbox login through httpLogin, whatever
                        // happened above.
                        httpLogin();
                    }
                    // 初始化时调用JS的方法
                    JSBridge.getInstance().appVersionCallJS();
                    // The release flag is sent to the page as the string "1" or "0".
                    JSBridge.getInstance().callJS("N2J_IS_RELEASE",Config.isRelease ? "1" : "0");
                    // 执行一段时间后 判定为 白鹭引擎加载出错，CodeMax加载超时的情况
                    JSBridge.getInstance().doDelay();
                }
            });
        }

        /**
         * JS层Code和大JS加载成功后的逻辑
         */
        @JavascriptInterface
        public void J2A_CodeReady(final String param){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The splash is dismissed only here, once the page reports that its main
                    // script has loaded.
                    Log.d(TAG, "Code.max.js加载成功！");
                    // 闪屏提示消失
                    mSplashDialog.dismissSplash();
                }
            });
        }

        @JavascriptInterface
        public void J2A_ShowToast(String param) {
            // Only logs the text. No toast is shown.
            Log.d(TAG, "showToast: " + param);
        }

        // SDK切换账号重登，用于接入第三方渠道的场合
        @JavascriptInterface
        public void J2A_SDKLogout(){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "调用账号切换登出");
                    // The SDK's answer arrives through the LogoutNotifier set in
                    // SDKLogoutCallback, which asks the page to reload.
                    com.quicksdk.User.getInstance().logout(mMainActivity);
                }
            });
        }

        @JavascriptInterface
        public void J2A_ReloadGame(boolean change){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The flag is stored before anything else, and J2A_JSReady reads it when the
                    // reloaded page reports ready. With change true, the User state and the bridge
                    // are also cleared.
                    User.SwitchAccount = change;
                    // 直接防止了耦合性，处理切换角色，处理切换账号操作
                    if(change){
                        User.clear();
                        JSBridge.getInstance().clear();
                    }

                    // 显示闪屏
                    mSplashDialog.showSplash();
                    // 调用再次加载网页流程
                    JSBridge.getInstance().againCallJS();
                    Log.d(TAG, "SDKReloadGame： 是否切换账号"+change);
                }
            });
        }

        // 内购SDK-强行支付
        @JavascriptInterface
        public void J2A_SDKPay(String param){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The raw order JSON is logged. Invalid JSON is only printed, and no payment
                    // starts.
                    Log.d(TAG, "pay: " + param);
                    try {
                        JSONObject json = new JSONObject(param);
                        SDKPay(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 角色登录创建强行设置角色
        @JavascriptInterface
        public void J2A_SDKRoleLog(String param){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The raw role JSON is logged. Invalid JSON is only printed, and nothing is
                    // reported.
                    Log.d(TAG, "roleLog: " + param);
                    try {
                        JSONObject json = new JSONObject(param);
                        SDKRoleLog(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @JavascriptInterface
        public void J2A_ShowUserAgrement(){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Opens the user agreement page on the main thread.
                    showUserAgreement();
                    Log.d(TAG, "J2A_ShowUserAgrement显示用户协议和隐私协议");
                }
            });
        }

        @JavascriptInterface
        public void J2A_ShowPrivacy(){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Opens the privacy page on the main thread.
                    showPrivacy();
                    Log.d(TAG, "J2A_ShowPrivacy显示隐私协议");
                }
            });
        }

        @JavascriptInterface
        public void J2A_JumpBeianWeb(){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Opens the filing page on the main thread.
                    jumpBeian();
                    Log.d(TAG, "跳转工信部网站");
                }
            });
        }

    }

    /**************************
     *  webView Customizable  *
     *       设置缓存类型      *
     **************************/
    public class MonitorWebChromeClient extends WebChromeClient {
        public MonitorWebChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Measures from the startTime set in onCreate to the first page title. Example: a
            // start at 1000 and a title at 1800 give 800 ms, logged as the white screen time.
            long whiteScreenTime = SystemClock.uptimeMillis() - startTime;
            Log.d(TAG, "white screen time: " + whiteScreenTime);
        }
    }

    public class CustomMimeTypeFilter extends DefaultMimeTypeFilter {
        /**
         * Adds nothing to DefaultMimeTypeFilter. It is the filter passed to the cache config, so
         * which file types are cached can be changed here.
         */
        CustomMimeTypeFilter() {
        }
    }

}
