package com.cyvera.corelib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.form.FormTranTest;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.account.UserSession;
import app.cond.model.StrategyItem;
import app.stock.model.ItemMaster;
import kr.co.velrorel.conds.view.CondTabBarView;
import stub.trading.TradingServer;

/** Through the form engine: a screen's STOCKFIND control asks the trading-server stand-in for the condition-search TRs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CtlStockFindTest {

	/** A condition-search screen: the control (TYPE: its type attribute), labels the script fills from its events. */
	static final String FORM = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9935\" scrname=\"conds\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,600,1\" ly_horz=\"0,0,640,600,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <STOCKFIND name=\"find\" TYPE ly_vert=\"0,0,360,500,1\" ly_horz=\"0,0,640,500,1\"/>\n"
			+ "  <LABEL name=\"lblOne\" ly_vert=\"0,500,360,50,1\" ly_horz=\"0,500,640,50,1\"/>\n"
			+ "  <LABEL name=\"lblEnd\" ly_vert=\"0,550,360,50,1\" ly_horz=\"0,550,640,50,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  INIT\n"
			+ "end\n"
			+ "function find_OnReceiveOneData(i, cond)\n"
			+ "  lblOne.caption = lblOne.caption .. cond .. ';'\n"
			+ "end\n"
			+ "function find_OnReceiveDataEnd(n, data)\n"
			+ "  lblEnd.caption = n .. ' ' .. data\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";

	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		NetSession.exitNetSession();
		if (server != null) server.stop();
	}

	/** The start's connect to the stand-in, then the screen built by the form engine, for the demo customer. */
	private FormManager open(String xml) throws Exception {
		server = new TradingServer(0, "stubs/trading-server/data.txt");
		server.start();
		FormLoaderTest.writeFile("screen/T99m0035.xmf", xml);
		FormLoaderTest.writeFile("system/connect.dat", "CONN_IP=127.0.0.1\nCONN_PORT=" + server.getPort() + "\n");
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		ItemMaster.createItemMaster();
		UserSession.initSession();
		UserSession.setUserNumber("000000001");
		FormTranTest.connect(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0035", null);
		assertNotNull(form);
		activity.setContentView(form.getLayout());
		return form;
	}

	private static String waitForCaption(FormManager form, String name) throws Exception {
		CtlLabel label = (CtlLabel) form.getControlObject(name);
		for (int i = 0; i < 400 && label.getCaption().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return label.getCaption();
	}

	/** Type DATA loads a stored strategy (r0039) and hands each condition and the logic to the script. */
	@Test
	public void dataTypeHandsTheLoadedStrategyToTheScript() throws Exception {
		FormManager form = open(FORM.replace("TYPE", "type=\"DATA\"").replace("INIT",
				"find.requestcondition = '내그룹|SEP|골든크로스|SEP|U|SEP|20261201|SEP|090000|SEP|1'"));
		assertEquals("2 A and B", waitForCaption(form, "lblEnd"));
		String one = ((CtlLabel) form.getControlObject("lblOne")).getCaption();
		assertTrue(one, one.startsWith("A|SEP|"));
		assertTrue(one, one.contains("|SEP|A0101|SEP|A0101;B|SEP|"));
	}

	/** Conditions no stock meets together: the server's -900 reaches the script as no stocks, and the user is told. */
	@Test
	public void searchWithoutHitsTellsTheUser() throws Exception {
		String row = "~SEP~TARGETBASE=0~SEP~MAP_TYPE=361~SEP~T1=1";
		FormManager form = open(FORM.replace("TYPE", "type=\"EASY\"").replace("INIT",
				"find.requesteasysearch = 'title~SEP~쉬운검색|SEP|FILE_NAME=A0102~SEP~T2=2" + row
						+ "|SEP|FILE_NAME=A0101~SEP~T2=1~SEP~LOGIC_NOT=^" + row + "'"));
		assertEquals("0 ", waitForCaption(form, "lblEnd"));
		assertEquals("검색된 종목이 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The tab bar's start asks for the member firms (r0058), the recommended and the user's strategies (r0037) and the
	 * popular conditions (r0055). (A stored strategy searched from its row: ChartCondLaunchTest, screen 2403.)
	 */
	@Test
	public void tabBarStartAsksTheServerForItsLists() throws Exception {
		CondTabBarView.g_recommendStrategyGroupMap = null;
		CondTabBarView.g_strRankingCond = null;
		CondTabBarView.g_dicComboData = null;
		open(FORM.replace("TYPE", "").replace("INIT", ""));
		for (int i = 0; i < 400 && (CondTabBarView.g_strRankingCond == null || CondTabBarView.g_dicComboData == null
				|| CondTabBarView.g_recommendStrategyGroupMap == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("A0201;A0101", CondTabBarView.g_strRankingCond);
		assertEquals(Arrays.asList("Demo Securities", "Test Securities"), CondTabBarView.g_dicComboData.get("member_name"));
		assertEquals("신고가돌파", ((List<StrategyItem>) CondTabBarView.g_recommendStrategyGroupMap.get("추천")).get(0).strTitle);
	}

	/** A strategy renamed from the tab bar (r0038 'U') is listed under its new name, and once deleted ('D') is gone from the list. */
	@Test
	public void renamedThenDeletedStrategyInTheServersList() throws Exception {
		FormManager form = open(FORM.replace("TYPE", "").replace("INIT", ""));
		CondTabBarView tabBar = ((CtlStockFind) form.getControlObject("find")).m_condTabBarController;
		for (int i = 0; i < 400 && tabBar.userStrategyGroupMap.get("내그룹") == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		StrategyItem golden = ((List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹")).get(0);
		assertEquals("골든크로스", golden.strTitle);

		tabBar.saveStrategy_TR(golden, 2, "골든크로스2", "", "");
		tabBar.requestMyStrategyList(0);
		for (int i = 0; i < 400 && golden == ((List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹")).get(0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		golden = ((List<StrategyItem>) tabBar.userStrategyGroupMap.get("내그룹")).get(0);
		assertEquals("골든크로스2", golden.strTitle);

		tabBar.saveStrategy_TR(golden, 1, "", "", "");
		tabBar.requestMyStrategyList(0);
		for (int i = 0; i < 400 && tabBar.userStrategyGroupMap.get("내그룹") != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(tabBar.userStrategyGroupMap.get("내그룹"));
	}

	/** Type EASY searches the screen's conditions (r0032); each condition's count and the stocks reach the script. */
	@Test
	public void easyTypeSearchesTheScreensConditions() throws Exception {
		String row = "~SEP~TARGETBASE=0~SEP~T1=1";
		FormManager form = open(FORM.replace("TYPE", "type=\"EASY\"").replace("INIT",
				"find.requesteasysearch = 'title~SEP~쉬운검색|SEP|FILE_NAME=A0101~SEP~MAP_TYPE=361~SEP~T2=1" + row
						+ "|SEP|FILE_NAME=A0201~SEP~MAP_TYPE=362~SEP~T2=1" + row + "'")
				.replace("function find_OnReceiveOneData(i, cond)", "function find_OnFireEvent(kind, cond)"));
		assertEquals("-1.15 1~SEP~000660~SEP~SK hynix", waitForCaption(form, "lblEnd"));
		// after the condition count (OnFireEvent "2"), CHANGE_JONG_COUNT with each condition's stocks
		String counts = ((CtlLabel) form.getControlObject("lblOne")).getCaption();
		assertTrue(counts, counts.endsWith(";0|SEP|2종목;1|SEP|2종목;"));
	}
}
