package app.news.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Names and reply model of the news web API that NewsClient calls, and the screen names the
 * news forms pass around.
 */
public class NewsApi {

	/** Sent as the Authorization header of every NewsClient request. */
	public static String apiKey = "";

	// NewsClient request types (Message.arg1 of a reply)
	public static final int NEWS_SEARCH = 1;
	public static final int NEWS_CONTENT = 2;
	public static final int NEWS_ENGLISH = 3;
	public static final int NEWS_ENTITIES = 4;
	public static final int NEWS_KEYWORD = 5;
	public static final int NEWS_TOPICLIST = 6;
	public static final int NEWS_TRENDTOPIC = 7;

	// categories and sections: path segments of the API
	public static final String CAT_ALL = "_all";
	public static final String CAT_NEWS = "news";
	public static final String CAT_COMPANY = "company";
	public static final String CAT_RESEARCH = "research";
	public static final String CAT_ENGLISH = "global_news";
	public static final String CAT_WORLD = "world";
	public static final String SEC_ALL = "_all";
	public static final String SEC_NEWS = "economy";
	public static final String SEC_COMPANY = "disclosure";
	public static final String SEC_RESEARCH = "market";

	// screens and the form-shared key that tells the detail screen who opened it
	public static final String KEY_CALL_SCR = "NEWS_CALL_SCR";
	public static final String CALL_SCR_NEWS = "NEWS";
	public static final String CALL_SCR_SEARCH = "SEARCH";
	public static final String CALL_SCR_TOPIC = "TOPIC";
	public static final String CALL_SCR_ETF = "ETF";
	public static final String SCR_NEWSDETAIL = "newsdetail";
	public static final String SCR_NEWSSEARCH = "newssearch";
	public static final String SCR_TOPICLIST = "topiclist";
	public static final String SCR_KEYCODENEWS = "keycodenews";

	// article body page: htmltag takes the text, imgTag an image address, lastTag closes the page
	public static final String htmltag = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>%s";
	public static final String imgTag = "<br><img src=\"%s\" style=\"max-width:100%%\">";
	public static final String lastTag = "</body></html>";

	private static Gson gson = null;

	public static Gson getDefaultGson() {
		if (gson == null)
			gson = new GsonBuilder().create();
		return gson;
	}

	/** HTTP status of a reply, set after parsing. */
	public static class ServerResponse {
		public String serverCode;
		public String serverMessage;

		public static <T extends ServerResponse> T with(T response, String serverCode, String serverMessage) {
			if (response != null) {
				response.serverCode = serverCode;
				response.serverMessage = serverMessage;
			}
			return response;
		}
	}

	public static class NewsResponse extends ServerResponse {
		public NewsData data;
	}

	public static class NewsData {
		public List<NewsArticle> docs;
		public int last_page;
		public Topics topics;
		public List<Bucket> buckets;
	}

	public static class NewsArticle {
		public String uid;
		public String category;
		public String section;
		public String title;
		public String content;
		public String content_url;
		public String created_at;
		public String publisher;
		public List<String> image_urls;
		public List<Translation> translations;
		public List<Security> securities;
		public List<Security> entities;
	}

	public static class Translation {
		public String title;
		public String content;
	}

	public static class Security {
		public String name;
		public String symbol;
	}

	public static class Topics {
		public TopicNews news;
	}

	public static class TopicNews {
		public List<NewsTopic> top;
		public List<NewsTopic> economy;
		public List<NewsTopic> tech;
		public List<NewsTopic> politics;
		public List<NewsTopic> society;
		public List<NewsTopic> culture;
		public List<NewsTopic> world;
		public List<NewsTopic> entertainment;
	}

	public static class NewsTopic {
		public String uid;
		public String category;
		public String section;
		public String topic;
		public List<Keyword> keywords;
		public List<NewsArticle> docs;
	}

	public static class Keyword {
		public String keyword;
	}

	/** Entity search reply (NEWS_ENTITIES): companies grouped in buckets. */
	public static class Bucket {
		public List<Security2> entities;
	}

	public static class Security2 {
		public String name;
		public String symbol;
		public String market;
	}

	/** Exchange ticker frame (FormViewUpbit). */
	public static class Ticker {
		public String code;
		@SerializedName("trade_price")
		public double price;
		public double change_price;
		@SerializedName("acc_trade_volume")
		public double volume;
		public double change_rate;
	}
}
