/*
 * Small StringBuilder helpers; appendClassName changes the caller's builder by adding the runtime
 * class name, then returns the whole text.
 */
package app.keypad.util;

public class StringUtils {
    public static String appendClassName(Object caller, StringBuilder msg) {
        msg.append(caller.getClass().getName());
        return msg.toString();
    }

    public static StringBuilder newBuilder(String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        return sb;
    }
}
