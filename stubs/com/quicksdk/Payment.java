// 替身（stubs/）：渠道 SDK 的支付（计费服务不重建）；总是回答未支付：回调 PayNotifier.onFailed。
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final String TAG = "QuickSDK(stub)";
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(TAG, "pay: 替身不计费，订单未支付 " + orderInfo.getCpOrderID());
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Unlike the real SDK, no payment screen opens: the failure comes at once, with an
            // empty SDK order ID.
            QuickSDK.getInstance().getPayNotifier().onFailed("", orderInfo.getCpOrderID(), "未支付");
        }
    }
}
