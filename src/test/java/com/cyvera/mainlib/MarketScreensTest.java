package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvera.corelib.baseintrf.BaseActivity;
import com.cyvera.corelib.control.CtlGrid;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormLoaderTest;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.AppConfigStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.news.api.NewsClient;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import stub.news.NewsApiServer;
import stub.upbit.UpbitServer;
import stub.address.AddressApiServer;
import com.cyvera.corelib.control.CtlDataCard;
import app.webapi2.WebApi;
import com.cyvera.corelib.control.CtlLabel;

/** The market part's screens, built from forms, against their loopback stand-ins: J21 stock search, J27 news and topics, J28 web (script WebApi, the exchange screen), J29 address search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarketScreensTest {

	/** The stock-news screen: a category radio group and a grid whose cells the form fills by name. */
	static final String STOCK_NEWS = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9910\" scrname=\"stock news\" formclass=\"FormViewStockNews\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <RADIOGROUP name=\"Radio0\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
			+ "  <GRID name=\"Grid0\" ly_vert=\"0,40,360,300,1\" ly_horz=\"0,40,640,300,1\">\n"
			+ "   <CONTROL_INFO>" + labels("bd_title", "bd_date", "bd_pub", "bd_cat", "bd_sect", "bd_uid") + "</CONTROL_INFO>\n"
			+ "   <DEFAULTINFO usetopheader=\"0\"/>\n"
			+ "   <UPDATETR_INFO trtype=\"0\"/>\n"
			+ "   <COLINFO><COLUMN colcount=\"1\"><BODY>\n"
			+ "    <ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>\n"
			+ "    <CELLINFO>" + cells("bd_title", "bd_date", "bd_pub", "bd_cat", "bd_sect", "bd_uid") + "</CELLINFO>\n"
			+ "   </BODY></COLUMN></COLINFO>\n"
			+ "  </GRID>\n"
			+ " </CONTROL_INFO>\n"
			+ "</FORM>\n";

	/** The exchange screen: two fixed grid rows the live tickers fill. */
	static final String UPBIT = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9911\" scrname=\"upbit\" formclass=\"FormViewUpbit\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <GRID name=\"GridIntr0\" ly_vert=\"0,0,360,300,1\" ly_horz=\"0,0,640,300,1\">\n"
			+ "   <CONTROL_INFO>" + labels("bd_itemname", "bd_curprice", "bd_cell3", "bd_cell5", "bd_changerate") + "</CONTROL_INFO>\n"
			+ "   <DEFAULTINFO usetopheader=\"0\" initrowcount=\"2\"/>\n"
			+ "   <UPDATETR_INFO trtype=\"0\"/>\n"
			+ "   <COLINFO><COLUMN colcount=\"1\"><BODY>\n"
			+ "    <ROWINFO ly_vert_height=\"30\" ly_horz_height=\"30\"/>\n"
			+ "    <CELLINFO>" + cells("bd_itemname", "bd_curprice", "bd_cell3", "bd_cell5", "bd_changerate") + "</CELLINFO>\n"
			+ "   </BODY></COLUMN></COLINFO>\n"
			+ "  </GRID>\n"
			+ " </CONTROL_INFO>\n"
			+ "</FORM>\n";

	/** A screen whose script asks the web through the script object WebApi: an HTTP GET and a web socket. */
	static String webScript(int port) {
		return "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9912\" scrname=\"web\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,200,1\" ly_horz=\"0,0,640,200,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"lblGet\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblBad\" ly_vert=\"0,40,360,30,1\" ly_horz=\"0,40,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblWs\" ly_vert=\"0,80,360,30,1\" ly_horz=\"0,80,640,30,1\"/>\n"
			+ "  <LABEL name=\"lblDown\" ly_vert=\"0,120,360,30,1\" ly_horz=\"0,120,640,30,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ " <SCRIPT_INFO><![CDATA[\n"
			+ "function Form_OnFormInit()\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + port + "/v1/ticker?markets=KRW-BTC', function(t) lblGet.caption = t end, function(t) lblGet.caption = 'fail' end)\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + port + "/v1/ticker?markets=KRW-XYZ', function(t) lblBad.caption = t end, function(t) lblBad.caption = 'fail' end)\n"
			+ "  WebApi:RequestHttpGet('http://127.0.0.1:" + closedPort() + "/v1/ticker', function(t) lblDown.caption = 'answered' end, function(t) lblDown.caption = 'fail' end)\n"
			+ "  local ws = WebApi:CreateWebSocket('ws://127.0.0.1:" + port + "/websocket/v1')\n"
			+ "  WebApi:RequestWss(ws, '[{\"ticket\":\"T1\"},{\"type\":\"ticker\",\"codes\":[\"KRW-ETH\"]}]', function(t) lblWs.caption = t end, function(t) lblWs.caption = 'fail' end)\n"
			+ "end\n"
			+ "]]></SCRIPT_INFO>\n"
			+ "</FORM>\n";
	}

	static final String[] ADDRESS_CELLS = {"lblzipNo", "lblroadAddr", "lbljibunAddr", "lblrnMgtSn", "lblemdNo", "lbludrtYn",
			"lblbuldMnnm", "lblbuldSlno", "lblbdMgtSn", "lblroadAddrPart1", "lblroadAddrPart2"};

	/** The address search: a keyword box, a search button and a card list of the found addresses. */
	static final String ADDRESS = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9913\" scrname=\"address\" formclass=\"FormViewAddress\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <CONTAINER name=\"C0\" ly_vert=\"0,0,360,400,1\" ly_horz=\"0,0,640,400,1\"><CONTROL_INFO>\n"
			+ "   <EDIT name=\"Edit0\" ly_vert=\"0,0,260,30,1\" ly_horz=\"0,0,540,30,1\"/>\n"
			+ "   <BUTTON name=\"Button0\" ly_vert=\"260,0,100,30,1\" ly_horz=\"540,0,100,30,1\"/>\n"
			+ "   <DATACARD name=\"Card0\" ly_vert=\"0,40,360,300,1\" ly_horz=\"0,40,640,300,1\">\n"
			+ "    <CONTROL_INFO>" + labels(ADDRESS_CELLS) + "</CONTROL_INFO>\n"
			+ "    <CARD_INFO>" + cells(ADDRESS_CELLS).replace("<CELL ", "<CARDCELL ") + "</CARD_INFO>\n"
			+ "   </DATACARD>\n"
			+ "  </CONTROL_INFO></CONTAINER>\n"
			+ " </CONTROL_INFO>\n"
			+ "</FORM>\n";

	/** The stock search: a search box, the line under it, the market tabs; the form adds the code list. */
	static final String SEARCH_STOCK = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9914\" scrname=\"search\" formclass=\"FormSearchStock\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,600,1\" ly_horz=\"0,0,640,360,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <EDIT name=\"SearchEdit\" ly_vert=\"0,0,360,40,1\" ly_horz=\"0,0,640,40,1\"/>\n"
			+ "  <HORZLIST name=\"StockTypeTab\" ly_vert=\"0,40,360,40,1\" ly_horz=\"0,40,640,40,1\"/>\n"
			+ "  <LABEL name=\"Line\" ly_vert=\"0,80,360,1,1\" ly_horz=\"0,80,640,1,1\"/>\n"
			+ " </CONTROL_INFO>\n"
			+ "</FORM>\n";

	static final String[] TOPIC_CELLS = {"LabelTime", "LabelContent", "LabelTitle", "LabelPub", "LabelCat", "LabelSec", "LabelUid"};

	/** A topic's articles: the topic's title and a card per article (and the label the form measures text with). */
	static final String TOPIC_LIST = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n"
			+ "<FORM>\n"
			+ " <MAP_INFO scrno=\"9915\" scrname=\"topic\" formclass=\"FormViewTopicList\"/>\n"
			+ " <FORM_INFO name=\"form\" ly_vert=\"0,0,360,600,1\" ly_horz=\"0,0,640,360,1\"/>\n"
			+ " <CONTROL_INFO>\n"
			+ "  <LABEL name=\"Label0\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
			+ "  <CONTAINER name=\"C0\" ly_vert=\"0,40,360,560,1\" ly_horz=\"0,40,640,320,1\"><CONTROL_INFO>\n"
			+ "   <LABEL name=\"LabelTopic\" ly_vert=\"0,0,360,30,1\" ly_horz=\"0,0,640,30,1\"/>\n"
			+ "   <DATACARD name=\"Card0\" ly_vert=\"0,40,360,500,1\" ly_horz=\"0,40,640,280,1\">\n"
			+ "    <CONTROL_INFO>" + labels(TOPIC_CELLS) + "</CONTROL_INFO>\n"
			+ "    <CARD_INFO>" + cells(TOPIC_CELLS).replace("<CELL ", "<CARDCELL ") + "</CARD_INFO>\n"
			+ "   </DATACARD>\n"
			+ "  </CONTROL_INFO></CONTAINER>\n"
			+ " </CONTROL_INFO>\n"
			+ "</FORM>\n";

	/** A loopback port nothing listens on. */
	static int closedPort() {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private NewsApiServer news;
	private AddressApiServer address;
	private UpbitServer upbit;

	static String labels(String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) sb.append("<LABEL name=\"").append(n).append("\" ly_vert=\"0,0,60,30,1\" ly_horz=\"0,0,60,30,1\"/>");
		return sb.toString();
	}

	static String cells(String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) sb.append("<CELL name=\"").append(n).append("\"/>");
		return sb.toString();
	}

	private static FormManager open(String name, String xml) throws Exception {
		FormLoaderTest.writeFile("screen/" + name + ".xmf", xml);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, name, null);
		assertNotNull(form);
		activity.setContentView(form.getLayout());
		return form;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() throws Exception {
		if (news != null) news.stop();
		if (upbit != null) upbit.stop();
		if (address != null) address.stop();
		NewsClient.cleanInstance();
	}

	/** J27: the stock-news screen asks the news API (the setting points it at the stand-in) for the item's news. */
	@Test
	public void stockNewsScreenListsTheItemsNews() throws Exception {
		news = new NewsApiServer(0, "stubs/news-server/data.json");
		news.start();
		FormManager form = open("T99m0910", STOCK_NEWS);
		AppConfigStore.setString("etc.news.baseurl", "http://127.0.0.1:" + news.getPort() + "/");

		form.onTriggerEvent("RequestData", "005930");
		CtlGrid grid = (CtlGrid) form.getControlObject("Grid0");
		waitFor(() -> !grid.getPropGridCell("caption", "bd_uid", 0).isEmpty());
		// its two articles (news and research), newest first
		assertEquals("2", grid.getRowCount());
		assertEquals("삼성전자, 반도체 투자 확대", grid.getPropGridCell("caption", "bd_title", 0));
		assertEquals("2026/12/14  09:10:00", grid.getPropGridCell("caption", "bd_date", 0));
		assertEquals("n0001", grid.getPropGridCell("caption", "bd_uid", 0));
		assertEquals("research", grid.getPropGridCell("caption", "bd_cat", 1));
	}

	/** J28: a screen's script reaches the web through WebApi (GET and web socket) at the exchange stand-in. */
	@Test
	public void scriptGetsTheWebAndAWebSocketThroughWebApi() throws Exception {
		upbit = new UpbitServer(0, "stubs/upbit-server/data.txt");
		upbit.start();
		FormLoaderTest.writeFile("screen/T99m0912.xmf", webScript(upbit.getPort()));
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		WebApi.initInstance(activity);
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0912", null);
		activity.setContentView(form.getLayout());

		CtlLabel get = (CtlLabel) form.getControlObject("lblGet"), bad = (CtlLabel) form.getControlObject("lblBad"),
				ws = (CtlLabel) form.getControlObject("lblWs"), down = (CtlLabel) form.getControlObject("lblDown");
		waitFor(() -> !get.getCaption().isEmpty() && !bad.getCaption().isEmpty() && !ws.getCaption().isEmpty() && !down.getCaption().isEmpty());
		assertTrue(get.getCaption(), get.getCaption().contains("\"market\":\"KRW-BTC\""));
		// an error status is handed to the response listener too, with the body the server sent
		assertTrue(bad.getCaption(), bad.getCaption().contains("Code not found"));
		assertTrue(ws.getCaption(), ws.getCaption().contains("\"code\":\"KRW-ETH\""));
		// a server that cannot be reached goes to the failure listener
		assertEquals("fail", down.getCaption());
	}

	/** J28: the exchange screen subscribes to its two markets' tickers over the web socket the setting points at. */
	@Test
	public void exchangeScreenShowsLiveTickers() throws Exception {
		upbit = new UpbitServer(0, "stubs/upbit-server/data.txt");
		upbit.start();
		FormLoaderTest.writeFile("screen/T99m0911.xmf", UPBIT);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		AppConfigStore.setString("etc.upbit.wsurl", "ws://127.0.0.1:" + upbit.getPort() + "/websocket/v1");
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0911", null);
		activity.setContentView(form.getLayout());

		CtlGrid grid = (CtlGrid) form.getControlObject("GridIntr0");
		waitFor(() -> !grid.getPropGridCell("caption", "bd_itemname", 1).isEmpty());
		assertEquals("KRW-BTC", grid.getPropGridCell("caption", "bd_itemname", 0));
		assertEquals("1.35E8", grid.getPropGridCell("caption", "bd_curprice", 0));
		assertEquals("KRW-BCH", grid.getPropGridCell("caption", "bd_itemname", 1));
		assertEquals("8000.0", grid.getPropGridCell("caption", "bd_cell3", 1));
		form.destroy();
	}

	/** J29: the address search posts the keyword to the address API (the setting points it at the stand-in) and lists what it finds. */
	@Test
	public void addressSearchListsTheFoundAddresses() throws Exception {
		address = new AddressApiServer(0, "stubs/address-server/data.txt");
		address.start();
		FormManager form = open("T99m0913", ADDRESS);
		AppConfigStore.setString("etc.addr.url", "http://127.0.0.1:" + address.getPort() + "/addrlink/addrLinkApiJsonp.do");

		form.setCtlProp("C0.Edit0", "caption", "서울특별시 중구");
		form.fireEvent("C0_Button0", "OnClick", "", "");
		CtlDataCard card = (CtlDataCard) form.getControlObject("C0.Card0");
		waitFor(() -> card.getCardDataCount() > 0);
		assertEquals(2, card.getCardDataCount());
		assertEquals("04513", card.getCellValue("lblzipNo", 0));
		assertEquals("서울특별시 중구 세종대로 110 (태평로1가)", card.getCellValue("lblroadAddr", 0));
		assertEquals("서울특별시 중구 소공동 87-1", card.getCellValue("lbljibunAddr", 1));
	}

	/** J21: the stock search screen lists the master's stocks and narrows them by initial consonants. */
	@Test
	public void stockSearchScreenFindsItemsByInitialConsonants() throws Exception {
		FormLoaderTest.writeFile("master/" + ItemMaster.FILE_KOSPI_STOCK + ItemMaster.FILE_EXTENSION,
				"005930;삼성전자;SAMSUNG;1\n005940;*NH투자증권;NH;1\n000660;SK하이닉스;SK;1\n");
		ItemMaster.init(RuntimeEnvironment.getApplication());
		FormManager form = open("T99m0914", SEARCH_STOCK);
		ListView list = findList(form.getLayout());
		assertEquals(3, list.getAdapter().getCount());

		// typed into the search box
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		form.setCtlProp("SearchEdit", "caption", "ㅅㅅ");
		form.fireEvent("SearchEdit", "OnEditChar", "", "");
		waitFor(() -> list.getAdapter().getCount() == 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("삼성전자", ((StockInfo) list.getAdapter().getItem(0)).getName());
	}

	static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/** J27: a topic screen opened for "news,economy,t0001" shows the topic and a card per article. */
	@Test
	public void topicScreenShowsTheTopicsArticles() throws Exception {
		news = new NewsApiServer(0, "stubs/news-server/data.json");
		news.start();
		FormLoaderTest.writeFile("screen/T99m0915.xmf", TOPIC_LIST);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		FormLoaderTest.startUp(activity);
		AppConfigStore.setString("etc.news.baseurl", "http://127.0.0.1:" + news.getPort() + "/");
		FormManager form = FormLoader.getFormManagerWithLoad(activity, null, null, "T99m0915", "news,economy,t0001");
		activity.setContentView(form.getLayout());

		CtlDataCard card = (CtlDataCard) form.getControlObject("C0.Card0");
		waitFor(() -> card.getCardDataCount() > 0);
		assertEquals("반도체 투자", form.getCtlProp("C0.LabelTopic", "caption"));
		assertEquals(2, card.getCardDataCount());
		assertEquals("n0001", card.getCellValue("LabelUid", 0));
		assertEquals("research", card.getCellValue("LabelCat", 1));
	}
}
