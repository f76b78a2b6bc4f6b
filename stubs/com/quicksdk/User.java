// 替身（stubs/）：渠道 SDK 的账号；login 造一个游客账号回调成功，logout 回调成功，保存上报的角色。
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSDK(stub)";
    private static final User instance = new User();
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String id = UUID.randomUUID().toString().replace("-", "");
        // Unlike the real SDK, no login screen opens: each call invents a new guest whose token is
        // the full 32-hex id and whose uid uses its first 8.
        UserInfo userInfo = new UserInfo("guest_" + id.substring(0, 8), "游客" + id.substring(0, 4), id);
        Log.d(TAG, "login: 游客 " + userInfo.getUID());
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
        createRole = isCreateRole;
        Log.d(TAG, "setGameRoleInfo: " + roleInfo + ", create = " + isCreateRole);
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
