package drfn.chart.find;

import android.app.TabActivity;
import android.os.Bundle;

/**
 * TabActivity subclass with no tabs; _doLoadData has no body.
 */
public class SigFrameActivity extends TabActivity {
    
    public void _doLoadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
}
