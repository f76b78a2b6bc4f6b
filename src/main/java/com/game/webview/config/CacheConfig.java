/*
 * Immutable pair of a cache directory path and a MIME type filter, made through its Builder. It
 * starts from defaults and lets either value be replaced before build.
 */
package com.game.webview.config;

import android.content.Context;

import java.io.File;

// 缓存配置：缓存目录及缓存类型过滤
public class CacheConfig {
    private final String mCacheDir;
    private final DefaultMimeTypeFilter mFilter;

    private CacheConfig(Builder builder) {
        mCacheDir = builder.mCacheDir;
        mFilter = builder.mFilter;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    public DefaultMimeTypeFilter getFilter() {
        return mFilter;
    }

    public static class Builder {
        private String mCacheDir;
        private DefaultMimeTypeFilter mFilter = new DefaultMimeTypeFilter();

        public Builder(Context context) {
            // The default directory is a "fastwebview" folder inside the app cache directory, e.g.
            // "/data/.../cache/fastwebview".
            mCacheDir = context.getCacheDir() + File.separator + "fastwebview";
        }

        public Builder setCacheDir(String cacheDir) {
            mCacheDir = cacheDir;
            return this;
        }

        /**
         * Replaces the filter that decides which response types the loader stores on disk.
         */
        public Builder setExtensionFilter(DefaultMimeTypeFilter filter) {
            mFilter = filter;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
