/*
 * Builds news API URLs for searches, article content, company entities, keywords and topics, sends
 * them with OkHttp and hands the results to a single listener. Each request method assembles a
 * path under haystack/v1 with query parameters and calls enqueueRequest with a type code and a
 * "more" flag. The asynchronous callback posts a Message to handler: what is SUCCESS or ERROR,
 * arg1 is the type, arg2 is the more flag, and obj is the parsed response or error text. handler
 * then calls the listener on the thread it was bound to. One shared instance is kept, and
 * getInstance swaps its listener on every call, so only the latest caller hears results.
 */
package app.news.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvera.corelib.util.AppConfigStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsClient  {

	/**
	 * Replaced on every getInstance call; while null, handleMessage drops every result.
	 */
	private NewsListener listener = null;
	
	public static int ERROR = 2;
	public static int SUCCESS = 1;

	public NewsClient() {
		listener = null;
	}

	public interface NewsListener {
		public void onNewsRequestCompleted(boolean successful, int n, boolean more, Object obj);
	}

	private static NewsClient instance = null;

	/**
	 * OkHttp runs these callbacks on a background thread, so results go through handler instead of
	 * straight to the listener. The more flag travels as arg2 (1 or 0) so the listener can tell a
	 * follow-up page from a first page.
	 */
	private void enqueueRequest(final int type, HttpUrl httpUrl, final boolean more) {
		Log.e("PKB", httpUrl.toString());
		Request request = new Request.Builder().addHeader("Authorization", NewsApi.apiKey).url(httpUrl).build();
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("PKB", String.valueOf(e));
				Message msg = handler.obtainMessage(ERROR, type, more?1:0, e.getLocalizedMessage());
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					Log.e("PKB", String.valueOf(response));
					Message msg = handler.obtainMessage(ERROR, type, more?1:0, String.format("code=[%s], message=[%s]", response.code(), response.message()));
					handler.sendMessage(msg);
					return;
				}

				// The body can be read only once; a parse failure below becomes an ERROR message
				// carrying the exception text.
				String body = response.body().string();
				try {
					NewsApi.NewsResponse ns = new NewsApi.NewsResponse();
					ns = NewsApi.getDefaultGson().fromJson(body, NewsApi.NewsResponse.class);
					// The parsed object is passed through NewsApi.ServerResponse.with together
					// with the HTTP status code as text and the status message.
					ns = NewsApi.ServerResponse.with(ns, String.valueOf(response.code()), response.message());

					Message msg = handler.obtainMessage(SUCCESS, type, more?1:0, ns);
					handler.sendMessage(msg);
				}
				catch (Exception e) {
					Message msg = handler.obtainMessage(ERROR, type, more?1:0, e.getLocalizedMessage());
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	
	// The API's address; the setting "etc.news.baseurl" points it elsewhere (e.g. a local stand-in).
	private static HttpUrl.Builder newsUrl() {
		return HttpUrl.get(AppConfigStore.getString("etc.news.baseurl", "https://api.ddi.deepsearch.com/")).newBuilder();
	}

	/**
	 * The next getInstance builds a fresh client with its own handler; requests already in flight
	 * still report through the old instance.
	 */
	public static void cleanInstance() {
		instance = null;
	}

	private void setListener(NewsListener _listener) {
		listener = _listener;
	}
	
	public void requestContent(String cat, String sec, String uuid) {
		// Summary defaults to on unless the setting is false, and the research category always
		// gets summary=0. For example, cat/sec/uuid produce haystack/v1/cat/sec/uuid?summary=1.
		boolean mode_include_summary = AppConfigStore.getBoolean("etc.news.summmary", true);
		
		if (cat.equals(NewsApi.CAT_RESEARCH))
			mode_include_summary = false;   				// news/research는 summary 없음

		HttpUrl url = newsUrl().addPathSegments("haystack/v1").addPathSegment(cat).addPathSegment(sec)
				.addPathSegment(uuid)
				.addQueryParameter("summary", mode_include_summary ? "1" : "0")
				.build();

		enqueueRequest(NewsApi.NEWS_CONTENT, url, false);
	}
	
	// 검색어에 따른 News Head List 가져오기 (summary=NO)
	public void requestEngNews(String word, int page) {
		
		// A null or empty word, or "*", searches everything with clustering off; any other word
		// turns clustering on.
		String enc_word = "*";
		String clustering = "0";
		if (word != null && !word.isEmpty() && !word.equals("*")) {
			enc_word = word;
			clustering = "1";
		}

		String category = NewsApi.CAT_ENGLISH;
		
		HttpUrl url = newsUrl().addPathSegments("haystack/v1").addPathSegment(category).addPathSegment("_search")
				.addQueryParameter("count", "30").addQueryParameter("page", String.valueOf(page)).addQueryParameter("clustering", clustering)
				.addQueryParameter("query", enc_word)
				.addQueryParameter("summary", "0").build();

		// The page decides the more flag: page 1 gives false and page 3 gives true.
		enqueueRequest(NewsApi.NEWS_ENGLISH, url, page > 1);
	}
	
	// 종목명에 따른 종목명 가져오기 
	public void requestEntities(String word) {

		String enc_word = "*";

		if (word != null && !word.isEmpty()) {
			enc_word = word;
		}

		// Asks for up to 30 companies scoring at least 70 against the word, or against "*" when
		// the word is null or empty.
		HttpUrl url = newsUrl().addPathSegments("haystack/v1/entities/company").addPathSegment("_search")
				.addQueryParameter("query", enc_word).addQueryParameter("min_score", "70").addQueryParameter("count", "30").build();

		enqueueRequest(NewsApi.NEWS_ENTITIES, url, false);
	}

	// 키워드 리스트 가져오기
	public void requestKeyword() {
		// Same URL as requestTrendTopic; only the NEWS_KEYWORD type differs, and handler reduces
		// this response to a list of keywords.
		HttpUrl url = newsUrl().addPathSegments("haystack/v1/topics/trending/news").build();

		enqueueRequest(NewsApi.NEWS_KEYWORD, url, false);
	}

	/**
	 * The first call creates the instance, and its handler binds to the calling thread's Looper,
	 * so every later result is delivered on that thread.
	 */
	public static NewsClient getInstance(NewsListener listener) {
		
		if (instance == null)
			instance = new NewsClient();

		instance.setListener(listener);
		
		return instance;
	}

	
	
	
	// 검색조건에 따른 News Head List 가져오기 (summary=YES)
	public void requestNews(String cat, String word, int page)
	{
		if (cat == null || cat.isEmpty()) 
			cat = NewsApi.CAT_ALL;

		// Only the company category keeps clustering off when a real search word is given.
		boolean bSearchAll = cat.equals(NewsApi.CAT_COMPANY) ? false : true;
		
		String enc_word = "*";
		String clustering = "0";
		if (word != null && !word.isEmpty() && !word.equals("*")) {
			enc_word = word;
			clustering = bSearchAll ? "1" : "0";
		}

		// The world and English branches receive enc_word, so a blank word arrives as "*". The
		// clustering value worked out above is not passed on; each callee decides its own.
		if (cat.equals(NewsApi.CAT_WORLD)) {
			requestWorldNews(enc_word, page);
			return;
		}
		
		if (cat.equals(NewsApi.CAT_ENGLISH)) {
			requestEngNews(enc_word, page);
			return;
		}
		
		// Matching is case-insensitive, and any other category uses SEC_ALL, while cat itself
		// still goes into the path as given.
		String sec = NewsApi.SEC_ALL;
		
		if (cat.equalsIgnoreCase(NewsApi.CAT_NEWS))
			sec = NewsApi.SEC_NEWS;
		else if (cat.equalsIgnoreCase(NewsApi.CAT_COMPANY))
			sec = NewsApi.SEC_COMPANY;
		else if (cat.equalsIgnoreCase(NewsApi.CAT_RESEARCH))
			sec = NewsApi.SEC_RESEARCH;

		HttpUrl url = newsUrl().addPathSegments("haystack/v1").addPathSegment(cat).addPathSegment(sec)
				.addPathSegment("_search").addQueryParameter("count", "30").addQueryParameter("page", String.valueOf(page)).addQueryParameter("clustering", clustering)
				.addQueryParameter("query", enc_word)
				.addQueryParameter("summary", "1").build();

		enqueueRequest(NewsApi.NEWS_SEARCH, url, page > 1);
	}

	// 토픽에 따른 News Head List 가져오기
	public void requestTopicList(String cat, String sec, String uuid) {
		// The fields parameter limits each returned item to the listed attributes.
		HttpUrl url = newsUrl().addPathSegments("haystack/v1/topics").addPathSegment(cat).addPathSegment(sec)
				.addPathSegment(uuid).addQueryParameter("fields", "uid,category,section,title,created_at,publisher,content").build();

		enqueueRequest(NewsApi.NEWS_TOPICLIST, url, false);
	}

	// 현재 등록된 트랜드 토픽 가져오기
	public void requestTrendTopic() {
		HttpUrl url = newsUrl().addPathSegments("haystack/v1/topics/trending/news").build();

		enqueueRequest(NewsApi.NEWS_TRENDTOPIC, url, false);
	}
	
	
	// 해외뉴스 검색어에 따른 News Head List 가져오기
	public void requestWorldNews(String word, int page)
	{
		String enc_word = "*";
		
		if (word != null && !word.isEmpty()) {
			enc_word = word;
		}
		String category = "news";
		String section = "world";
		
		// Always clusters and sends no summary parameter, and results arrive typed as NEWS_SEARCH,
		// the same as requestNews.
		HttpUrl url = newsUrl().addPathSegments("haystack/v1").addPathSegment(category).addPathSegment(section).addPathSegment("_search")
				.addQueryParameter("count", "30").addQueryParameter("page", String.valueOf(page)).addQueryParameter("clustering", "1")
				.addQueryParameter("query", enc_word).build();

		Log.e("PKB", url.toString());
		enqueueRequest(NewsApi.NEWS_SEARCH, url, page > 1);
	}	

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this NewsClient.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listener != null) {
				if (msg.arg1 == NewsApi.NEWS_KEYWORD) {
					if (msg.obj instanceof NewsApi.NewsResponse && msg.what == SUCCESS) {

						NewsApi.NewsResponse ns = (NewsApi.NewsResponse) msg.obj;
						
						ArrayList<String> keywordList = new ArrayList<String>(10);
						
						// Keeps the first keyword of each economy topic that has at least one
						// keyword; three topics where the second has none yield two keywords. When
						// economy is null the listener is not called at all.
						List<NewsApi.NewsTopic> topics = ns.data.topics.news.economy;
						if (topics != null) {
							for (int i = 0; i < topics.size(); i++) {
								if (topics.get(i).keywords != null && topics.get(i).keywords.size() > 0) {
									keywordList.add(topics.get(i).keywords.get(0).keyword);
								}
							}

							listener.onNewsRequestCompleted(msg.what == SUCCESS, msg.arg1, false, keywordList);
						}
					} else {
						// A failure, or an obj that is not a NewsResponse, is reported as
						// unsuccessful with obj passed as is, usually the error text.
						listener.onNewsRequestCompleted(false, msg.arg1, false, msg.obj);
					}
				} else {
					// arg2 == 1 restores the more flag set in enqueueRequest.
					listener.onNewsRequestCompleted(msg.what == SUCCESS, msg.arg1, msg.arg2 == 1, msg.obj);
				}
			}
		}
	};
}
