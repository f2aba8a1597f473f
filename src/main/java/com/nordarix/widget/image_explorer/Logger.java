/*
 * Logging methods per level d, i, e, v and w, each taking a tag and message, optionally a
 * Throwable, and returning an int as android.util.Log does.
 */
package com.nordarix.widget.image_explorer;

public interface Logger {
    int d(String tag, String msg);
    int d(String tag, String msg, Throwable tr);
    int i(String tag, String msg);
    int i(String tag, String msg, Throwable tr);
    int e(String tag, String msg);
    int e(String tag, String msg, Throwable tr);
    int v(String tag, String msg);
    int v(String tag, String msg, Throwable tr);
    int w(String tag, String msg);
    int w(String tag, String msg, Throwable tr);
}
