package drfn.chart.find;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * TabActivity subclass. Neither method here has a body.
 */
public class SigFrameActivity extends TabActivity {
    
    public void _doLoadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }
	
}
