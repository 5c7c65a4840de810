package drfn.chart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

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

    private static <T extends Activity> T start(Class<T> screen) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(context, screen);
        ActivityInfo info = context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA);
        assertEquals(screen.getName(), info.name);

        T activity = Robolectric.buildActivity(screen, new Intent().setComponent(name)).setup().get();
        assertNotNull(activity);
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void declaredSampleScreenStarts() throws Exception {
        start(MyBlankActivity.class);
    }

    @Test
    public void everyBuiltSampleScreenStartsWithItsLayout() throws Exception {
        Class<?>[] screens = {CellSigViewActivity.class, FindFrameA.class, SigFrameActivity.class,
                SigSetupSise.class, SigEnvSetup.class, OneclickItemChoiceView.class};
        for (Class<?> screen : screens) start(screen.asSubclass(Activity.class));
    }

    @Test
    public void signalListShowsItsRowsInTheNamedLayouts() throws Exception {
        SigView view = start(SigView.class);
        ListView list = view.getListView();
        list.layout(0, 0, 480, 800);
        assertEquals(7, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(view.getResources().getIdentifier("fcta_TextViewA01", "id", view.getPackageName()));
        assertEquals("에스맥", name.getText().toString());
    }

    @Test
    public void oneclickScreensStart() throws Exception {
        OneclickFrameActivity frame = start(OneclickFrameActivity.class);
        assertEquals("tab1", frame.getTabHost().getCurrentTabTag());

        OneclickView oneclick = start(OneclickView.class);
        assertEquals(7, oneclick.getListAdapter().getCount());
    }

    @Test
    public void signalSetupShowsTheChosenItem() throws Exception {
        SignalStore.s_userItems.add(new CodeItem(1, "097780", "에스맥", "", ""));
        android.content.Context context = RuntimeEnvironment.getApplication();
        SigSetupSignal setup = Robolectric.buildActivity(SigSetupSignal.class,
                new Intent(context, SigSetupSignal.class).putExtra("listIndex", 0)).setup().get();
        TextView tag = (TextView) setup.findViewById(
                setup.getResources().getIdentifier("usf_CodeTag", "id", setup.getPackageName()));
        assertEquals("에스맥(097780)", tag.getText().toString());
    }

    /** The KOSPI100 watch screen lists the codes of its master file, loaded from the chart file server the setting names. */
    @Test
    public void watchScreenListsTheMasterFileFromTheFileServer() throws Exception {
        stub.chart.ChartFileServer server = new stub.chart.ChartFileServer(18502, "stubs/chart-server");
        server.start();
        try {
            GwanView gwan = start(GwanView.class);
            assertEquals(5, gwan.getListAdapter().getCount());
            assertEquals("삼성전자", ((StockItem) gwan.getListAdapter().getItem(0)).getCodeName());
        } finally {
            server.stop();
        }
    }
}
