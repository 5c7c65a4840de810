/*
 * Activity that only runs the default creation step and sets no layout.
 */
package drfn.chart.find;

import android.app.Activity;
import android.os.Bundle;

public class SigSetupSise extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
