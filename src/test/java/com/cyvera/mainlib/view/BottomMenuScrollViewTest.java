/*
 * Checks two things about the bottom menu. BottomMenuScrollView tells its listener whether content
 * lies past its left and right edges, both after layout and after each scroll. After releaseView,
 * a BottomMenuView no longer changes the ticker button's visibility when the switcher state
 * changes. The second check starts a BaseActivity and the form loader and builds the main view, so
 * that it works on the bar the view manager really holds.
 */
package com.cyvera.mainlib.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bottom menu strip tells on which sides more buttons lie (its arrows follow that). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomMenuScrollViewTest {

    /**
     * The last left and right flags the strip's listener reported, in that order.
     */
    private boolean[] last;

    @Test
    public void reportsWhereMoreButtonsLie() {
        BottomMenuScrollView strip = new BottomMenuScrollView(RuntimeEnvironment.getApplication());
        View buttons = new View(RuntimeEnvironment.getApplication());
        buttons.setMinimumWidth(900);
        // Content 900 pixels wide in a 300-pixel strip leaves 600 pixels of scroll range.
        strip.addView(buttons, new FrameLayout.LayoutParams(900, 100));
        strip.setOnScrollStateChangedListener((left, right) -> last = new boolean[] { left, right });
        strip.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 300, 100);

        // At scroll 0 nothing is hidden on the left and 600 pixels are hidden on the right.
        assertArrayEquals(new boolean[] { false, true }, last);
        strip.scrollTo(300, 0);
        // At scroll 300, 300 pixels are hidden on each side.
        assertArrayEquals(new boolean[] { true, true }, last);
        strip.scrollTo(600, 0);
        // Scroll 600 is the end of the range (900 - 300), so nothing is left on the right.
        assertArrayEquals(new boolean[] { true, false }, last);
    }

    /** A released bottom menu no longer follows the switcher setting: the notification centre let it go. */
    @Test
    public void releasedBarNoLongerFollowsTheSwitcher() {
        com.cyvera.corelib.baseintrf.BaseActivity activity = Robolectric.buildActivity(com.cyvera.corelib.baseintrf.BaseActivity.class).setup().get();
        com.cyvera.corelib.form.FormLoaderTest.startUp(activity);
        MainView main = (MainView) com.cyvera.corelib.util.CoreUtils.getIMainView();
        main.initView(activity);
        BottomMenuView bar = main.getViewManager().getBottomMenuView();
        View ticker = bar.findViewById(com.cyvera.mainlib.ViewIds.view_main_usermenu_showticker);
        assertEquals(View.VISIBLE, ticker.getVisibility());

        bar.releaseView();
        // A switcher state change made after the release must leave the ticker as it was.
        app.thumbnail.ThumbnailHistory.getInstance().setUsedSwitcherState("0");
        assertEquals(View.VISIBLE, ticker.getVisibility());
    }
}
