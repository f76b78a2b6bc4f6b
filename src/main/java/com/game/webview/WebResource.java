/*
 * Holds one loaded response: status, reason phrase, headers, MIME type, encoding and the full body
 * in memory. toWebResourceResponse converts it into the form the WebView accepts.
 */
package com.game.webview;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Map;

// 加载得到的资源：状态、原因、响应头、MIME 类型及内容
public class WebResource {
    private final int mStatus;
    private final String mReason;
    private final Map<String, String> mHeaders;
    private final String mMimeType;
    private final String mEncoding;
    private final byte[] mBody;

    public WebResource(int status, String reason, Map<String, String> headers, String mimeType, String encoding, byte[] body) {
        mStatus = status;
        mReason = reason;
        mHeaders = headers;
        mMimeType = mimeType;
        mEncoding = encoding;
        mBody = body;
    }

    public WebResourceResponse toWebResourceResponse() {
        // A null or blank reason becomes "OK", because WebResourceResponse rejects an empty reason
        // phrase.
        String reason = mReason == null || mReason.trim().isEmpty() ? "OK" : mReason;
        // The body must be non-null; a new stream is built on each call, so the same object can be
        // converted more than once.
        return new WebResourceResponse(mMimeType, mEncoding, mStatus, reason, mHeaders, new ByteArrayInputStream(mBody));
    }
}
