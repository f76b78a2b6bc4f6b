/*
 * Reads version.json from the app assets once per loadVersion call. Its "version" string goes into
 * the shared static appVersion, and its "files" array becomes the set that inAsset checks.
 */
package com.game.lhcs.manager;

import android.content.Context;
import android.util.Log;

import com.game.lhcs.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

// 版本管理：读取 assets/version.json 中的版本号及随包游戏文件列表
public class VersionManager {
    private static final String TAG = "VersionManager";
    public static final String VERSION_FILE = "version.json";
    // 已加载的版本号
    public static String appVersion = "";

    private final Context mContext;
    private final Set<String> mFiles = new HashSet<>();

    public VersionManager(Context context) {
        mContext = context;
    }

    public void loadVersion() {
        // Emptied first so a repeated load replaces the old list instead of merging with it.
        mFiles.clear();
        try (InputStream in = mContext.getAssets().open(VERSION_FILE)) {
            JSONObject json = new JSONObject(StringUtils.readString(in));
            appVersion = json.optString("version");
            JSONArray files = json.optJSONArray("files");
            // A missing or non-array "files" entry gives null here and leaves the set empty.
            for (int i = 0; files != null && i < files.length(); i++) {
                mFiles.add(files.getString(i));
            }
            Log.d(TAG, "loadVersion: 版本 " + appVersion + ", 随包文件 " + mFiles.size());
        } catch (IOException | JSONException e) {
            Log.e(TAG, "loadVersion: 版本文件读取失败", e);
        }
    }

    // 该路径的文件是否随包
    public boolean inAsset(String path) {
        // Exact string match, so the path must be written the way version.json lists it, e.g.
        // "img/a.png", not "/img/a.png".
        return mFiles.contains(path);
    }
}
