/*
 * Checks that the chart sample activities are declared in the manifest and start under
 * Robolectric. It also checks that their lists, text fields and tabs hold the expected content.
 * The start helper carries the shared manifest lookup and lifecycle checks. One test runs on the
 * app's own Application with local chart-file and trading servers, and waits on the main looper
 * until quotes fill the watch list.
 */
package drfn.chart.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import com.cyvera.mainlib.Launch;
import stub.trading.TradingServer;

/** The chart sample screens are declared in the manifest, so Android can start them. */
@RunWith(RobolectricTestRunner.class)
// the screens alone run on a plain Application; the check through the start runs on the app's (WMBaseApplication)
@Config(application = android.app.Application.class)
public class ChartSampleScreensTest {

    /**
     * getActivityInfo throws NameNotFoundException for an activity missing from the manifest, so
     * an undeclared screen fails here before it is built. setup drives the activity through
     * create, start and resume.
     */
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
        // asSubclass throws ClassCastException if an entry is not an Activity.
        for (Class<?> screen : screens) start(screen.asSubclass(Activity.class));
    }

    @Test
    public void signalListShowsItsRowsInTheNamedLayouts() throws Exception {
        SigView view = start(SigView.class);
        ListView list = view.getListView();
        // Laying the list out at 480×800 gives it a size before the adapter builds row views
        // against it.
        list.layout(0, 0, 480, 800);
        assertEquals(7, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(view.getResources().getIdentifier("fcta_TextViewA01", "id", view.getPackageName()));
        // The first row's name field holds the first item of the seven.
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
        // The item added to the shared static user list is the one listIndex 0 selects below.
        SignalStore.s_userItems.add(new CodeItem(1, "097780", "에스맥", "", ""));
        android.content.Context context = RuntimeEnvironment.getApplication();
        SigSetupSignal setup = Robolectric.buildActivity(SigSetupSignal.class,
                new Intent(context, SigSetupSignal.class).putExtra("listIndex", 0)).setup().get();
        TextView tag = (TextView) setup.findViewById(
                setup.getResources().getIdentifier("usf_CodeTag", "id", setup.getPackageName()));
        // The tag shows the name followed by the code in parentheses.
        assertEquals("에스맥(097780)", tag.getText().toString());
    }

    /**
     * Through the start: the KOSPI100 watch screen lists the codes of its master file, loaded from the chart file
     * server the setting names, each with the price, rate and volume the trading stand-in answers to its quote TR
     * (sent through the app's session).
     */
    @Test
    @Config(application = com.cyvera.mainlib.WMBaseApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void watchScreenListsTheMasterFileWithQuotesFromTheStandIn() throws Exception {
        // The chart file server uses the fixed port 18502 and serves the given directory. The
        // trading server takes port 0 and reports the port it actually got through getPort.
        stub.chart.ChartFileServer files = new stub.chart.ChartFileServer(18502, "stubs/chart-server");
        files.start();
        TradingServer server = new TradingServer(0, "stubs/trading-server/data.txt");
        server.start();
        try {
            Launch.start(server.getPort(), 20000);
            GwanView gwan = start(GwanView.class);
            // The master file gives three codes, with the first named 삼성전자.
            assertEquals(3, gwan.getListAdapter().getCount());
            assertEquals("삼성전자", ((StockItem) gwan.getListAdapter().getItem(0)).getCodeName());
            ListView list = gwan.getListView();
            // Waits up to 100 rounds, each advancing the main looper by 100 ms and sleeping 50 ms.
            // It stops once three rows are laid out and the third row's volume text is no longer
            // empty.
            for (int i = 0; i < 100 && (list.getChildCount() < 3 || ((TextView) list.getChildAt(2).findViewById(id(gwan, "fctd_TextViewB01"))).length() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            for (int i = 0; i < 3; i++) {
                View row = list.getChildAt(i);
                String price = ((TextView) row.findViewById(id(gwan, "fctd_TextViewA02"))).getText().toString();
                String rate = ((TextView) row.findViewById(id(gwan, "fctd_TextViewA03"))).getText().toString();
                String volume = ((TextView) row.findViewById(id(gwan, "fctd_TextViewB01"))).getText().toString();
                // The price and volume must be plain digits, and the rate is signed with two
                // decimals, as in "-1.25". A zero row width would mean the row was never laid out.
                assertTrue(price + " " + rate + " " + volume, row.getWidth() > 0 && price.matches("\\d+") && rate.matches("-?\\d+\\.\\d\\d") && volume.matches("\\d+"));
            }
            // 005930 about its price in data.txt (71500, moved by real time within 3% of the previous close 70900)
            assertEquals(71500, Integer.parseInt(((TextView) list.getChildAt(0).findViewById(id(gwan, "fctd_TextViewA02"))).getText().toString()), 71500 * 0.03);
        } finally {
            // The finally block runs even when an assertion fails, so the servers and the app
            // session are always shut down for later tests.
            Launch.finish();
            server.stop();
            files.stop();
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null, so a
     * misspelled id ends in a NullPointerException.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
