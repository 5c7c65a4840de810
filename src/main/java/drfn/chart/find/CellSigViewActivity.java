package drfn.chart.find;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity with no content; onCreate only calls the superclass and sets no layout.
 */
public class CellSigViewActivity extends Activity {
    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
