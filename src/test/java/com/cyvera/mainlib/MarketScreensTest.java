package com.cyvera.mainlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvera.corelib.baseintrf.BaseActivity;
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
import stub.news.NewsApiServer;
import com.cyvera.corelib.control.CtlDataCard;

/** The market part's screens built from forms, against their loopback stand-ins: J27 topics (the shipped screens are tested through the start in MarketLaunchTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MarketScreensTest {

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

	private NewsApiServer news;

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

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@After
	public void tearDown() throws Exception {
		if (news != null) news.stop();
		NewsClient.cleanInstance();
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
