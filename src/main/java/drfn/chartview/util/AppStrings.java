package drfn.chartview.util;

import android.content.res.Resources;

/** The engine's numbered texts: string resource app_string_N (res/values/chartcore_strings.xml). */
public class AppStrings {

    /** Text number n, or "" when there is none. */
    public static String getValue(int n) {
        Resources res = ChartUtil._chartMain != null ? ChartUtil._chartMain.getResources()
                : ChartUtil.apiView != null ? ChartUtil.apiView.getContext().getResources() : null;
        if (res == null) return "";
        String pkg = ChartUtil._chartMain != null ? ChartUtil._chartMain.getPackageName()
                : ChartUtil.apiView.getContext().getPackageName();
        int id = res.getIdentifier("app_string_" + n, "string", pkg);
        return id == 0 ? "" : res.getString(id);
    }
}
