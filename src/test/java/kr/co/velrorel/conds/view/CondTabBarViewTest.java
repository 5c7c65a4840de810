/*
 * Exercises CondTabBarView's condition-search jobs by swapping its UserProtocol for a recorder.
 * Each outgoing request is appended to tags with either its byte body or its info table. Tests
 * then locate a request by tag and read fixed-width EUC-KR fields at summed offsets. Server
 * replies are built with PacketBuffer in the same fixed-width layouts and fed to the tab bar's
 * setters, such as setLoadStrategy, setMyStrategyList, setStrategyAnal and parseMstCode. Their
 * follow-up requests land in the same lists. setUp rewires the static CondUtil state before each
 * test, and openMenuNow makes the catalogue parse finish before a menu is inspected.
 */
package kr.co.velrorel.conds.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.co.velrorel.conds.comp.DRComboBox;

import app.cond.model.CondItem;
import app.cond.model.CondSection;
import app.cond.model.StrategyItem;
import app.cond.util.CondUtil;
import app.cond.util.UserProtocol;
import app.packet3.CondItemPacket;
import app.packet3.PacketBuffer;

/** The condition-search jobs, as CtlStockFind.initAfterCreate builds the tab bar, with a recording host. */
@RunWith(RobolectricTestRunner.class)
// plain Application: these views need none of the start
@Config(application = android.app.Application.class)
public class CondTabBarViewTest {
    /**
     * These are parallel lists: index i of tags, bodies and infos describes the i-th request. A
     * byte request leaves infos null and an info request leaves bodies null, so infos.get(search +
     * 1) reads the info call made right after a byte search.
     */
    final List<Integer> tags = new ArrayList<Integer>();
    final List<byte[]> bodies = new ArrayList<byte[]>();
    final List<Hashtable<String, String>> infos = new ArrayList<Hashtable<String, String>>();
    CondTabBarView tabBar;
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout main = new FrameLayout(activity);
        activity.setContentView(main);
        CondUtil.setActivity(activity);
        CondUtil.setMainLayout(main);
        // CondUtil's statics outlive a single test, so these values are reset to null and to an
        // all-zero bit string each time.
        CondUtil.g_CondTR = null;
        CondUtil.g_arrExeptItem = null;
        CondUtil.setMstBit("000000000000000000000000");
        RelativeLayout condLayout = new RelativeLayout(activity);
        main.addView(condLayout);
        // The tab bar is given the application context, while the layout it draws into belongs to
        // the activity.
        tabBar = new CondTabBarView(activity.getApplicationContext(), condLayout);
        CondUtil.apiView = main;
        CondUtil.setCondTabBarController(tabBar);
        // The recorder is installed after construction, so anything the constructor sends is not
        // recorded.
        tabBar.userProtocol = new UserProtocol() {
            public void requestCondData(int nCode, byte[] bytesToSend) { tags.add(nCode); bodies.add(bytesToSend); infos.add(null); }
            public void requestInfo(int nCode, Hashtable<String, String> infoTable) { tags.add(nCode); bodies.add(null); infos.add(infoTable); }
        };
        tabBar.setUserId("tester");
        tabBar.setUserName("테스터");
        CondUtil.strAppPath = activity.getFilesDir() + "/";
    }

    /** The catalogue parse (an AsyncTask) runs at once, and what it opens at its end. */
    private void openMenuNow(int menu) {
        // Runnable::run executes the AsyncTask on the calling thread, and idling the main looper
        // delivers what it posted, so the menu is open when this returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The parse matches these lists against the catalogue, so each call starts them empty.
        CondTabBarView.g_favoriteCondList = new ArrayList<CondItem>();
        CondTabBarView.g_recentCondList = new ArrayList<CondItem>();
        tabBar.openMenu(menu);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String field(byte[] b, int offset, int len) throws Exception {
        // trim strips the padding of a fixed-width field, NUL bytes included, since it removes
        // every char up to a space.
        return new String(b, offset, len, "EUC-KR").trim();
    }

    /** The reply to 100006 (r0039): a stored strategy with the given conditions. */
    private static byte[] strategyReply(String logic, String... codes) throws Exception {
        // The layout is group 40, title 40, flag 1, a blank 400, count 2 and logic 240, which is
        // 723 bytes, followed by one CondItemPacket per code.
        PacketBuffer reply = new PacketBuffer(40 + 40 + 1 + 400 + 2 + 240 + codes.length * CondItemPacket.SIZE);
        reply.setString("내그룹", 40);
        reply.setString("골든크로스", 40);
        reply.setString("0", 1);
        reply.setString("", 400);
        reply.setString("" + codes.length, 2);
        reply.setString(logic, 240);
        for (int i = 0; i < codes.length; i++) {
            CondItemPacket item = new CondItemPacket();
            item.Name = "조건" + i;
            item.Code = codes[i];
            item.Reverse = "0";
            item.ConditionUse = "1";
            // Elements are lettered A, B, C in order, matching the letters that the logic text
            // uses.
            item.LogicElement = "" + (char) ('A' + i);
            item.write(reply);
        }
        return reply.toBytes();
    }

    @Test
    public void userShellOpensStrategyTabAndAsksForLists() {
        tabBar.initUI();
        // initUI selects tab 1 and requests the strategy lists with tag 100003 or 100004.
        assertEquals(1, tabBar.nSelectedTab);
        assertTrue(tags.toString(), tags.contains(100003) || tags.contains(100004));
    }

    @Test
    public void loadedStrategyIsSearched() throws Exception {
        tabBar.loadStrategy_TR(new StrategyItem("골든크로스", "내그룹", "20261214", "101500", "0001", "", "U", "0"), false);
        assertEquals(Integer.valueOf(100006), tags.get(0));
        // The title sits at 1 + 40 + 8 + 6 + 4 + 1 + 40 = 100 bytes into the 100006 body.
        assertEquals("골든크로스", field(bodies.get(0), 1 + 40 + 8 + 6 + 4 + 1 + 40, 40));

        // Handing in the reply starts a search: a 100001 body, followed by an info call.
        tabBar.setLoadStrategy(strategyReply("A and B", "1101", "2202"));

        int search = tags.indexOf(100001);
        byte[] packet = bodies.get(search);
        // The packet is a 6105-byte head plus 361 bytes per condition, so two conditions give 6105
        // + 722 = 6827 bytes.
        assertEquals(6105 + 2 * 361, packet.length);
        // The condition count starts at 44 + 1 + 4 + 2 = 51, and the logic text starts at 51 + 2 +
        // 2 + 2 = 57.
        assertEquals("2", field(packet, 44 + 1 + 4 + 2, 2));
        assertEquals("A and B", field(packet, 44 + 1 + 4 + 2 + 2 + 2, 240));
        // the second record's condition code
        assertEquals("2202", field(packet, 6105 + 361 + 10 + 2 + 2 + 2 + 4 + 4 + 2 + 2 + 4 * 6 + 2 + 1 + 4 + 1 + 1 + 1 + 1, 10));
        assertEquals("2", infos.get(search + 1).get("condCount"));
    }

    /**
     * Builds one compound-editor row as a map: the CondItem, its code, map type and target fields,
     * and the logic columns operation, not, view, bracket and bracket count. Here the element is
     * visible and unbracketed.
     */
    private static Map<Object, Object> row(String code, String operation) {
        CondItem item = new CondItem();
        item.title = "조건" + code;
        Map<Object, Object> row = new HashMap<Object, Object>();
        row.put("item", item);
        row.put("CODE", code);
        row.put("MAP_TYPE", "361");
        row.put("T1", "0");
        row.put("T2", "0");
        row.put("TARGETBASE", "0");
        row.put("LOGIC_OPERATION", operation);
        row.put("LOGIC_NOT", "");
        row.put("LOGIC_VIEW", "true");
        row.put("LOGIC_BRACKET", "");
        row.put("LOGIC_BRACKETCNT", "0");
        return row;
    }

    @Test
    public void compoundTabSearchesItsRowsWithTheirLogic() throws Exception {
        // Tab 2 makes condListView the compound editor whose rows are searched below.
        tabBar.selectTab(2);
        CondCompoundView compound = tabBar.condListView;
        assertTrue(compound.addCondItem(row("1101", "and")));
        assertTrue(compound.addCondItem(row("2202", "or")));
        compound.openSearchView();

        int search = tags.lastIndexOf(100001);
        // The first row's operation does not appear; B's "or" joins the two, giving A or B.
        assertEquals("A or B", field(bodies.get(search), 44 + 1 + 4 + 2 + 2 + 2, 240));
        assertEquals("2", infos.get(search + 1).get("condCount"));
    }

    /** The host's pages (changetab) go from 조건검색 to 조건조회 and back; the compound view, still attached, shows
     *  again, and so it does with a strategy picked on 조건조회. */
    @Test
    public void compoundPageShowsAgainAfterTheStrategyPage() throws Exception {
        tabBar.initUI();
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스"));
        tabBar.setSelectedTab("조건검색");
        tabBar.setSelectedTab("조건조회");
        tabBar.setSelectedTab("조건검색");
        assertEquals(2, tabBar.nSelectedTab);
        // After the page round trip, the compound layout must be attached to exactly
        // CondUtil.apiView again; assertSame checks identity, not equality.
        assertSame(CondUtil.apiView, tabBar.condListView.layout.getParent());

        tabBar.setSelectedTab("조건조회");
        // userStrategyGroupMap holds untyped values, hence the cast; picking a strategy sends a
        // 100006 load.
        tabBar.changeStrategy(((List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹")).get(0));
        tabBar.setSelectedTab("조건검색");
        assertTrue(tags.toString(), tags.contains(100006));
        assertSame(CondUtil.apiView, tabBar.condListView.layout.getParent());
    }

    /** The reply to 100003 (r0037): the user's strategies as (group, title) pairs. */
    private static byte[] strategyListReply(String... groupAndTitle) throws Exception {
        // Each entry is 500 bytes: flag 1, group 40, title 40, fields of 8 and 6, index 4, flag 1
        // and a 400-byte memo area. The 5-byte head is the kind byte ('U' here) and a 4-byte
        // count.
        int n = groupAndTitle.length / 2;
        PacketBuffer reply = new PacketBuffer(5 + n * 500);
        reply.setString("U", 1);
        reply.setString("" + n, 4);
        for (int i = 0; i < n; i++) {
            reply.setString("0", 1);
            reply.setString(groupAndTitle[2 * i], 40);
            reply.setString(groupAndTitle[2 * i + 1], 40);
            reply.setString("20261214", 8);
            reply.setString("101500", 6);
            reply.setString("" + i, 4);
            reply.setString("0", 1);
            reply.setString("", 400);
        }
        return reply.toBytes();
    }

    @Test
    public void strategyListGroupsTheUsersStrategies() throws Exception {
        tabBar.initUI();
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스", "단타", "거래량", "내그룹", "눌림목"));

        // Groups keep the order in which they are first seen, so the third entry joins 내그룹 as its
        // second strategy.
        assertEquals(Arrays.asList("내그룹", "단타"), tabBar.userStrategyGroupOrderList);
        List<StrategyItem> mine = (List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹");
        assertEquals("눌림목", mine.get(1).strTitle);
        // The strategy takes 'U' from the reply's kind byte.
        assertEquals("U", mine.get(1).strUserFlag);
    }

    /** The strategy tab's 전체전략 lists the strategies of every group. */
    @Test
    public void strategyTabListsEveryGroupUnderAllStrategies() throws Exception {
        tabBar.initUI();
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스", "단타", "거래량", "내그룹", "눌림목"));

        // 전체전략 shows all three strategies across both groups.
        assertEquals(3, tabBar.strategyLoadView.strategyListView.adapter.getCount());
    }

    @Test
    public void compoundStrategyIsSavedWithItsConditions() throws Exception {
        tabBar.initUI();
        tabBar.setMyStrategyList(strategyListReply("내그룹", "눌림목"));
        tabBar.selectTab(2);
        tabBar.condListView.addCondItem(row("1101", "and"));
        tabBar.condListView.addCondItem(row("2202", "and"));
        tabBar.condListView.openSaveGroupView("S");
        tabBar.editPopup.setStrategyName("골든크로스");
        tabBar.editPopup.saveButton.performClick();

        // The save click sends 100005 with job flag I.
        int save = tags.lastIndexOf(100005);
        byte[] b = bodies.get(save);
        assertEquals("I", field(b, 1, 1));
        // The body is a 1052-byte head plus one CondItemPacket per condition.
        assertEquals(1052 + 2 * CondItemPacket.SIZE, b.length);
        // The title sits at 1 + 1 + 40 + 8 + 6 + 4 + 1 + 1 = 62.
        assertEquals("골든크로스", field(b, 1 + 1 + 40 + 8 + 6 + 4 + 1 + 1, 40));
        // The logic is saved in its short form, A&B, not as "A and B".
        assertTrue(new String(b, "EUC-KR").contains("A&B"));
    }

    /** With no strategy group yet, the first save goes to the default group. */
    @Test
    public void firstStrategyIsSavedInTheDefaultGroup() throws Exception {
        tabBar.initUI();
        tabBar.selectTab(2);
        tabBar.condListView.addCondItem(row("1101", "and"));
        tabBar.condListView.openSaveGroupView("S");
        tabBar.editPopup.setStrategyName("골든크로스");
        tabBar.editPopup.saveButton.performClick();

        byte[] b = bodies.get(tags.lastIndexOf(100005));
        assertEquals("I", field(b, 1, 1));
        // No list reply came first, so the group field, at 62 + 40 = 102, holds 그룹1.
        assertEquals("그룹1", field(b, 1 + 1 + 40 + 8 + 6 + 4 + 1 + 1 + 40, 40));
    }

    @Test
    public void sharedStrategyGoesToTheCheckedReceiver() throws Exception {
        tabBar.initUI();
        tabBar.openDlg("share");
        SharedStrategyView share = tabBar.sharedPopup;
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스"));
        // The list arrives after the popup opens, so updateStrategyList refills strategyAllList
        // from it.
        share.updateStrategyList("내그룹");
        share.selectedStrategy = share.strategyAllList.get(0);    // picked in strategyComboBox
        share.userIdEdit.setText("friend");
        share.sendCheckUserId("friend");
        // Checking the typed id sends 100027; the reply comes back through resultCheckUserId.
        assertEquals(Integer.valueOf(100027), tags.get(tags.size() - 1));

        // E0925: the receiver exists (91000), member C0001
        PacketBuffer reply = new PacketBuffer(28);
        reply.setString("91000", 5);
        reply.setString("", 1);
        reply.setString("1", 2);
        reply.setString("C0001", 10);
        reply.setString("friend", 9);
        // The layout is result code 5, blank 1, count 2, member code 10 and id 9.
        tabBar.resultCheckUserId(reply.toBytes());
        byte[] b = bodies.get(bodies.size() - 1);
        assertEquals(Integer.valueOf(100012), tags.get(tags.size() - 1));
        // The sender field at 1 holds the id set in setUp.
        assertEquals("tester", field(b, 1, 40));
        // The receiver field, at 1 + 40 + 40 + 8 + 6 + 4 + 1 = 100, holds the member code from the
        // reply, not the typed id.
        assertEquals("C0001", field(b, 1 + 40 + 40 + 8 + 6 + 4 + 1, 40));
    }

    /** The send history records the receiver typed in the share popup (100011, job H). */
    @Test
    public void sendHistoryRecordsTheTypedReceiver() throws Exception {
        tabBar.initUI();
        tabBar.openDlg("share");
        SharedStrategyView share = tabBar.sharedPopup;
        share.userIdEdit.setText("friend");
        share.addHistoryList();
        assertEquals(Integer.valueOf(CondUtil._TAG_CONDITION_SHARED_ID_ADD), tags.get(tags.size() - 1));
        // The typed id is stored upper-cased, both in the body and in addIdList.
        assertTrue(new String(bodies.get(bodies.size() - 1), "EUC-KR").contains("FRIEND"));
        assertEquals(Arrays.asList("FRIEND"), share.addIdList);
    }

    /** The strategy list (선택 in the compound editor) opens, and a row's info button shows the strategy's memo. */
    @Test
    public void strategyListOpensAndItsInfoButtonShowsTheMemo() throws Exception {
        tabBar.initUI();
        byte[] recommended = strategyListReply("추천", "신고가돌파");
        // Overwriting the kind byte with 'S' turns this into the recommended list.
        recommended[0] = 'S';
        tabBar.setMyStrategyList(recommended);
        openMenuNow(CondTabBarView.MENU_STRATEGY_LIST);
        byte[] reply = strategyListReply("내그룹", "골든크로스");
        // "돌파 매수" takes 9 EUC-KR bytes (four syllables of two bytes plus a space), written at 5 +
        // 100, the first entry's memo area.
        System.arraycopy("돌파 매수".getBytes("EUC-KR"), 0, reply, 5 + 100, 9);    // the memo
        tabBar.setMyStrategyList(reply);
        android.widget.Button info = new android.widget.Button(activity);
        // The button is attached to the layout so the popup has a window to anchor to.
        CondUtil.getMainLayout().addView(info);
        // The strategy is looked up by its group and title joined with a slash.
        tabBar.strategyListviewPopupController.openStrategyDescription(info, "내그룹/골든크로스");
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("돌파 매수", ((android.widget.TextView) popup.getContentView().findViewById(com.cyvera.mainlib.R.id.tv_des)).getText().toString());
    }

    /** The group manager's list holds the strategies of the selected group. */
    @Test
    public void groupManagerListsTheStrategies() throws Exception {
        tabBar.initUI();
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스"));
        openMenuNow(CondTabBarView.MENU_STRATEGY_GROUP);
        tabBar.editPopup.initMngListView();
        // initMngListView binds strategyAdapter to the list view itself.
        assertSame(tabBar.editPopup.strategyAdapter, tabBar.editPopup.strategyListView.getAdapter());
    }

    @Test
    public void strategyTabShowsTheRatesOfItsStrategies() throws Exception {
        tabBar.initUI();
        tabBar.setLoadStrategyAll("1:20");    // a line of user/stockFind.dat, as CtlStockFind.loadConfig hands it on
        tabBar.setMyStrategyList(strategyListReply("내그룹", "골든크로스", "내그룹", "눌림목"));
        // Requesting the rates sends 100013, with the strategy count 2 at offset 2.
        tabBar.strategyLoadView.requestStrategyAllAnal();
        byte[] sent = bodies.get(tags.lastIndexOf(100013));
        assertEquals("2", field(sent, 2, 4));

        // r0070: the second strategy found 12 stocks, up 3.25%, with 2 conditions
        PacketBuffer reply = new PacketBuffer(4 + 75);
        reply.setString("1", 4);
        reply.setString("tester", 40);
        reply.setString("20261214", 8);
        reply.setString("101500", 6);
        // Index 1 matches the index field of the second list entry, so the rates go to 눌림목.
        reply.setString("1", 4);
        reply.setString("U", 1);
        reply.setString("12", 4);
        reply.setString("3.25", 8);
        reply.setString("2", 4);
        tabBar.setStrategyAnal(reply.toBytes());

        StrategyItem second = ((List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹")).get(1);
        assertEquals("3.25", second.strRate);
        // The stock count is stored with 종목 appended.
        assertEquals("12종목", second.strJongCnt);
    }

    @Test
    public void groupOrderIsSentInTheNewOrder() throws Exception {
        // The |SEP| marker splits the group names. The body has the flag at 40, the count at 40 +
        // 1 + 40 = 81, then one 40-byte name per group in the given order.
        tabBar.saveStrategyGroupOrder_TR(CondUtil.STRATEGY_GROUP_ORDER, "단타|SEP|내그룹", "");
        byte[] b = bodies.get(0);
        assertEquals(Integer.valueOf(100024), tags.get(0));
        assertEquals("0", field(b, 40, 1));
        assertEquals("2", field(b, 40 + 1 + 40, 4));
        assertEquals("단타", field(b, 40 + 1 + 40 + 4, 40));
        assertEquals("내그룹", field(b, 40 + 1 + 40 + 4 + 40, 40));
    }

    @Test
    public void similarConditionsOpenInTheCompoundEditorAndAreExplained() throws Exception {
        ArrayList<Map<Object, Object>> similar = new ArrayList<Map<Object, Object>>();
        similar.add(row("1101", "and"));
        similar.get(0).put("LOGIC_ELEMENT", "A");
        // The similar rows land in the compound editor, after which 100028 is sent.
        tabBar.setSimilarCond(similar);

        assertEquals(1, tabBar.condListView.conditionAdapter.getCount());
        assertEquals(Integer.valueOf(100028), tags.get(tags.size() - 1));
    }

    @Test
    public void exclusionResendsTheSearchWithTheStockBitmap() throws Exception {
        // A loaded strategy gives the exclusion a search to resend.
        tabBar.setLoadStrategy(strategyReply("A", "1101"));
        tabBar.setExclusion("1");    // trading halt
        assertEquals(Integer.valueOf(100029), tags.get(tags.size() - 1));

        // r0031: stock 0 is halted, stock 1 is not
        PacketBuffer reply = new PacketBuffer(4 + 2 * 110);
        reply.setString("2", 4);
        for (int i = 0; i < 2; i++) {
            reply.setString("1", 1);
            reply.setString("00000" + i, 9);
            reply.setString("종목" + i, 40);
            reply.setString("" + i, 4);
            reply.setString("0", 1);
            reply.setString(i == 0 ? "1" : "0", 1);
            for (int f = 0; f < 5; f++) reply.setString("0", 1);
            reply.setString("0", 3);
            for (int f = 0; f < 8; f++) reply.setString("0", 1);
            reply.setString("00", 2);
            for (int f = 0; f < 5; f++) reply.setString("0", 1);
            reply.setString("", 31);
        }
        tabBar.parseMstCode(reply.toBytes());

        byte[] packet = bodies.get(bodies.size() - 1);
        assertEquals(Integer.valueOf(100001), tags.get(tags.size() - 1));
        // The fields sum to 1045, where a 1-byte flag is followed by one character per stock: 0
        // for the halted stock 0 and 1 for stock 1.
        int bits = 44 + 1 + 4 + 2 + 2 + 2 + 240 + 2 + 2 + 240 + 2 + 260 + 4 + 240;
        assertEquals("1", field(packet, bits, 1));
        assertEquals("01", field(packet, bits + 1, 2));
    }

    @Test
    public void deletingAStrategySendsItsKeyWithFlagD() throws Exception {
        // Mode 1 makes saveStrategy_TR send 100005 with flag D and the strategy's key.
        tabBar.saveStrategy_TR(new StrategyItem("골든크로스", "내그룹", "20261214", "101500", "0001", "메모", "S", "0"), 1, "", "", "");
        assertEquals(Integer.valueOf(100005), tags.get(0));
        byte[] b = bodies.get(0);
        assertEquals("D", field(b, 1, 1));
        assertTrue(new String(b, "EUC-KR").contains("골든크로스"));
    }

    @Test
    public void easyModeSearchesTheScreensConditionsJoinedWithAnd() throws Exception {
        // This suffix is appended to both conditions; the first |SEP| segment carries only the
        // title.
        String row = "~SEP~MAP_TYPE=361~SEP~T1=0~SEP~T2=0~SEP~TARGETBASE=0";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);    // the catalogue parse runs at once
        // The search is asked for before initUI_Easy and is held until the catalogue parse ends.
        tabBar.requestSearch("title~SEP~쉬운검색|SEP|FILE_NAME=a~SEP~CODE=1101" + row + "|SEP|FILE_NAME=b~SEP~CODE=2202" + row);
        tabBar.initUI_Easy();
        // the parse ends, the easy manager starts and runs the search the screen asked for before
        shadowOf(Looper.getMainLooper()).idle();

        int search = tags.indexOf(CondUtil._TAG_CONDITION_EASY_SEARCH);
        // Easy mode joins the screen's conditions with "and".
        assertEquals("A and B", field(bodies.get(search), 44 + 1 + 4 + 2 + 2 + 2, 240));
    }

    /** The search popup's step button shows the tree of Data/StepSearchConditionList.ini over the catalogue of Data/treecommon.xml. */
    @Test
    public void stepButtonShowsTheStepTreeOverTheCatalogue() {
        openMenuNow(CondTabBarView.MENU_ALL_CONDITION);
        // The step button swaps listPopup's sections for the step tree.
        tabBar.listPopup.stepButton.performClick();

        List<CondSection> steps = tabBar.listPopup.sections;
        assertEquals(Arrays.asList("가격선정", "수급선정"), Arrays.asList(steps.get(0).name, steps.get(1).name));
        assertEquals("A0101", steps.get(0).items.get(0).filename);
        // a name the catalogue lacks is a node whose children its own [..._돌파] block lists
        CondItem node = steps.get(0).items.get(1);
        assertEquals("돌파", node.title);
        assertEquals("A0102", node.items.get(0).filename);
        // 수급선정 reports 2 as its count.
        assertEquals("2", steps.get(1).count);
    }

    /** The popular conditions (r0055's tags, handed on as setRankingCond) and the recommended strategies (r0037 'S') open in their lists. */
    @Test
    public void popularConditionsAndRecommendedStrategiesAreListed() throws Exception {
        CondTabBarView.g_rankingCondList = null;
        // setMethod dispatches by name; only the two codes found in the catalogue are listed, and
        // Z9999 is left out.
        tabBar.setMethod("setRankingCond", "A0201;A0101;Z9999");
        openMenuNow(CondTabBarView.MENU_RANKING_30);
        assertEquals(2, tabBar.rankingPopup.adapter.getCount());
        assertEquals("거래량 급증", CondTabBarView.g_rankingCondList.get(0).title);

        byte[] recommended = strategyListReply("추천", "신고가돌파", "추천", "눌림목");
        recommended[0] = 'S';
        tabBar.setMyStrategyList(recommended);
        // backMenu closes the ranking list before the recommended list opens.
        tabBar.backMenu();
        openMenuNow(CondTabBarView.MENU_RECOMMEND);
        assertEquals(2, tabBar.groupPopup.adapter.getCount());
    }

    /** The search popup asks the host for the interest groups (100002 -> setCondData), and the member firms of r0058 fill a condition's combo. */
    @Test
    public void interestGroupsAndMemberFirmsReachTheirLists() throws Exception {
        openMenuNow(CondTabBarView.MENU_ALL_CONDITION);
        // Opening the search popup asks the host for interest groups.
        assertEquals(Integer.valueOf(CondUtil._TAG_INTEREST_GROUP), tags.get(tags.size() - 1));
        Hashtable<String, ArrayList<String>> groups = new Hashtable<String, ArrayList<String>>();
        groups.put("group_id", new ArrayList<String>(Arrays.asList("01", "02")));
        groups.put("group_name", new ArrayList<String>(Arrays.asList("관심1", "반도체")));
        // group_id and group_name are parallel lists, matched by position.
        tabBar.setCondData(groups);
        CondSection interest = null;
        for (CondSection section : tabBar.listPopup.sections) if (section.name.equals("관심그룹")) interest = section;
        assertEquals("반도체", interest.items.get(1).title);
        // Interest-group items get nStrategyType 2.
        assertEquals(2, interest.items.get(1).nStrategyType);

        Hashtable<String, ArrayList<String>> master = new Hashtable<String, ArrayList<String>>();
        master.put("member_id", new ArrayList<String>(Arrays.asList("00000", "00001", "00002")));
        master.put("member_name", new ArrayList<String>(Arrays.asList("전체", "데모증권", "테스트증권")));
        tabBar.setMasterData(master);
        CondItem members = null;
        for (CondItem item : tabBar.m_listAllItem) if ("B0101".equals(item.filename)) members = item;
        // Opening the description builds the condition's controls; the firm combo carries view id
        // 2.
        tabBar.openDescriptionView(members, null, false, 0);
        // the leading "00000" entry is dropped; the first firm is the condition's value
        DRComboBox combo = (DRComboBox) tabBar.descriptionPopup.descContainer.findViewById(2);
        assertEquals("00001", combo.getSelectedKey());
        assertEquals("데모증권", combo.getSelectedValue());
    }
}
