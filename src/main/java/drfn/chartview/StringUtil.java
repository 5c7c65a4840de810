package drfn.chartview;

/** String helpers of the chart engine. */
public class StringUtil {
    /** Pads str with spaces on the right to len characters (null counts as empty); longer strings stay whole. */
    public static String fillSpace(String str, int len) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < len) sb.append(' ');
        return sb.toString();
    }
}
