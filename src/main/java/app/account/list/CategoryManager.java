/*
 * Runs an automatic item rotation: for the selected market it builds a list of item codes and lets
 * a Timer step an index through that list, posting each code to the main view and to an optional
 * listener. The codes come from master lists, a watch group, the link history or a server request.
 * Each market has its own CategoryState in categories. getProperty, setProperty and start look up
 * one of these and store it in mCurrentCateory, which the loading, index and posting methods then
 * read. The single index and timer are shared by all markets. Category choices are kept as
 * market^main^sub lines in an EUC-KR file, read by the constructor and rewritten when a category
 * or the interval changes.
 */
package app.account.list;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvera.corelib.data.transaction.E3718;
import com.cyvera.corelib.data.transaction.E4272;
import app.net.request.BaseRequest;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.FileStorage;

import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;
import app.watch.WatchGroup;
import app.watch.WatchItem;
import app.watch.WatchManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryManager {
	public static final String MARKET_STOCK = "STOCK";
	public static final String MARKET_KOTC = "KOTC";
	public static final String MARKET_BW = "BW";
	public static final String MARKET_ELW = "ELW";
	public static final String MARKET_FUTOPT = "FUTOPT";
	public static final String MARKET_CMEFUT = "CMEFUT";
	public static final String MARKET_GLOBAL = "GLOBAL";
	public static final String MARKET_KONEX = "KONEX";
	
	/**
	 * Intervals are in seconds; restart multiplies by 1000 for the Timer period in milliseconds,
	 * and setProperty "time" clamps values to MIN_INTERVAL..MAX_INTERVAL.
	 */
	public static final int DEFAULT_INTERVAL = 3;
	public static final int MAX_INTERVAL = 99;
	public static final int MIN_INTERVAL = 2;
	
	/**
	 * These are compared with CategoryState.mainCategory: loadCodeList sends 00, 01, 02 and 11 to
	 * loadMarketCodes, builds 03 from a watch group, builds 04 and 05 from server requests, and
	 * builds 99 from the link history.
	 */
	public static final String CATEGORY_ALL = "00";
	public static final String CATEGORY_KOSPI = "01";
	public static final String CATEGORY_KOSDAQ = "02";
	public static final String CATEGORY_GLOBAL = "11";
	public static final String CATEGORY_HISTORY = "99";
	public final static String CATEGORY_INTEREST = "03";
	public final static String CATEGORY_RECOMMAND = "04";
	public final static String CATEGORY_POSITION = "05";
	
	public interface PostActionListener {
		void onPostAction(String code);
	}
	
	/**
	 * Set by initInstance and cleared by cleanInstance, so instance() may return null.
	 */
	public static CategoryManager mInstance;
	PostActionListener listener;
	public String mMarket;
	
	int timeInterval = DEFAULT_INTERVAL;
	Timer timer;
	boolean running;
	Context context;
	TickTask timerTask;
	
	public String categoryType; 
	/**
	 * Per-market selection plus its cached code list; loaded stays false until a list is built,
	 * which lets loadCodeList skip rebuilding, and clearData resets it to force a reload.
	 */
	public class CategoryState {
		public String market;
		public String mainCategory = CATEGORY_INTEREST;
		public String subCategory = "";
		public boolean loaded;
		/**
		 * History timestamp seen at the last history load, compared with LinkData by loadCodeList
		 * to decide on a reload.
		 */
		public long lastTimeStamp;
		ArrayList<String> codes = new ArrayList<String>();
		
		public void clearData() {
			this.loaded = false;
			this.codes.clear();
			this.lastTimeStamp = 0;
		}
		
	}
	public CategoryState mCurrentCateory;
	/**
	 * Position in the current code list, shared by all markets; -1 means before the first item, so
	 * the first tick's increment lands on 0. It may hold out-of-range values until wrapIndex or
	 * postAction normalises it.
	 */
	int index = -1;
	
	/**
	 * One entry per market, created by initProperty.
	 */
	HashMap<String, CategoryState> categories = new HashMap<String, CategoryManager.CategoryState>();
	
	private void addCodes(ArrayList<String> codes, ArrayList<StockItem> stocks) {
		for (StockItem item : stocks) {
			codes.add(item.getCode());
		}		
	}

	/**
	 * A non-digit sub category becomes "00" so Integer.valueOf cannot throw, and it is then read
	 * as sector number 0.
	 */
	private void addGtsSectorCodes(ArrayList<String> codes, String category) {
		if(CoreUtils.isDigit(category)==false) category = "00";
		ArrayList<StockItem> stocks = ItemMaster.getGtsCodeListOfSector("0000", Integer.valueOf(category));		
		addCodes(codes, stocks);
	}
	
	private void loadHistoryCodes(final CategoryState category) {			
		final ArrayList<String> codes = category.codes;
		final String market = category.market;
		codes.clear();
		// history type of the market
		int type = -1;
		// Each market maps to a history type passed to LinkData; a market not listed here leaves
		// -1.
		if(market.equals(MARKET_STOCK)) type = 1;
		else if(market.equals(MARKET_KOTC)) type = 64;
		else if(market.equals(MARKET_BW)) type = 128;
		else if(market.equals(MARKET_ELW)) type = 2;
		else if(market.equals(MARKET_FUTOPT)) type = 12;
		else if(market.equals(MARKET_CMEFUT)) type = 16;
		else if(market.equals(MARKET_GLOBAL)) type = 32;
		else if(market.equals(MARKET_KONEX)) type = 256;
		
		ArrayList<StockInfo> historys = LinkData.getCodeHistory(type);
		
		if(historys != null) {
			for(StockInfo itemInfo : historys) {
				codes.add(itemInfo.getCode());
			}
			// The index is reset to 0 only when a history list is returned.
			index = 0;
		}	
		// The timestamp is recorded so that loadCodeList reloads the history only when LinkData
		// reports a different one.
		category.lastTimeStamp = LinkData.getHistoryTimeStamp();
		category.loaded = true;
	}
	
	private void loadMarketCodes(CategoryState cateInfo) {
		boolean canSort = true;
		if (cateInfo.market.equals(MARKET_STOCK)) {
			// If parsing fails partway, the unparsed value keeps its default; for example, main
			// "01" with sub "x" gives 1 and 2, which selects the KOSPI name list.
			int category = 0, subCategory = 2;
			
			try {
				category = Integer.valueOf(cateInfo.mainCategory);
				subCategory = Integer.valueOf(cateInfo.subCategory);
			} catch (Exception e) {
			}
			
			// Sub category 2 selects the name-ordered lists (0 all, 1 KOSPI, 2 KOSDAQ); any other
			// value lets getSortCodeList fill the codes. For example, main "00" with sub "00", as
			// set by loadCodeList, calls getSortCodeList(0, 0, codes).
			if (subCategory == 2) {
				if (category == 0) {
					// 현재 순서데로
					addCodes(cateInfo.codes, ItemMaster.m_arrSortedStockNameList);
				} else if (category == 1) {
					addCodes(cateInfo.codes, ItemMaster.m_arrKospiNameList);
				} else if (category == 2) {
					addCodes(cateInfo.codes, ItemMaster.m_arrKosdaqNameList);
				}
			} else {
				ItemMaster.getSortCodeList(category, subCategory, cateInfo.codes);				
			}
			// STOCK keeps the order ItemMaster gives, so the final sort is skipped.
			canSort = false;
		} else if (cateInfo.market.equals(MARKET_KOTC)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrKOtcCodeList);
		} else if (cateInfo.market.equals(MARKET_BW)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrPreemtiveCodeList);
		} else if (cateInfo.market.equals(MARKET_ELW)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrELWCodeList);
		} else if (cateInfo.market.equals(MARKET_FUTOPT)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrFutureList);
			addCodes(cateInfo.codes, ItemMaster.m_arrOptionList);
		} else if (cateInfo.market.equals(MARKET_CMEFUT)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrCFutureList);
		} else if (cateInfo.market.equals(MARKET_GLOBAL)) {
			// GLOBAL loads only under main category 11; otherwise the list stays empty but is
			// still marked loaded below.
			if(cateInfo.mainCategory.equals(CATEGORY_GLOBAL)) {
				addGtsSectorCodes(cateInfo.codes, cateInfo.subCategory);
			}
		} else if (cateInfo.market.equals(MARKET_KONEX)) {
			addCodes(cateInfo.codes, ItemMaster.m_arrKonexList);
		}
		
		// Other markets are sorted ascending by code string, and sub category "1" reverses the
		// order to descending.
		if (canSort == true) {
			Collections.sort(cateInfo.codes);
			if (cateInfo.subCategory.equals("1")) {
				Collections.reverse(cateInfo.codes);
			}
		}
		
		cateInfo.loaded = true;
	}

	/**
	 * Looks the code up in the master map of the given market, trying KOSPI then KOSDAQ for STOCK,
	 * and futures then options for FUTOPT.
	 */
	private void addItemCode(ArrayList<String> codes, String itemCode, String market) {
		StockInfo item = null;
		
		if (market.equals(MARKET_STOCK)) {
			item = ItemMaster.m_mapKospiStock.get(itemCode);
			if (item == null) {
				item = ItemMaster.m_mapKosdaqStock.get(itemCode);
			}
		} else if (market.equals(MARKET_KOTC)) {
			item = ItemMaster.m_mapKOtcStock.get(itemCode);
		} else if (market.equals(MARKET_BW)) {
			item = ItemMaster.m_mapPreemtiveStock.get(itemCode);
		} else if (market.equals(MARKET_ELW)) {
			item = ItemMaster.m_mapELW.get(itemCode);
		} else if (market.equals(MARKET_FUTOPT)) {
			item = ItemMaster.m_mapFuture.get(itemCode);
			if (item == null) {
				item = ItemMaster.m_mapOption.get(itemCode);
			}
		} else if (market.equals(MARKET_CMEFUT)) {
			item = ItemMaster.m_mapCFuture.get(itemCode);
		} else if (market.equals(MARKET_GLOBAL)) {
			item = ItemMaster.m_mapGtsstock.get(itemCode);
		} else if (market.equals(MARKET_KONEX)) {
			item = ItemMaster.m_mapKonex.get(itemCode);
		}
		
		// Codes absent from the market's master map, and any unknown market, are dropped without
		// notice; the master's code is what gets added.
		if (item == null) {
			return;
		}
		codes.add(item.getCode());
	}
	
	/**
	 * Fills whichever category is current when the response arrives, marks it loaded and posts
	 * &ACR_READY with its main category so the view can proceed.
	 */
	private void onRecommendResponse(E4272 task, boolean noerror) {
		E4272.OUTPUT data;
		data = (E4272.OUTPUT) task.getOutput();
		
		ArrayList<E4272.ItemInfo> list = data.getList();

		for (E4272.ItemInfo itemInfo : list) {
			addItemCode(mCurrentCateory.codes, itemInfo.getCode(), mCurrentCateory.market);
		}
		mCurrentCateory.loaded = true;
		
		CoreUtils.getIMainView().postLinkData("&ACR_READY", mCurrentCateory.mainCategory, null);
	}

	private void onPositionResponse(E3718 task, boolean noerror) {
		E3718.OUTPUT data;
		data = (E3718.OUTPUT) task.getOutput();
		
		ArrayList<E3718.ItemInfo> list = data.getItemList();

		StockInfo stockInfo;
		HashMap<String, String> hmapCodeNames = new HashMap<String,String>();
		for (E3718.ItemInfo itemInfo : list) {
			stockInfo = ItemMaster.getCodeItem(itemInfo.getIem_cd2z12());
			String remainQty = itemInfo.getOst_qtyz18();
			// An item is kept only if it is in the master, its remaining quantity parses to at
			// least 1 and its code was not seen yet. For example, two rows with the same code and
			// quantities 10 and 5 add that code once. A non-numeric quantity makes Integer.valueOf
			// throw NumberFormatException.
			if(stockInfo!=null && remainQty!=null && !remainQty.equals("") && Integer.valueOf(remainQty) >= 1 
					&& (hmapCodeNames.size() <= 0 || hmapCodeNames.containsKey(itemInfo.getIem_cd2z12())==false)){ 
				hmapCodeNames.put(itemInfo.getIem_cd2z12(), itemInfo.getIem_nmz60());
				addItemCode(mCurrentCateory.codes, itemInfo.getIem_cd2z12(), mCurrentCateory.market);
			}
		}
		mCurrentCateory.loaded = true;
		
		CoreUtils.getIMainView().postLinkData("&ACR_READY", mCurrentCateory.mainCategory, null);
	}

	/**
	 * 인스턴스 해제
	 */
	public static void cleanInstance() {
		// The timer is stopped before the reference is dropped, so its thread stops posting ticks.
		if (mInstance != null) {
			CategoryManager instance = mInstance;
			instance.stop();
		}
		mInstance = null;
	}
	
	/**
	 * 관심그룹초기화
	 */
	public void refreshIntr()
	{
		// Clears every interest-category state in all markets, so the next loadCodeList rebuilds
		// it from the watch groups.
		Iterator<CategoryState> ite =  categories.values().iterator();
		while(ite.hasNext())
		{
			CategoryState curCat = ite.next();
			if(curCat.mainCategory.equals(CATEGORY_INTEREST)==true)
			{
				curCat.clearData();
			}
		}
	}

	/**
	 * 인스턴스 초기화
	 */
	public static void initInstance(Context cxt) {
		mInstance = null;
		mInstance = new CategoryManager(cxt);
	}
	
	public static CategoryManager instance() {
		return mInstance;
	}
	
	/**
	 * With a null context no categories are created, so getProperty returns "" and start does
	 * nothing. initProperty must run before loadProperty, because loadProperty writes into the
	 * states it creates.
	 */
	public CategoryManager(Context cxt) {
		super();
		
		context = cxt;
		
		if (context == null) {
			return;
		}
		
		initProperty();
		loadProperty();
	}

	/**
	 * Timer Tick Class
	 */
	public class TickTask extends TimerTask {
		@Override
		public void run() {
			CoreUtils.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OnTimerEvent();
				}
			});
		}
	}
	
	/**
	 * Advances first, then posts; postAction wraps the index if it went past the end.
	 */
	public void OnTimerEvent() {
		index++;
		postAction();
	}
	
	/**
	 * Wraps by one step only. With 5 codes: -1 gives 4, 5 gives 0, 7 gives 0, -3 gives 4, and 2
	 * stays 2. Callers check for an empty list first, since size 0 would yield -1.
	 */
	private int wrapIndex(int i) {
		 if (i < 0) {
			 i = mCurrentCateory.codes.size() - 1;
		 } else if (i >= mCurrentCateory.codes.size()) {
			 i = 0;
		 }	
		 return i;
	 }	
	 
	 /**
	  * Reads a code without moving the index; an empty list gives "".
	  */
	 public String getCode(int i) {
		 if (mCurrentCateory.codes.size() == 0) return ""; 
		 
		 i = wrapIndex(i);

		 if (i >= 0) {
			 return mCurrentCateory.codes.get(i);
		 }
		 
		 return "";
	 }
	 
	 public String getCurrentMainCategory() {
		 CategoryState category = mCurrentCateory;
		 if (category == null) {
			 return "";
		 }
		 return category.mainCategory;
	 }
	 
	 public String getProperty(String market, String property) {
		 // Also makes this market's state current, which later index and load calls act on.
		 mCurrentCateory = categories.get(market);
		 
		 if (mCurrentCateory == null) {
			 return "";
		 }

		 if (property.equals("category")) {
			 // An empty sub category under interest returns main^id of the first watch group, or
			 // "03^" if there is none. Under any other main category it is replaced by "00" and
			 // stored.
			 if(mCurrentCateory.subCategory.isEmpty()){
				 if(mCurrentCateory.mainCategory.equalsIgnoreCase(CATEGORY_INTEREST))
				 {
					 WatchGroup wGroup = WatchManager.get().getGroup(0);
					 if(wGroup!=null) return String.format("%s^%s", mCurrentCateory.mainCategory, wGroup.getGrpid());
				 }
				 else mCurrentCateory.subCategory="00";
			 }
			 return String.format("%s^%s", mCurrentCateory.mainCategory, mCurrentCateory.subCategory);
		 } else if (property.equals("nextitem")) {
			 return getCode(index + 1);
		 } else if (property.equals("previtem")) {
			 return getCode(index - 1);
		 } else if (property.equals("takenext")) {
			 String ret = getCode(index + 1);
			 index = wrapIndex(index + 1);
			 return ret;
		 } else if (property.equals("takeprev")) {
			 String ret = getCode(index - 1);
			 index = wrapIndex(index - 1);
			 return ret;
		 } else if (property.equals("curritem")) {
			 return getCode(index);
		 } else if (property.equals("time")) {
			 return String.format("%d", timeInterval);
		 } else if (property.equals("count")) {
			 return String.format("%d", mCurrentCateory.codes.size());
		 }
		 
		 return "";
	 }
	 
	 /**
	  * Replaces each of the eight markets' states with a fresh one: interest as main category, an
	  * empty sub category, not loaded.
	  */
	 public void initProperty() {
		 String markets[] = new String[] {MARKET_STOCK, MARKET_KOTC, MARKET_BW, MARKET_ELW, 
				 MARKET_GLOBAL, MARKET_FUTOPT, MARKET_CMEFUT ,MARKET_KONEX};
		 
		 for (String market: markets) {
			 CategoryState cate = new CategoryState();
			 cate.market = market;
			 
			 categories.put(market, cate);
		 }
	 }

	 public void loadCodeList() {
		 // Does nothing until ItemMaster loading has finished; onFinishMasterLoad later calls
		 // refresh to load.
		 if (ItemMaster.getStatus() != AsyncTask.Status.FINISHED) return;
		 
		 if (mCurrentCateory == null) return;

		 // CMEFUT ignores the category, loads once and is not sorted.
		 if (mCurrentCateory.market.equalsIgnoreCase(MARKET_CMEFUT)) {
			 if (mCurrentCateory.loaded) return;			 
			 addCodes(mCurrentCateory.codes, ItemMaster.m_arrCFutureList);
			 mCurrentCateory.loaded = true;
			 return;
		 }
		 
		 // History reloads when it is not loaded or when the timestamp has changed, even if
		 // already loaded.
		 if (mCurrentCateory.mainCategory.equals(CATEGORY_HISTORY)) {
			 if (!mCurrentCateory.loaded 
					 || (mCurrentCateory.lastTimeStamp != LinkData.getHistoryTimeStamp())) {
				 loadHistoryCodes(mCurrentCateory);
			 }
			 return;
		 }

		 if (mCurrentCateory.loaded) return;


		 
		 mCurrentCateory.codes.clear();
		 // A blank sub category becomes "00" so the market loaders get a number; interest keeps a
		 // blank value, which means group 0.
		 if(mCurrentCateory.subCategory.isEmpty() && !mCurrentCateory.mainCategory.equalsIgnoreCase(CATEGORY_INTEREST)){
			 mCurrentCateory.subCategory="00";
		 }
		 ArrayList<String> codes = mCurrentCateory.codes;
		 
		 final String category = mCurrentCateory.mainCategory;
		 final String subCategory = mCurrentCateory.subCategory;
		 final String market = mCurrentCateory.market;
		 
		 if(category.equals("00") || category.equals("01") 
				 || category.equals("02")|| category.equals(CATEGORY_GLOBAL)) { 
			 loadMarketCodes(mCurrentCateory);
		 } else if (category.equals(CATEGORY_INTEREST)) {
			 // The group is looked up by id with the first group as fallback; if there is none,
			 // the list stays unloaded and the next call tries again.
			 WatchGroup group = subCategory.equals("") ?
					 WatchManager.get().getGroup(0): WatchManager.get().getGroup(subCategory);
			 if (group == null) {
				 group = WatchManager.get().getGroup(0);
			 }
			 
			 if (group == null) return;
			 
			 int count = group.getItems().size();
			 List<WatchItem> list = group.getItems();
			 for (int i = 0; i < count; i++) {
				 addItemCode(codes, list.get(i).getCode(), market);
			 }
			 
			 mCurrentCateory.loaded = true;
		 } else if (category.equals(CATEGORY_RECOMMAND)) {	 
				E4272 task = new E4272();							
				E4272.INPUT input = (E4272.INPUT) task.getInput();

				input.setGubun0z1("T");
				// The sub category is converted by E4272 before it is sent.
				input.setGubun1z2(task.getInputGubunValue(subCategory));
				
		 		task.request((BaseRequest.ReceiveCallback) response -> onRecommendResponse(task, response));
	     } else if (category.equals(CATEGORY_POSITION)) {
	    	    E3718 task = new E3718();
	    	    E3718.INPUT input = (E3718.INPUT) task.getInput();
	    	    
				input.setBnc_bse_cdz1("5");
				input.setEal_aly_cdz1("1");
				// For positions, the sub category value is passed to setAct_noz11.
				input.setAct_noz11(subCategory);
				
		 		task.request((BaseRequest.ReceiveCallback) response -> onPositionResponse(task, response));
	     }
	 }
	 
	 /**
	  * Each line is market^main^sub; lines with fewer than three fields are skipped. For example,
	  * "STOCK^03^" splits into two fields because split drops trailing empties, so an empty sub
	  * category keeps its default. An IOException is printed and leaves earlier lines applied.
	  */
	 public void loadProperty() {
		 FileStorage storage = FileStorage.getInstance(this.context);
		 if (storage == null) return;
		 
		 String path = String.format("user/acrpropnew.dat");
		 InputStream is = storage.getInputStreamFromSD(path);
		 
		 if (is == null) return;
		 
		 try {
			 InputStreamReader input = new InputStreamReader(is, "euc-kr");
			 BufferedReader reader = new BufferedReader(input);
			 String line = null;
			 
			 while ((line = reader.readLine()) != null) {
				// The caret is escaped because split takes a regular expression, where ^ is an
				// anchor.
				String str[] = line.split("\\^");
				if (str.length >= 3) {
					CategoryState state = categories.get(str[0]);
					state.mainCategory = str[1];
					state.subCategory = str[2];
				}
			 }
			 
			 reader.close();			 
			 is.close();
		 } catch (IOException e) {
			e.printStackTrace();
		 }		 
	 }
	 
	 public void minusIndex(int i) {
		 index -= i;
	 }
	 
	 /**
	  * A step past either end goes to the opposite end rather than wrapping by modulo. With 5
	  * codes: index 0, steps -1 sets 5 then 4; index 4, steps 1 sets -1 then 0; index 3, steps 3
	  * ends at 0.
	  */
	 public void moveItem(int steps) {
		if (mCurrentCateory.codes.size() == 0) return;
			 
		 if (index + steps < 0) {
			 index = mCurrentCateory.codes.size() - 1 - steps;
		 } else if (index + steps >= mCurrentCateory.codes.size()) {
			 index = 0 - steps; 
		 }
		 
		 index += steps;
			 
		 // When running, the timer is recreated so the next tick comes a full interval after the
		 // manual move.
		 if (running) {
			 stop();
			 postAction();
			 restart(timeInterval * 1000);
		 } else {
			 postAction();
		 }
	 }
	 
	 public void onFinishMasterLoad() {
		 // Clears and reloads, since loadCodeList returned early while the master was still
		 // loading.
		 refresh();
	}

	 public void plusIndex(int i) {
		 index += i;
	 }
	 
	 public void postAction() {
		// An empty list posts nothing; the wrapped index is stored back so later increments
		// continue from a valid position.
		if (mCurrentCateory.codes.size() == 0) return;
		 
		index = wrapIndex(index);
		String code = mCurrentCateory.codes.get(index);
		
		CoreUtils.getIMainView().postLinkData("&ACR_ITEM", code, null);
		
		if (listener != null) {
			listener.onPostAction(code);
		}
	 }
	 
	 public void refresh() {
		 if (mCurrentCateory == null) return;
		 mCurrentCateory.clearData();
		 loadCodeList();
	 }
	 
	 public void restart(long delay) {
		// Does nothing while running, so repeated calls cannot stack timers. A new Timer is built
		// each time because a cancelled Timer cannot be scheduled again. The period uses
		// timeInterval at this moment.
		if (running) return;
			 
		if (mCurrentCateory == null) return;
			 
		if (delay < 0) {
			delay = 0;
		}
	
		running = true;
		timer = new Timer();
		timerTask = new TickTask();
		
		timer.schedule(timerTask, delay, timeInterval * 1000);
	 }
	 
	 /**
	  * Rewrites the whole file with one line per market in HashMap order; an empty sub category is
	  * written as a trailing ^, which loadProperty skips. An IOException is printed.
	  */
	 public void saveProperty() {
		 try {
			 OutputStream os = FileStorage.getInstance(this.context).getOutputStreamFromSD("user/acrpropnew.dat");
			 
			 if (os == null) return;
			 
			 OutputStreamWriter stream = new OutputStreamWriter(os, "euc-kr");
			 BufferedWriter writer = new BufferedWriter(stream, 1024);
			 
			 for (CategoryState state: categories.values()) {
				 writer.write(String.format("%s^%s^%s\n", state.market, state.mainCategory, state.subCategory));
			 }
			 
			 writer.close();
			 os.close();
		 } catch (IOException e) {
			e.printStackTrace();
		}
	 }
	 
	 public void setIndex(int i) {
		 index = i;
	 }
	 
	 public void setListener(PostActionListener _listener) {
		 listener = _listener;
	 }
	 
	 public void setProperty(String market, String property, String value) {
		 // Makes this market's state current as a side effect. The numeric commands use
		 // Integer.valueOf, which throws NumberFormatException on non-numeric text.
		 mCurrentCateory = categories.get(market);
		 
		 if (mCurrentCateory == null) {
			 return;
		 }
		 
		 if (property.equals("category")) {
			 String vals[] = value.split("\\^");
			 
			 // A value such as "03^" splits into one element and is ignored.
			 if (vals.length < 2) return;
			 
			 // An unchanged selection keeps the cached list and skips the save.
			 if (mCurrentCateory.mainCategory.equals(vals[0]) && mCurrentCateory.subCategory.equals(vals[1])) {
				 
			 } else {
				 mCurrentCateory.mainCategory = vals[0];
				 mCurrentCateory.subCategory = vals[1];
				 mCurrentCateory.clearData();
				 
				 saveProperty();
			 }
		 } else if (property.equals("init")) {
			mCurrentCateory.clearData();
			// The list is cleared and the index is set to -1, so the next tick shows the first
			// item.
			index = -1; 
		 } else if (property.equals("moveitem")) {
			 moveItem(Integer.valueOf(value));
		 } else if (property.equals("time")) {
			 // For example, "1" becomes 2 and "150" becomes 99. A running timer keeps its old
			 // period until restart.
			 timeInterval = Math.min(Math.max(Integer.valueOf(value), MIN_INTERVAL), MAX_INTERVAL);
			 
			 saveProperty();
		 } else if (property.equals("plusindex")) {
			 plusIndex(Integer.valueOf(value));
		 } else if (property.equals("minusindex")) {
			 minusIndex(Integer.valueOf(value));
		 } else if (property.equals("index")) {
			 setIndex(Integer.valueOf(value));
		 } else if (property.equals("reload")) {
			 // Rebuilds only if the list was cleared or, for history, if the timestamp changed.
			 loadCodeList();
		 } else if (property.equals("start")) {
			 start(market);
		 } else if (property.equals("stop")) {
			 stop();
		 } else if (property.equals("restart")) {
			 restart(timeInterval * 1000);
		 }
	 }

	 /**
	  * Not clamped, and a running timer keeps its old period until the next restart.
	  */
	 public void setTimeInterval(int interval) {
		 timeInterval = interval;
	 }
	 
	 /**
	  * The index is set to -1 after loading, which overrides the 0 a history load sets, so the
	  * first tick shows item 0 one full interval later. If the timer is already running, restart
	  * does nothing and ticks continue on the new category.
	  */
	 public void start(String market) {
		 mMarket = market;
		 mCurrentCateory = categories.get(market);
		 
		 if (mCurrentCateory == null) {
			 return;
		 }		
		 
		 loadCodeList();
		 index = -1;
		 restart(timeInterval * 1000);
	 }
	 
	 public void stop() {
		// Does nothing when not running; the fields are nulled so that restart builds a fresh
		// timer and task.
		if (!running) return;
			 
		running = false;
		
		if (timer != null) {
			timer.cancel();
		}		

		if (timerTask != null) {
			timerTask.cancel();
		}

		timer = null;
		timerTask = null;
	 }
}
