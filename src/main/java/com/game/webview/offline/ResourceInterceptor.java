/*
 * One step of the chain: answer the request or call the chain's process to defer.
 */
package com.game.webview.offline;

import com.game.webview.WebResource;

// 资源加载拦截器，按添加顺序组成链
public interface ResourceInterceptor {
    WebResource load(Chain chain);
}
