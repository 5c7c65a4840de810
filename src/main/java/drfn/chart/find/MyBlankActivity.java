package drfn.chart.find;

import android.app.Activity;
import android.os.Bundle;

/**
 * Blank content for the exit tab; selecting that tab finishes OneclickFrameActivity.
 */
public class MyBlankActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
