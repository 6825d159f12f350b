// Stand-in for ByteDance's AppLog: the logger that a debug config hands its log lines to.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
