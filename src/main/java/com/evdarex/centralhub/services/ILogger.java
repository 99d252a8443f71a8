/*
 * Logging by tag at verbose or error level, with an optional throwable for errors.
 */
package com.evdarex.centralhub.services;

public interface ILogger {
    void v(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
