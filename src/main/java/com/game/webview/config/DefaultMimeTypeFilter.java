/*
 * Decides which MIME types are cached. Any image/, audio/ or font/ type is accepted, plus a fixed
 * set of script, style, JSON and legacy font types.
 */
package com.game.webview.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// 需要缓存的 MIME 类型：游戏加载的静态资源（图片、脚本、样式、字体、音频、JSON）
public class DefaultMimeTypeFilter {
    private final Set<String> mTypes = new HashSet<>(Arrays.asList(
            "text/css",
            "text/javascript",
            "application/javascript",
            "application/x-javascript",
            "application/json",
            "application/font-woff",
            "application/x-font-woff",
            "application/x-font-ttf",
            "application/vnd.ms-fontobject"));

    public DefaultMimeTypeFilter() {
    }

    // 该类型是否缓存
    public boolean accept(String mimeType) {
        if (mimeType == null) return false;
        // Lowercased first, so "Image/PNG" is accepted. Parameters are not stripped, so "text/css;
        // charset=utf-8" is rejected; callers pass only type/subtype.
        String type = mimeType.toLowerCase();
        return type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("font/")
                || mTypes.contains(type);
    }
}
