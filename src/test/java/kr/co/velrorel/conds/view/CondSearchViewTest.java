/*
 * Parses a small inline condition catalogue with ConditionParser in its common-tree mode, then
 * searches a title by Hangul initial consonants with CondSearchView.ChoseongMatcher. The parser
 * reports to a CondTabBarView, so CondUtil gets the activity, and the static favorite and recent
 * lists are filled, before parse runs. The parsed sections and items feed the search view
 * directly.
 */
package kr.co.velrorel.conds.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cond.model.CondItem;
import app.cond.util.CondUtil;
import app.parser.tbxml.ConditionParser;

/** The condition catalogue is parsed into sections and searched by Hangul initials. */
@RunWith(RobolectricTestRunner.class)
// plain Application: these views need none of the start
@Config(application = android.app.Application.class)
public class CondSearchViewTest {

    @Test
    public void catalogueParsesAndInitialsFindACondition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CondUtil.setActivity(activity);
        CondTabBarView tabBar = new CondTabBarView(activity, new RelativeLayout(activity));
        CondItem favorite = new CondItem();
        favorite.title = "거래량 급증";
        // This favorite has only a title; the parse links it to the catalogue item with the same
        // title, as the file-name check below shows.
        CondTabBarView.g_favoriteCondList = new ArrayList<CondItem>();
        CondTabBarView.g_favoriteCondList.add(favorite);
        CondTabBarView.g_recentCondList = new ArrayList<CondItem>();

        // There are two top-level sections, 즐겨찾기 and 전체; under 전체, group A00 holds two conditions,
        // and only the first has a CONDI_TYPE.
        ConditionParser parser = new ConditionParser("<ROOT><즐겨찾기/><전체>"
                + "<A00 NAME=\"시세\"><A01 NAME=\"이동평균 골든크로스\" FILE_NAME=\"1101\" CONDI_TYPE=\"1\"/>"
                + "<A02 NAME=\"거래량 급증\" FILE_NAME=\"2202\"/></A00></전체></ROOT>", ConditionParser.LOAD_TYPE_TREE_COMMON);
        parser.setCondTabBarController(tabBar);
        parser.parse();

        assertEquals(2, parser.sections.size());
        assertEquals("전체", parser.sections.get(1).name);
        // 전체 reports a count of 1 although it holds two conditions under its single group.
        assertEquals("1", parser.sections.get(1).count);
        assertEquals(2, parser.items.size());
        // The items do not come out in document order: 거래량 급증 is first, and the second item
        // carries CONDI_TYPE as strIndexType.
        assertEquals("거래량 급증", parser.items.get(0).title);
        assertEquals("1", parser.items.get(1).strIndexType);
        // the saved favorite now stands for the catalogue's own item
        assertEquals("2202", CondTabBarView.g_favoriteCondList.get(0).filename);

        CondSearchView search = new CondSearchView(activity, new RelativeLayout(activity), parser.sections, parser.items);
        // ChoseongMatcher is an inner class, so it is created through a CondSearchView instance;
        // its title is 이동평균 골든크로스.
        CondSearchView.ChoseongMatcher matcher = search.new ChoseongMatcher(parser.items.get(1).title);
        // ㄱㄷ are the initials of the adjacent syllables 골 and 든, and getMatchedText returns that
        // span. ㄱ and ㄹ occur only apart (골 … 로), so ㄱㄹ fails.
        assertTrue(matcher.contains("ㄱㄷ"));
        assertEquals("골든", matcher.getMatchedText());
        assertFalse(matcher.contains("ㄱㄹ"));
    }
}
