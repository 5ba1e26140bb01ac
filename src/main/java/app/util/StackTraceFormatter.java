/*
 * Timber debug tree whose tags take the form "(File.java:line)" from the calling stack element; on
 * systems before API 24 they are cut to 23 characters.
 */
package app.util;

import android.os.Build;

import timber.log.Timber;

// 自定义的日志堆栈信息
// API 24 以下的 Android 系统 TAG 名称不能超过 23 个字符

public final class StackTraceFormatter extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(StackTraceElement stackTraceElement) {
        final String tag = "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")";
        return tag.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? tag.substring(0, 23) : tag;
    }
}
