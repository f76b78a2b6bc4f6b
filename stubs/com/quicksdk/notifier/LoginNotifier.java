// 替身（stubs/）：渠道 SDK 的回调接口，只含 MainActivity 实现的回调。
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String msg);

    void onCancel();
}
