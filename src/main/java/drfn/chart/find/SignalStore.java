/*
 * Process-wide static state: the chart height and one list of user signal items, created when the
 * class loads and shared by every caller.
 */
package drfn.chart.find;

import java.util.ArrayList;

public class SignalStore {
    public static int chartHeight;
    public static ArrayList<CodeItem> s_userItems;

    static {
        s_userItems = new ArrayList<>();
    }

    public static int getHeight() {
        return chartHeight;
    }

    public static ArrayList<CodeItem> getUserSignalItems() {
        return s_userItems;
    }
}
