/*
 * Writes formatted log lines to Android's Log, but only when DebugFlags.DEBUG is set and the tag
 * is non-null. The two shorter overloads find their caller on the stack and cut its class name
 * down to the last dotted segment. They then pass the class, method and line to the full overload,
 * which adds them as a prefix and picks the Log method by level.
 */
package app.util;

import android.util.Log;

import auth.DebugFlags;

import java.util.Formatter;
import java.util.Locale;

public class Logger {
    /**
     * Log level
     */
    public static enum Level {
        DBG, NOR, WRN, ERR
    };

    /**
     * Write log message
     *
     * @param Tag Tag
     * @param level Log level (debug, normal, warning, error)
     * @param className Class name
     * @param funcName Function name
     * @param lineNo Line number
     * @param strMsg Log message
     */
    public static void TraceStr(String Tag, Level level, String className, String funcName, int lineNo, String strMsg) {
        if (!DebugFlags.DEBUG) {
            return;
        }
        if (!isEnabled(Tag)) {
            return;
        }
        // Class and function names are padded or cut to 24 characters and the line number is
        // right-aligned in 4, so the columns line up across lines.
        strMsg = String.format("%s|%-24.24s|%-24.24s|%4d|", level.toString(), className, funcName, lineNo) + strMsg;

        // DBG, NOR and WRN map to d, i and w; ERR falls to the final branch and goes to Log.e.
        if (level == Level.DBG)
            Log.d(Tag, strMsg);
        else if (level == Level.NOR)
            Log.i(Tag, strMsg);
        else if (level == Level.WRN)
            Log.w(Tag, strMsg);
        else
            Log.e(Tag, strMsg);
    }

    public static void TraceStr(String Tag, Level level, String strMsg, Object... arg) {
        if (!DebugFlags.DEBUG) {
            return;
        }
        if (!isEnabled(Tag)) {
            return;
        }
        // caller's simple class name
        StackTraceElement[] StackTrace = new Exception().getStackTrace();
        // Index 1 is the caller, because index 0 is this method itself; "app.ui.Main" becomes
        // "Main".
        String className = StackTrace[1].getClassName();
        if (className != null) {
            String[] arr = className.split("\\.");
            if (arr != null && arr.length > 1) {
                className = arr[arr.length - 1];
            }
        }

        //strMsg
        int formatLength = strMsg.length();
        // A rough capacity guess of ten characters per argument; the builder grows if more space
        // is needed.
        int argumentSize = (arg == null) ? 0 : arg.length * 10;
        StringBuilder strBuilder = new StringBuilder(formatLength + argumentSize);
        Formatter formatter = new Formatter(strBuilder, Locale.getDefault());
        strMsg = formatter.format(strMsg, arg).toString();

        TraceStr(Tag, level, className, StackTrace[1].getMethodName(), StackTrace[1].getLineNumber(), strMsg);
    }

    /**
     * A call with no extra arguments resolves to this overload rather than the varargs one, so a
     * '%' in the message is logged unchanged.
     */
    public static void TraceStr(String Tag, Level level, String strMsg) {
        if (!DebugFlags.DEBUG) {
            return;
        }
        if (!isEnabled(Tag)) {
            return;
        }
        // caller's simple class name
        StackTraceElement[] StackTrace = new Exception().getStackTrace();
        String className = StackTrace[1].getClassName();
        if (className != null) {
            String[] arr = className.split("\\.");
            if (arr != null && arr.length > 1) {
                className = arr[arr.length - 1];
            }
        }

        TraceStr(Tag, level, className, StackTrace[1].getMethodName(), StackTrace[1].getLineNumber(), strMsg);
    }

    private static boolean isEnabled(String Tag) {
        if (Tag == null)
            return false;
        return true;
    }

}
