package com.game.webview.config;

// WebView 缓存模式
public enum FastCacheMode {
    // 按类型强制缓存到磁盘，下次直接从磁盘应答
    FORCE
}
