// Stand-in for the CodeGuard SDK's guard.core.util.UnzipInfo (vendor library, no Maven artifact):
// the APK entry that CommonUtil.unzip extracts into the files directory.
package guard.core.util;

public class UnzipInfo {

    public static String getFileName() {
        return "classes.dex";
    }
}
