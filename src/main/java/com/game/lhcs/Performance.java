/*
 * Holds seven timestamps from a web page's performance.timing data, each readable through its own
 * getter.
 */
package com.game.lhcs;

// 网页 performance.timing 数据模型
public class Performance {
    /**
     * Every field defaults to 0, and nothing in this class assigns a value, so each getter returns
     * 0 unless other code sets the field.
     */
    private long navigationStart;
    private long requestStart;
    private long responseEnd;
    private long domInteractive;
    private long domContentLoadedEventEnd;
    private long domComplete;
    private long loadEventEnd;

    public long getNavigationStart() {
        return navigationStart;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public long getDomInteractive() {
        return domInteractive;
    }

    public long getDomContentLoadedEventEnd() {
        return domContentLoadedEventEnd;
    }

    public long getDomComplete() {
        return domComplete;
    }

    public long getLoadEventEnd() {
        return loadEventEnd;
    }
}
