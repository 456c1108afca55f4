/*
 * Every logging method has an empty body, so messages are dropped, though callers still build
 * their strings.
 */
package co.calvevio.parent.utils;

/**
 * 日志工具（输出已关闭）
 */
public class LogUtils {

    public static void logVerbose(String tag, String info) {
    }

    public static void logDebug(String tag, String info) {
    }

    public static void logWarn(String tag, String info) {
    }

    public static void logError(String tag, String info) {
    }

}
