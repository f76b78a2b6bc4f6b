// 替身（stubs/）：渠道 SDK 的回调接口，只含 MainActivity 实现的回调。
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String sdkOrderID);

    void onFailed(String sdkOrderID, String cpOrderID, String msg);
}
