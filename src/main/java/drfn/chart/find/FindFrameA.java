/*
 * Activity that only runs the default creation and sets no content.
 */
package drfn.chart.find;

import android.app.Activity;
import android.os.Bundle;

public class FindFrameA extends Activity {
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    }
}
