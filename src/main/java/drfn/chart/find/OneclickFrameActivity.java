/*
 * Hosts two icon-only tabs: the first shows OneclickView, and the second, an empty
 * MyBlankActivity, serves as an exit control because switching to it finishes this activity.
 */
package drfn.chart.find;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

public class OneclickFrameActivity extends TabActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        setContentView(context.getResources().getIdentifier("find_tabframe", "layout", context.getPackageName()));

        TabHost tabHost = getTabHost();
        Drawable icon1;
        Drawable icon4;
        
        Resources res = getResources();
        // Icons are looked up by resource name, so drawables with these names must exist in the
        // app package.
        icon1 = res.getDrawable(context.getResources().getIdentifier("mainbtn01", "drawable", context.getPackageName()));
        icon4 = res.getDrawable(context.getResources().getIdentifier("mainbtn04", "drawable", context.getPackageName()));
        
     // TabSpec Names
        TabHost.TabSpec spec1Specs = tabHost.newTabSpec("tab1").setIndicator("", icon1)
                      .setContent(new Intent(this, OneclickView.class));

        // The tab id tab_exit is what the change listener checks, so renaming it here alone stops
        // the exit from working.
        TabHost.TabSpec spec2Specs = tabHost.newTabSpec("tab_exit").setIndicator("", icon4)
                      .setContent(new Intent(this, MyBlankActivity.class));

        
        tabHost.addTab(spec1Specs);
        tabHost.addTab(spec2Specs);
        // Only a change to tab_exit finishes the activity; the first tab is shown at start because
        // it is added first.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("tab_exit") == true)
				{
					finish();
				}
			}
		});
    }
}
