package drfn.chart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J34: the chart sample screens are declared in the manifest, so Android can start them. */
@RunWith(RobolectricTestRunner.class)
// WMBaseApplication is still on the exclude list (it needs WMSmartBaseActivity): plain Application here
@Config(application = android.app.Application.class)
public class ChartSampleScreensTest {

    @Test
    public void declaredSampleScreenStarts() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(context, MyBlankActivity.class);
        ActivityInfo info = context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
        assertEquals(MyBlankActivity.class.getName(), info.name);

        Activity activity = Robolectric.buildActivity(MyBlankActivity.class, new Intent().setComponent(name))
                .setup().get();
        assertNotNull(activity);
        assertFalse(activity.isFinishing());
    }
}
