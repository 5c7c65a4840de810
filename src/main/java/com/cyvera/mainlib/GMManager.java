/*
 * Exposes app functions to the form scripts as one shared object. initInstance builds the
 * instance, keeps it in a static field and registers the callable methods with a ScriptBinder.
 * Script-facing methods mostly take strings, ints and booleans, pass them to WatchManager,
 * LinkData, AppConfigStore, ItemMaster, AccountManager or the main view, and return strings joined
 * with '^', '#' or '`'. Interest-group edits also update WatchMix2 and post a list-refresh link
 * message to the main view. The price-step (hoga) helpers do their own arithmetic in hundredths
 * once the price unit is known.
 */
package com.cyvera.mainlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lanvatix.engine.parser.TBXML;
import com.cyvera.corelib.baseintrf.ScreenHolder;
import com.cyvera.corelib.control.common.CommonLayout;
import com.lanvatix.engine.form.FilterTables;
import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.AppConfigStore;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.cyvera.corelib.util.FileStorage;
import com.cyvera.corelib.util.HogaPriceTable;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.ScriptBinder;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.branch.BranchDatabase;
import com.cyvera.mainlib.fcm.nh.NHFcmManager;
import com.cyvera.mainlib.scraping.ScrapingHelper;
import com.cyvera.mainlib.helper.ConfigManager;
import com.cyvera.mainlib.helper.SnsShare;
import com.cyvera.mainlib.helper.TextHelper;
import com.cyvera.mainlib.sharing.TtsPlayer;
import com.cyvera.mainlib.view.MainView;
import com.cyvera.mainlib.view.intr.IntrData;
import com.cyvera.mainlib.view.cloud.CloudDialogView;
import com.cyvera.mainlib.view.cloud.CloudSettingView;

import app.cert.CertManager;
import app.account.Account;
import app.account.UserSession;
import app.event.popup.EventManager;
import app.event.popup.EventPopupStore;
import app.account.PlanInfo;
import app.account.list.AccountManager;
import app.account.list.CategoryManager;
import app.account.list.LinkData;
import app.account.list.MenuManager;
import app.account.list.PlanManager;
import app.login.LoginTranProc;
import app.stock.model.ItemMaster;
import app.stock.model.StockInfo;
import app.stock.model.StockItem;
import app.watch.CloudConstants;
import app.watch.WatchGroup;
import app.watch.WatchItem;
import app.watch.WatchManager;
import app.watch.WatchMix2;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Script bridge singleton; its methods are found by name through the ScriptBinder set up in
 * addScriptFunction, so renaming a public method breaks any script call to it unless its
 * registration is changed too.
 */
public class GMManager extends ScreenHolder
{
	private final String LOG_TAG	= "GMManager";

	/**
	 * Private so that instances come only from initInstance; the WatchManager singleton is
	 * captured once here and every interest-group method below works through that reference.
	 */
	private GMManager(Context ctx) 
	{
		_ctx  = ctx;
		_iman = WatchManager.get();		
	}
	
	/**
	 * Returns null until initInstance has run at least once.
	 */
	public static GMManager getInstance()
	{
		return _instance;
	}
	/**
	 * Replaces any earlier instance, so calling this twice leaves scripts bound to the newest
	 * object; addScriptFunction runs on each call.
	 */
	public static GMManager initInstance(Context ctx)
	{
		_instance = new GMManager(ctx);
		GM = _instance;
		_instance.addScriptFunction();
		return (GMManager)GM;
	}
	
	private ArrayList<StockInfo> _history = new ArrayList<>();
	/**
	 * Context used for dialogs, TTS setup, branch requests, scraping and AppsFlyer logging.
	 */
	public Context			_ctx;
	private WatchManager _iman;
	private static GMManager _instance = null;

	public void ReloadGroupData(int cloudKind) {
	}

	/**
	 * Number of interest groups currently held by WatchManager.
	 */
	public int GetIntrGroupCount() {
		return _iman.getGroupList().size();
	}

	/**
	 * Returns the group id and name glued together with no separator, e.g. id "03" and name "Main"
	 * give "03Main"; an index with no group gives "".
	 */
	public String GetIntrGroupInfo(int index) {
		final WatchGroup g = _iman.getGroup(index);
		if (g == null)
			return "";
		return String.format("%s%s", g.getGrpid(), g.getName());
	}

	/**
	 * Returns 0 both for a group id that does not exist and for an empty group.
	 */
	public int GetIntrItemCount(String grpid) {
		final WatchGroup g = _iman.getGroup(grpid);
		if (g != null)
		{
			return g.getItems().size();
		}
		return 0;
	}

	@SuppressLint("DefaultLocale")
	public String GetIntrItemInfo(String grpid, int index) {
		WatchItem item = _iman.getItemInGroup(grpid, index);
		if (item == null)
			return "";
		else
			return String.format("%d^%s^%s^%s", item.getType(), item.getMarket(), item.getCode(), item.getName());
	}

	public String GetNewGroupKey() {
		return _iman.getNewGroupId();

	}

	/**
	 * autoOrNot "0" sets both the local and cloud add flags to 0, any other value sets both to -1.
	 * The new id is zero-padded to two digits for WatchMix2, e.g. 3 becomes "03", and the cloud
	 * flag passed there is true only in the "0" case. The list refresh is posted to the main
	 * view's queue, so it runs after this method returns. Returns true only for a positive id.
	 */
	public boolean MakeIntrGroupFromGrpKey(String grpid, String groupname, boolean both, String autoOrNot) {
		// equals on a null autoOrNot throws NullPointerException, so scripts must always pass a
		// string here.
		int add_local	= autoOrNot.equals("0") ? 0 : -1;
		int add_cloud	= add_local;

		int nId = _iman.addGroup(grpid, add_local, add_cloud, false);

		final String str = String.format("%02d", nId);
		WatchMix2.get().insert(CloudConstants.Companion.getTYPEGROUP(),str, grpid, (add_cloud == 0), "","","1");
		MainView.getInstance().post(() -> MainView.getInstance().postLinkData("INTRCLOUD_GRPLIST","",null));
		
		return nId > 0;
	}

	/**
	 * Renames in WatchManager and then mirrors the name into WatchMix2 whatever the rename
	 * returned; the posted refresh makes the group list redraw on the UI thread.
	 */
	public boolean ModifyIntrGroupName(String grpid, String name) {
		final boolean finished = _iman.editGroup(grpid, name, false);

		WatchMix2.get().updateGroupName(grpid,name);

		MainView.getInstance().post(() -> MainView.getInstance().postLinkData("INTRCLOUD_GRPLIST","",null));

		return finished;
	}

	public boolean IsUseCloud() {
		return _iman.getUseCloud();
	}

	/**
	 * The local save always runs first, so local data is written even when the cloud upload
	 * follows.
	 */
	public int SaveChangedCloudIntrInfo() {
		int result = -1;
		_iman.save();
		
		if (_iman.getUseCloud()) {
			_iman.saveCloud();
			result = 1;
		}
		
		return result; // 1이면 클라우드, -1이면 로컬
	}

	public String ErrorMsgData() {
		return _iman.getErrMsg();
	}

	/**
	 * codes is split on a literal '^' (escaped because split takes a regex), e.g. "A1^B2" gives
	 * [A1, B2]; String.split drops trailing empties, so "A1^B2^" gives the same two items, while
	 * "" gives one empty item.
	 */
	public boolean IsDuplicated(String codes, String delim) {
		final String[] items = codes.split("\\^");
		List<String> item_list = new ArrayList<>();
		Collections.addAll(item_list, items);

		return _iman.isItemsInGroup(item_list, delim);
	}

	/**
	 * posIndex -1 means append: it is replaced by the group's current item count before inserting.
	 */
	public boolean AddInterestItems(int posIndex, String codes, String delim, boolean is_futureoption) {
		final String token = "\\^";
		final String[] items = codes.split(token);
		List<String> item_list = new ArrayList<>();
		Collections.addAll(item_list, items);

		// With -1 the group named by delim must exist, otherwise getGroup returns null and
		// getItems throws.
		if (posIndex == -1)
			posIndex = _iman.getGroup(delim).getItems().size();

		return _iman.addItems(delim, item_list, posIndex);

	}

	/**
	 * Replaces a group's contents: an unknown group returns false before anything changes,
	 * otherwise every item is deleted and the new list is added with position -1.
	 */
	public boolean AddNewInterestList(String codes, String delim, boolean is_futureoption) {

		final String token = "\\^";

		if (_iman.getGroup(delim) == null)
			return false;

		final String[] items = codes.split(token);
		List<String> item_list = new ArrayList<>();
		Collections.addAll(item_list, items);

		_iman.deleteItemAll(delim, false);

		return _iman.addItems(delim, item_list, -1);
	}

	/**
	 * Only the group id and big_change reach WatchManager; the move uses moveGroup's third
	 * argument false like the other edit calls here.
	 */
	public boolean PosChangeGroup(String grpid_function, int nIndex, int big_change, boolean is_futureoption) {
		return _iman.moveGroup(grpid_function, big_change, false);
	}

	/**
	 * An empty grpid selects the moveItem overload that takes from and to positions; otherwise the
	 * overload taking the target group id and the to position is used and from is not passed.
	 */
	public boolean PosChangeIntrItem(String grpid , int from , int to ,String codeName) {
		
		if (grpid.isEmpty()) {
			return _iman.moveItem(codeName, from, to, false);
		}

		return _iman.moveItem(codeName, grpid, to, false);
	}

	public void SetGrpOrderChanged(boolean is_futureoption) {
		_iman.changeGroupOrder(false);
	}

	public boolean DeleteIntrGroup(String grpid, boolean is_futureoption, boolean multi) {
		return _iman.deleteGroup(grpid);
	}

	public boolean DeleteIntrItem(int index, String grpid) {
		return _iman.deleteItem(grpid, index, false);
	}

	public boolean DeleteItemAll(String grpid) {
		return _iman.deleteItemAll(grpid, false);
	}

	/**
	 * Arguments are reordered for WatchManager: memo text first, then line, then item name.
	 */
	public boolean SetIntrItemMemo(String item_name, int line, String strMemo) {
		return _iman.setItemMemo(strMemo, line, item_name);
	}

	/**
	 * btn_selected comes first and line second in the WatchManager call, the reverse of this
	 * method's parameter order.
	 */
	public String GetBlankItemMemo(int line, String btn_selected) {
		return _iman.getItemMemo(btn_selected, line);
	}
	
	/**
	 * true opens the cloud settings dialog; false first turns the interest cloud flag off in
	 * AppConfigStore and then opens the cloud dialog in its mode 3.
	 */
	public void OpenCloudView(boolean isOpen){
		if (isOpen) {
			new CloudSettingView(_ctx).openDialog("common.cloud.interest");
		}
		else{
			AppConfigStore.setInterestCloudUse(false);
			new CloudDialogView(_ctx).openDialog("common.cloud.interest",3);
		}
	}
	
	/**
	 * The download runs asynchronously; when downloadCloud emits, the script is told through the
	 * "INTEREST_GROUP_DOWNLOAD" link message with "TRUE", whatever boolean was emitted.
	 */
	public void DownloadFromServer(int serverType) {
		_iman.downloadCloud().subscribe(aBoolean -> CoreUtils.getIMainView().postLinkData("INTEREST_GROUP_DOWNLOAD", "TRUE", null));

	}

	/**
	 * Export of one group; completion is posted as "INTEREST_GROUP_SEND" through the main view's
	 * view manager rather than through CoreUtils.
	 */
	public void SendToServer(int cloudType,String grpid) {
		_iman.exportCloud(grpid).subscribe(aBoolean -> MainView.getInstance().getViewManager().postLinkData("INTEREST_GROUP_SEND", "TRUE", null));
	}
	
	public String GetServerTempData() {
		return  _iman.getDownloadedGroupList();
	}

	/**
	 * Imports the chosen group from the cloud and signals "INTEREST_ITEM_DOWNLOAD" with "TRUE"
	 * when importCloud emits.
	 */
	public void IntrSelectGrpItemImport(int from, String grpid) {
		_iman.importCloud(grpid).subscribe(aBoolean -> CoreUtils.getIMainView().postLinkData("INTEREST_ITEM_DOWNLOAD", "TRUE", null));
	}

	/**
	 * Returns true when any image lookup yields a drawable; null or empty names give false.
	 */
	public boolean IsExistImage(String image)
	{
		boolean bRet = false;
		if(!TextUtils.isEmpty(image))
		{
			FormManager form = FormManager.getCurrentScriptForm();
			Drawable draw = null;
			// A leading '/' is tried as a user image first, but when a script form is current the
			// branch below reassigns draw, so the user-image result only stands when no form is
			// current.
			if(image.startsWith("/"))
			{
				draw = ResourceManager.getUserImage(image);
			}
			// Names containing ".9", such as "btn.9.png", go to the nine-patch lookup, all others
			// to the single-image lookup; both use the current form's theme mode.
			if(image.contains(".9"))
			{
				if(form != null)
				{
					draw = ResourceManager.getSingleNineImage(image, form.getThemeMode());
				}
			}
			else
			{
				if(form != null)
				{
					draw = ResourceManager.getSingleImage(image, form.getThemeMode());
				}
			}

			if(draw != null)
				bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Scans groups in list order and stops at the first group for which isItemExistInGroup reports
	 * the given value; no groups gives false.
	 */
	public boolean IsExistItemInInterestGroup(String grpid) {
		boolean result	= false;
		for (WatchGroup item : _iman.getGroupList()) {
			if (_iman.isItemExistInGroup(item.getGrpid(), grpid)) {
				result	= true;
				break;	
			}
		}
		return result;
	}
	
	public int GetCodeHistoryCount() {
		 // Rebuilds the history and reads it before taking the count, so the count reflects the
		 // rebuilt history rather than an older one.
		 _iman.makeHistory().getHistory();
		return _iman.getHistoryCount();
	}
	
	/**
	 * sValue is the current price and sValue2 a limit, both parsed as ints, so text like "1000.5"
	 * throws NumberFormatException; the step size comes from HogaPriceTable for the same price and
	 * paramInt. A limit of 0 means no limit and the unit is simply added; otherwise a price
	 * already at or above the limit returns the limit itself. Example: current 1000, limit 1200,
	 * unit 5 gives "1005"; current 1300, limit 1200 gives "1200".
	 */
	public String NextHogaPrice(String sValue, String sValue2, String paramInt) 
	{
		if(sValue.isEmpty() || sValue2.isEmpty()) return "";
		int nVal1	 = Integer.parseInt(sValue);
		int nVal2	 = Integer.parseInt(sValue2);
		int nHogaUnit	= HogaPriceTable.getBaseHogaUnit(Float.parseFloat(sValue), paramInt);
		
		if (nVal2 == 0)
		{
			nVal1	+= nHogaUnit;
		}
		else {
			nVal1	= nVal1 >= nVal2 ? nVal2 : nVal1 + nHogaUnit;
		}

		return String.valueOf(nVal1);
	}

	/**
	 * Same stepping as NextHogaPrice, but the unit is looked up with the item code as well; an
	 * empty code, price or limit returns "".
	 */
	public String NextHogaPriceWithItemCode(String code, String sValue, String sValue2, String paramInt)
	{


		if(code.isEmpty() || sValue.isEmpty() || sValue2.isEmpty()) return "";

		int nVal1		= Integer.parseInt(sValue);
		int nVal2		= Integer.parseInt(sValue2);
		int nHogaUnit	= HogaPriceTable.getBaseHogaUnitWithItemCode(code, Float.parseFloat(sValue), paramInt);
		if (nVal2 == 0)
		{
			nVal1	+= nHogaUnit;
		}
		else {
			nVal1	= nVal1 >= nVal2 ? nVal2 : nVal1 + nHogaUnit;
		}

		return String.valueOf(nVal1);
	}

	/**
	 * Downward step with the item-code unit. Only when paramInt equals the fixed market label
	 * compared below is the unit replaced by getPrevBaseHogaUnit, and only if that returns a
	 * positive value. With limit 0 the result is floored at 0; otherwise a price at or below the
	 * limit returns the limit.
	 */
	public String PrevHogaPriceWithItemCode(String code, String sValue, String sValue2, String paramInt) {
		if(code.isEmpty() || sValue.isEmpty() || sValue2.isEmpty())
			return "";

		int nVal1		= Integer.parseInt(sValue);
		int nVal2		= Integer.parseInt(sValue2);
		int nHogaUnit	= HogaPriceTable.getBaseHogaUnitWithItemCode(code, Float.parseFloat(sValue), paramInt);

		boolean isStock	= "주식선물".equals(paramInt);
		if (isStock) {
			int nPrevHogaUnit	= HogaPriceTable.getPrevBaseHogaUnit(Float.parseFloat(sValue));
			nHogaUnit	= nPrevHogaUnit > 0 ? nPrevHogaUnit : nHogaUnit;
		}

		if (nVal2 == 0) {
			nVal1	-= nHogaUnit;
			// Floor keeps an unlimited downward step from going negative, e.g. current 3 with unit
			// 5 gives "0".
			if(nVal1 < 0 ) nVal1 = 0;
		}
		else {
			nVal1	= nVal1 <= nVal2 ? nVal2 : nVal1 - nHogaUnit;
		}

		return String.valueOf(nVal1);
	}

	/**
	 * Unlike the item-code version, the previous-unit table is consulted for every paramInt, and
	 * its positive result replaces the base unit. Example: current 1000, limit 0, previous unit 1
	 * gives "999"; current 900 with limit 950 gives "950".
	 */
	public String PrevHogaPrice(String sValue, String sValue2, String paramInt) {
		
		if(sValue.isEmpty() || sValue2.isEmpty()) return "";
		
		int nVal1		= Integer.parseInt(sValue);
		int nVal2		= Integer.parseInt(sValue2);
		int nHogaUnit	= HogaPriceTable.getBaseHogaUnit(Float.parseFloat(sValue), paramInt);

		int nPrevHogaUnit	= HogaPriceTable.getPrevBaseHogaUnit(Float.parseFloat(sValue));
		nHogaUnit	= nPrevHogaUnit > 0 ? nPrevHogaUnit : nHogaUnit;
		
		if (nVal2 == 0) {
			nVal1	-= nHogaUnit;
			if(nVal1 < 0 ) nVal1 = 0;
		}
		else {
			nVal1	= nVal1 <= nVal2 ? nVal2 : nVal1 - nHogaUnit;
		}
		
		return String.valueOf(nVal1);
	}
	
	/**
	 * Finds the price a given number of ticks away within the table built from itemCode, country,
	 * upper, middle and under. nKeykey is the tick count and is not covered by the empty checks,
	 * so an empty value throws NumberFormatException. countVal is the reference price and
	 * doubleSibal "1" selects the forward scan. Result is formatted with two decimals, or "0.00"
	 * when nothing matches.
	 */
	public String GetHogaWithTicCount(String nKeykey,String doubleSibal, String countVal, String itemCode, String country,String upper,String middle, String under ) {
		
		String hogaPrice	= "0.00";
		if (countVal == null || countVal.equals("") 
				|| upper == null || upper.equals("") 
				|| middle == null || middle.equals("") 
				|| under == null || under.equals(""))
		{
			return hogaPrice;
		}
		
		float fUpper = Float.valueOf(upper);
		float fMiddle = Float.valueOf(middle);
		float fUnder = Float.valueOf(under);
		
		float tickPrice = Float.valueOf(countVal);
		int inputCount = Integer.valueOf(nKeykey);
		// equals on a null doubleSibal throws, unlike the null-tolerant checks above.
		boolean isUper = doubleSibal.equals("1");
		
		List<HogaPriceTable.HogaPrice> arrHoga = new HogaPriceTable(itemCode, country, fUpper, fMiddle, fUnder).getHogaPrice();
		
		float tickPrice_1 = 0.0f;
		boolean isFind = false;
		int tick_count = 0;
		
		// Forward scan counts, in list order, entries priced strictly below countVal and stops at
		// the nKeykey-th such entry. Example with prices [103, 102, 101, 100, 99], countVal 101.5
		// and nKeykey 2: 101 counts as 1, 100 as 2, so "100.00" is returned.
		if 	(isUper)
		{
			int ii = 0;
			for (ii = 0; ii < arrHoga.size(); ii++)
			{
				HogaPriceTable.HogaPrice hp = arrHoga.get(ii);
				if 	(hp != null && tickPrice > hp.getPrice())
				{
					tick_count++;
					if 	(tick_count >= inputCount)
					{
						tickPrice_1 = hp.getPrice();
						isFind = true;
						break;
					}
				}
			}
			
			// Fallback when the scan ran out: middle is used if the reference is at or above it
			// and one more tick would reach the requested count.
			if 	(!isFind && tickPrice >= fMiddle && (tick_count + 1) >= inputCount)
			{
				tickPrice_1 = fMiddle;
				isFind = true;
			}
		} else 
		{
			int ii = 0;
			// Reverse scan from the last entry counts prices strictly above countVal, mirroring
			// the forward case; its fallback below uses upper instead of middle.
			for (ii = arrHoga.size() - 1; ii >= 0; ii--)
			{
				HogaPriceTable.HogaPrice hp = arrHoga.get(ii);
				if 	(hp != null && tickPrice < hp.getPrice())
				{
					tick_count++;
					if 	(tick_count >= inputCount)
					{
						tickPrice_1 = hp.getPrice();
						isFind = true;
						break;
					}
				}
			}
			
			if 	(!isFind && tickPrice <= fUpper && (tick_count + 1) >= inputCount)
			{
				tickPrice_1 = fUpper;
				isFind = true;
			}
		}
		
		if 	(isFind)
		{
			hogaPrice = String.format("%.2f", tickPrice_1);
		}
		return hogaPrice;
	}

	/**
	 * Steps a futures/options price by one tick and returns it as a decimal string. hogaMid is
	 * first turned into hundredths: "2.5" becomes 250, "12.37" becomes 1237, "3" becomes 300, "2."
	 * becomes 200. hp_index_str gives the starting unit; any parse failure or other throwable
	 * returns "".
	 */
	public String SettingFuOpHoga(String hogaMid, String FLAG, String hp_index_str) {
		try {
			int hogaUnit = Integer.parseInt(hp_index_str);
			float nowprice = 0.0f;

			// With no current price the step starts from 0, so FLAG "1" and unit 5 return "0.05",
			// and a downward step is clamped to 0.
			if (hogaMid.equals("")) {
				// 현재가가 없을때
			} else {
				// 소수점을 제거하고 100배 단위의 가격으로 맞춘다
				if (hogaMid.contains(".")) {
					int dotindex = hogaMid.indexOf(".");
					String tempS = hogaMid;
					tempS = tempS.replace(".", "");
					nowprice = Float.parseFloat(tempS);
					// tempS has lost its dot, so its length minus the dot index is the number of
					// decimals: one decimal needs ×10 and none needs ×100 to reach hundredths; two
					// decimals are already in hundredths.
					if (tempS.length() - dotindex == 1) {
						nowprice = nowprice * 10.0f;
					} else if (tempS.length() - dotindex == 0) {
						nowprice = nowprice * 100.0f;
					}
					if (nowprice >= 1000) {
						// Rounds down to a multiple of 5 for prices of 10.00 and above, e.g. 1237
						// has remainder 2 and becomes 1235; after one subtraction the remainder is
						// 0, so later passes change nothing.
						for (int ii = 1; ii < 5; ii++) {
							if (nowprice % 5.0f == ii) {
								nowprice = nowprice - ii;
							}
						}
					}
				} else {
					nowprice = (Float.parseFloat(hogaMid) * 100.0f);
				}
				// At 10.00 and above the step is always 5; below it, index "6" forces a step of 1,
				// other indexes keep the parsed unit.
				if (nowprice >= 1000) {
					hogaUnit	= 5;
				} else if ("6".equals(hp_index_str) && nowprice < 1000) {
					hogaUnit	= 1;
				}
			}

			if ("1".equals(FLAG)) {
				nowprice = nowprice + hogaUnit;
			} else {
				// Stepping down from exactly 1000 with index "6" uses 1, landing on 999 instead of
				// 995. Example: "10.00" down gives "9.99", up gives "10.05".
				nowprice = nowprice - ("6".equals(hp_index_str) && nowprice == 1000 ? 1 : hogaUnit);
			}
			if (nowprice <= 0) {
				nowprice = 0;
			}
			// Dividing by 100 returns to the price scale; Float.toString formatting applies, so
			// 250 gives "2.5" and 0 gives "0.0".
			return String.valueOf(nowprice / 100.0f);

		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * Steps a price by one tick for the instrument kinds FUTURE, OPTION, W-OPT, Q-OPT, M-FUT,
	 * Q-FUT and M-OPT; any other type returns "". Every branch converts hogaMid to hundredths the
	 * same way as SettingFuOpHoga, picks a unit, adds it for FLAG "1" or subtracts it otherwise.
	 * hogaUnitInput must parse as an int or the method returns "".
	 */
	public String SettingHoga(String type, String hogaMid, String FLAG, String hogaUnitInput ) {
		try {
			int nHogaUnitHo = Integer.parseInt(hogaUnitInput);
			String result = "";

			float changePrice	= 0.0f;
			// Futures keep the given unit below 10.00; from 1000 hundredths up the unit is 5 and a
			// decimal input is first rounded down to a multiple of 5, e.g. "12.37" up gives
			// "12.4".
			if (type.equals("FUTURE")) {
				float nowprice = 0.0f;
				int nHogaUnit	= nHogaUnitHo;

				if (!hogaMid.equals("")) {
					if (hogaMid.contains(".")) {
						int dotIndex = hogaMid.indexOf(".");
						String curS = hogaMid.replace(".", "");
						nowprice = Float.parseFloat(curS);
						if (curS.length() - dotIndex == 1) {
							nowprice = nowprice * 10.0f;
						} else if (curS.length() - dotIndex == 0) {
							nowprice = nowprice * 100.0f;
						}

						if (nowprice >= 1000) {
							nHogaUnit	= 5;
							for (int ii = 1; ii < nHogaUnit; ii++) {
								if (nowprice % nHogaUnit == ii) {
									nowprice = nowprice - ii;
								}
							}
						}
					} else {
						nowprice = (Float.parseFloat(hogaMid) * 100.0f);
					}

					if (nowprice >= 1000) {
						nHogaUnit	= 5;
					}
				}

				if ("1".equals(FLAG))			{ changePrice = nowprice + nHogaUnit; }
				else							{ changePrice = nowprice - nHogaUnit; }

			} else if (type.equals("OPTION")
					|| type.equals("W-OPT")) {

				float nowprice = 0.0f;
				int nHogaUnit	= nHogaUnitHo;

				if (!hogaMid.equals("")) {
					if (hogaMid.contains(".")) {
						int dotIndex = hogaMid.indexOf(".");
						String curS = hogaMid.replace(".", "");
						nowprice = Float.parseFloat(curS);
						if (curS.length() - dotIndex == 1) {
							nowprice = nowprice * 10.0f;
						} else if (curS.length() - dotIndex == 0) {
							nowprice = nowprice * 100.0f;
						}

						if (nowprice >= 1000) {
							nHogaUnit	= 5;
							for (int ii = 1; ii < nHogaUnit; ii++) {
								if (nowprice % nHogaUnit == ii) {
									nowprice = nowprice - ii;
								}
							}
						}
					} else {
						nowprice = (Float.parseFloat(hogaMid) * 100.0f);
					}

					if (nowprice >= 1000) {
						nHogaUnit	= 5;
					}
					else if ((type.equals("OPTION") || type.equals("W-OPT"))
							&& nowprice < 1000) {
						nHogaUnit	= 1;
					}
				}

				int add_hogaUnit	= "1".equals(FLAG) ? nHogaUnit : nHogaUnit;

				if (type.equals("OPTION") || type.equals("W-OPT")) {
					add_hogaUnit	= nowprice == 1000 ? (1) : add_hogaUnit;
				}
				if ("1".equals(FLAG))	{ changePrice = nowprice + nHogaUnit;}
				else					{ changePrice = nowprice - add_hogaUnit;}
			} else if (type.equals("Q-OPT")) {
				float nowprice = 0.0f;
				int nHogaUnit	= nHogaUnitHo;
				if (!hogaMid.equals("")) {

					if (hogaMid.contains(".")) {
						int dotIndex = hogaMid.indexOf(".");
						String curS = hogaMid.replace(".", "");
						nowprice = Float.parseFloat(curS);
						if (curS.length() - dotIndex == 1) {
							nowprice = nowprice * 10.0f;
						} else if (curS.length() - dotIndex == 0) {
							nowprice = nowprice * 100.0f;
						}
					} else {
						nowprice = (Float.parseFloat(hogaMid) * 100.0f);
					}

					nHogaUnit	= 10;
					if (nowprice > 5000 || nowprice == 5000 && "1".equals(FLAG)) {
						nHogaUnit	= 50;
					}

					for (int ii = 1; ii < nHogaUnit; ii++) {
						if (nowprice % nHogaUnit == ii) {
							nowprice = nowprice - ii;
						}
					}

				}
				if ("1".equals(FLAG))	{ changePrice = nowprice + nHogaUnit;}
				else					{ changePrice = nowprice - nHogaUnit;}
			} else if (type.equals("M-FUT") || type.equals("Q-FUT")) {
				float nowprice = 0.0f;
				int	nHogaUnit			= nHogaUnitHo;
				if (!hogaMid.equals("")) {
					if (hogaMid.contains(".")) {
						int dotIndex = hogaMid.indexOf(".");
						String curS = hogaMid.replace(".", "");
						nowprice = Float.parseFloat(curS);
						if (curS.length() - dotIndex == 1) {
							nowprice = nowprice * 10.0f;
						} else if (curS.length() - dotIndex == 0) {
							nowprice = nowprice * 100.0f;
						}

						for (int ii = 1; ii < nHogaUnit; ii++) {
							if (nowprice % nHogaUnit == ii) {
								nowprice = nowprice - ii;
							}
						}
					} else {
						nowprice = (Float.parseFloat(hogaMid) * 100.0f);
					}

				}

				if ("1".equals(FLAG)) { changePrice = nowprice + nHogaUnit;}
				else				  { changePrice = nowprice - nHogaUnit; }
			} else if (type.equals("M-OPT")) {
				float nowprice = 0.0f;
				int nHogaUnit	= nHogaUnitHo;
				if (!hogaMid.equals("")) {
					if (hogaMid.contains(".")) {
						int dotIndex = hogaMid.indexOf(".");
						String curS = hogaMid.replace(".", "");
						nowprice = Float.parseFloat(curS);
						if (curS.length() - dotIndex == 1) {
							nowprice = nowprice * 10.0f;
						} else if (curS.length() - dotIndex == 0) {
							nowprice = nowprice * 100.0f;
						}
					} else {
						nowprice = (Float.parseFloat(hogaMid) * 100.0f);
					}

					if (nowprice > 1000) {
						nHogaUnit	= 5;
					}
					else if (nowprice == 1000) {
						nHogaUnit	= "1".equals(FLAG) ? (5) : (2);
					}
					else if (nowprice < 1000 && nowprice > 300) {
						nHogaUnit	= 2;
					}
					else if (nowprice == 300) {
						nHogaUnit	= "1".equals(FLAG) ? (2) : (1);
					}
					else {
						nHogaUnit	= 1;
					}

					for (int ii = 1; ii < nHogaUnit; ii++) {
						if (nowprice % nHogaUnit == ii) {
							nowprice = nowprice - ii;
						}
					}
				}

				if ("1".equals(FLAG)) { changePrice = nowprice + nHogaUnit; }
				else{ changePrice = nowprice - nHogaUnit; }
			} else {
				return result;
			}
		
			// Any zero or negative step result becomes 0 before scaling back, so the lowest output
			// is "0.0".
			result	= String.valueOf((changePrice <= 0 ? 0 : changePrice) / 100.0f);
			
			return result;
			
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 클립보드에 텍스트를 복사한다.
	 * @param value 텍스트
	 */
	public void CopyToClipboard(String value) {
		TextHelper.copyToClipboard(value);
	}
	
		/**
		 * Builds one "price#rate^" segment per table entry, keeping the trailing '^'. CurStr,
		 * eijong and paramInt are passed to HogaPriceTable in that order as its three price
		 * bounds; each must parse as a float or Float.valueOf throws.
		 */
		public String GetAllHogaInfo(String paramStr, String nation, String CurStr, String eijong, String paramInt) 
		{
		      float maxV = Float.valueOf(CurStr);
		      float nowV = Float.valueOf(eijong);
		      float minV = Float.valueOf(paramInt);
		      
			  List<HogaPriceTable.HogaPrice> arrHoga	= new HogaPriceTable(paramStr, nation, maxV, nowV, minV).getHogaPrice();
			  StringBuffer	sbHoga	= new StringBuffer();
			  int	jj	 = 0;
			  for (jj = 0; jj < arrHoga.size(); jj++)
			  {
				  HogaPriceTable.HogaPrice hp	= arrHoga.get(jj);
				  sbHoga.append(hp.getPrice()).append("#").append(hp.getRate()).append("^");
			  }

			  return sbHoga.toString();
		}
		
		/**
		 * Empty text selects theme 0; other text must be an int or Integer.valueOf throws.
		 */
		public void applyTheme(String nMode) {
			int mode = nMode.isEmpty() ? 0 : Integer.valueOf(nMode);
			MainView.getInstance().getViewManager().applyTheme(mode);
		}

	/**
	 * start and length count bytes of the EUC-KR encoding, not characters. Example: each Hangul
	 * syllable in "가나다" takes two bytes, so start 2 and length 2 give "나". A cut through a
	 * two-byte character decodes to a replacement character, and a range past the byte count
	 * throws IndexOutOfBoundsException, which is not caught.
	 */
	public String getEuckrSubString(String str, int start, int length)
	{
		String result = str;

		try {
			byte[] inputbytes = str.getBytes("euc-kr");
			result = new String(inputbytes, start, length, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
	// euckr 길이측정용
	public int getEuckrByteCount(String str)
	{
		// Counts EUC-KR bytes, e.g. "가a" gives 3; if the charset is unavailable the exception is
		// printed and 0 is returned.
		int result = 0;
		try {
			byte[] bytes = str.getBytes("euc-kr");
			result = bytes.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	public boolean IsLoginUser()
	{
		return UserSession.isLoginUser();
	}
	
	public boolean IsTx() {
		return SystemInfo.isTx();
	}

	public boolean IsAndroid() {
		return true;
	}

		public String GetPushToken() {
		return NHFcmManager.getToken();
	}
	/**
	 * Restarts only when the base activity has a transaction processor; otherwise nothing happens.
	 */
	public void RestartApp() {
		if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
			WMSmartBaseActivity.getInstance().restartApp();
		}

	}

	public boolean IsValidEmail(String email) {
		if (TextUtils.isEmpty(email))
			return false;
		else
			return email.matches("[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[" +
					"a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-zA-Z0-9](?:[" +
					"a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-" +
					"9-]*[a-zA-Z0-9])");
	}

	/**
	 * Starts from the host time held in LinkData, not the device clock. gubun "year" or "month"
	 * (any case) shifts by that unit; any other non-empty value shifts by days; null or empty
	 * applies no shift. Calendar clamps the day, so a month shift from the 31st lands on the last
	 * day of a shorter month. Output is yyyyMMdd, with the zero-based Calendar month raised by
	 * one.
	 */
	public String GetHostDiffDate(String gubun, int add_offset) {
		Time t	= LinkData.getHostTime();

		Date date	= new Date();
		date.setTime(t.toMillis(false));

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		if (gubun != null && !gubun.isEmpty()) {

			if (gubun.equalsIgnoreCase("year"))				{ calendar.add(Calendar.YEAR,  add_offset); }
			else if (gubun.equalsIgnoreCase("month"))		{ calendar.add(Calendar.MONTH, add_offset); }
			else											{ calendar.add(Calendar.DATE, add_offset); }

		}

		return String.format("%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
	}

	public String GetLoginEtcInfo(int kind, int auto )
	{
		return UserSession.getLoginEtcInfo(kind, auto);
	}
	/**
	 * nItemtype must parse as an int. "4" lists futures starting from index 1, so the list's first
	 * entry is left out. "16" lists the other futures list, skipping one fixed code. Each entry is
	 * "code#" plus name characters 2 to 7, joined by '^'; a name shorter than 8 characters throws.
	 * Any other number returns "".
	 */
	public String GetMasterCodeData(String nItemtype) 
	{
		String result		= "";
		int nParam	= Integer.valueOf(nItemtype).intValue();

		switch(nParam){
			case 4:
				for(int ii=1; ii<ItemMaster.m_arrFutureList.size(); ii++) {
					StockItem si=ItemMaster.m_arrFutureList.get(ii);
					if(!result.isEmpty()){//처음이 아니면 ^삽입
						result += "^";
					}
					result += si.getCode();
					result += "#";
					result += si.getName().substring(2,8);
				}
				break;
			case 16:
				for(int ii=0; ii<ItemMaster.m_arrCFutureList.size();ii++) {
					StockItem si=ItemMaster.m_arrCFutureList.get(ii);
					if(si.getCode().equalsIgnoreCase("K10111111")){// K10111111 종목 출력 제외
						continue;
					}
					if(!result.isEmpty()){//처음이 아니면 ^삽입
						result += "^";
					}
					result += si.getCode();
					result += "#";
					result += si.getName().substring(2,8);
				}
				break;
		}

		return result;
	}
	
	/**
	 * A null format is turned into "" before loading the section entry from the named file.
	 */
	public String GetSectionData(String strFileName,String strSectionName,String strEntryName,String nFormat) throws UnsupportedEncodingException {
		String result = "";
		if (nFormat == null) {
			nFormat = "";
		}
		result = AppConfigStore.loadSectionData(CoreUtils.getMainActivity(),strFileName, strSectionName, strEntryName, nFormat);
		
		return result;
	}

	public String GetSectionDataCount(String nKeykey) {
		String result = "";
		Log.e("getSectionDataCount:","section:"+nKeykey);
		result = AppConfigStore.loadSectionDataCount(CoreUtils.getMainActivity(),nKeykey);
		return result;
	}
	
	/**
	 * Stores the value first; only for the interest-cloud key does it then open the cloud view
	 * ("1" opens settings, anything else turns cloud use off) and reset WatchManager state.
	 */
	public void SetConfigData(int nID,String strSec,String strData)
	{
		ConfigManager.instance().setConfigData(nID,strSec,strData);
		
		if(strSec.equals("common.cloud.interest")){
			
			OpenCloudView(strData.equals("1"));
			_iman.resetState();
		}
	}
	/** The event popup's 오늘 하루 보지 않기 (never = false) or 다시 보지 않기: the store its event came from (WMSmartBaseActivity.EventStart). */
	private void hideEvent(String strEventId, boolean never)
	{
		// Login state at call time picks the store, so a hide set while logged out is kept in
		// EventPopupStore and not in EventManager.
		if (UserSession.isLoginUser()) {
			if (never) EventManager.getInstance().setUserEventNeverShow(CoreUtils.getMainActivity(), strEventId);
			else EventManager.getInstance().setUserEventDayByDay(CoreUtils.getMainActivity(), strEventId);
		} else {
			if (never) EventPopupStore.getInstance().setUserEventNeverShow(CoreUtils.getMainActivity(), strEventId);
			else EventPopupStore.getInstance().setUserEventDayByDay(CoreUtils.getMainActivity(), strEventId);
		}
	}
	public void SetEventDayByDay(String strEventId)
	{
		hideEvent(strEventId, false);
	}
	public void SetEventNeverShow(String strEventId)
	{
		hideEvent(strEventId, true);
	}
	/**
	 * A null default is replaced by "" before the environment lookup.
	 */
	public String GetConfigData(String strSec,String defStr )
	{
		String result = "";

		Log.e("getConfigData:","key:"+ strSec + " basic:"+defStr);
		if ( defStr == null ) {
			defStr = "";
		}
		result = AppConfigStore.getEnvData(strSec,defStr);
		return result;
	}
	/**
	 * The certificate DN key has its own accessor and ignores defStr; every other key is a plain
	 * string lookup with defStr as the default.
	 */
	public String GetEnvData(String strSec,String defStr)
	{
		String result = "";
		if ( strSec.equals("login.cert.dn")) {
			result = AppConfigStore.getUserCertDN();
		} else {
			result = AppConfigStore.getString(strSec, defStr);
		}
		return result;
	}
	/**
	 * Mirrors GetEnvData: the certificate DN key goes to its own setter, everything else is stored
	 * as a plain string.
	 */
	public void	SetEnvData(String strSec,String strData )
	{
		if ( strSec.equals("login.cert.dn")) {
			AppConfigStore.setUserCertDN(strData);
		} else {
			AppConfigStore.setString(strSec, strData);
		} 
	}
	
	public void SetSharedData(String linkName,String linkData )
	{
		LinkData.setData(linkName, linkData);
	}
	/**
	 * A non-empty default is returned only when nothing is saved under linkName; otherwise,
	 * including when defStr is null or empty, the stored value is read with getDataClear and its
	 * false flag.
	 */
	public String GetSharedData(String linkName,String defStr )
	{
		String result = "";
		
		if (defStr != null && !defStr.isEmpty()) {
			if (!LinkData.isSavedData(linkName)) {
				result = defStr;
				return result;
			}
		}
		
		result = LinkData.getDataClear(linkName, false);
		
		return result;
	}
	
	public void ClearSharedData(String linkName)
	{
		LinkData.clearData(linkName);
	}

	public boolean IsSettingMarketUserColor()
	{
		return IntrData.getData_boolean(IntrData.USECOLOR);
	}

	public void SetSettingMarketUserColor(boolean bColor)
	{
		IntrData.setData(IntrData.USECOLOR, bColor);
	}

	public boolean GetIntrinfo(int nIndex)
	{
		return IntrData.getData_boolean(nIndex);
	}

	public void SetIntrinfo(int nIndex, boolean bInfo)
	{
		IntrData.setData(nIndex, bInfo);
	}

	/**
	 * Falls back to the code itself when the master has no name, e.g. an unknown "XYZ" returns
	 * "XYZ".
	 */
	public String GetItemName(String item_code) {
		 String result = ItemMaster.getItemName(item_code);
		if (result.equals("")) {
			result = item_code;
		}
		
		return result;
	}
	
	public String GetMarketTypeText(String itemCode) {
		return ItemMaster.getMarketTypeText(itemCode);
	}
	
	/**
	 * Produces one "index`name" line per nation joined by CR LF, e.g. "0`A\r\n1`B"; no nations
	 * gives "".
	 */
	public String GetGtsNationList() {
		String result = "";
		for (int ii = 0; ii < ItemMaster.getGtsNationCnt(); ii++) {
			if (ii == 0) {
				result	= String.format("%d`%s", ii, ItemMaster.getGtsNation(ii).getName());
			} else {
				result	= String.format("%s\r\n%d`%s", result, ii, ItemMaster.getGtsNation(ii).getName());
			}
		}
		return result;
	}

	/**
	 * Serializes all groups and items into one string and hands it to launchApp; the target
	 * package is one of two fixed names chosen by SystemInfo.isTx().
	 */
	public void SendInterestInfo() {
		String result = "";
		result = _iman.getGroupAndItemByString();
		WMSmartBaseActivity.getInstance().launchApp((SystemInfo.isTx() ? "com.cyvera.mugsmart" : "com.cyvera.txsmart"), "X03m0969", result,"","",4,true);
	}

		public String GetGtsNationNumber(String strNationKor) {
		return ItemMaster.getGtsNationNumber(strNationKor);
	}
	public String GetGtsNationName(String strNation) {
		return ItemMaster.getGtsNationKor(strNation);
	}

	public String GetGtsNationCode(String kind) {
		String result = "";
		result = ItemMaster.getGtsNationCode(kind);
		return result;
	}

	/**
	 * Returns the market type number as text, or "" when the code is not in the item master.
	 */
	public String GetMarketType(String item_code) {
		String result = "";
		StockInfo siStockInfo = ItemMaster.getCodeItem(item_code);

		if(siStockInfo == null) {
			return result;
		}
		result = String.valueOf(siStockInfo.getMarketType());
		return result;
	}

	/**
	 * A known account supplies its own masked number. Otherwise text of 11 or more characters is
	 * reformatted as 3-2-6 from its first 11 characters, e.g. "12345678901" becomes
	 * "123-45-678901"; shorter text and null come back unchanged.
	 */
	public String MaskAccountCodeName(boolean isCode, boolean isAll,String param) {
		Account account = AccountManager.getInstance().getAccount(param);
		if (account != null) {
			return account.getAccountNoMask(isCode, isAll);
		}

		if (param != null && param.length() >= 11){
			String temp = param;
			param = temp.substring(0,3) + "-" +  temp.substring(3,5) + "-" +  temp.substring(5,11);
		}

		return param;
	}

	/**
	 * Empty text counts as 0, so "" gives "1" and "41" gives "42"; non-numeric text throws
	 * NumberFormatException and Long.MAX_VALUE wraps to Long.MIN_VALUE.
	 */
	public String NextPlusNum(String item_code) {
		final String number_format = "0";
		String orderString = item_code;
		if ("".equals(orderString)) {
			orderString = number_format;
		}
		long orderInteger = Long.parseLong(orderString);
		long nextInteger = orderInteger + 1;
		String strNextInteger = String.valueOf(nextInteger);
		return strNextInteger;
		
	}

	/**
	 * Never goes below zero: "" and "0" give "0", "5" gives "4", and a negative input such as "-5"
	 * also gives "0".
	 */
	public String PrevMinusNum(String item_code) {
		final String number_format = "0";
		String orderString = item_code;
		if ("".equals(orderString)) {
			orderString = number_format;
		}
		long orderInteger = Long.parseLong(orderString);
		if (orderInteger > 0) {
			orderInteger -= 1;
		} else {
			orderInteger = 0;
		}
		String strNextInteger = String.valueOf(orderInteger);
		return strNextInteger;
	}

	public int GetHistoryScreenCount() {
		List<?> screens = MainView.getInstance().getViewManager().getMenuBackHistory();
		int screenCount = screens.size();

		return screenCount;
	}

	/**
	 * Posted to the main view so the screen change runs on its queue after the script call
	 * returns.
	 */
	public void OpenBackHistoryScreen() {
		MainView.getInstance().post(() -> MainView.getInstance().getViewManager().openBackHistoryScreen());
	}

	/**
	 * Acts only for a logged-in user and only when the requested state differs from UserSession's
	 * flag, so repeated calls with the same value send nothing. The flag is updated even when no
	 * transaction processor exists, in which case the server registration is not sent.
	 */
	@Override
	public void RegGTSScreenOpen(boolean onoff) {
		if (UserSession.isLoginUser()) {
			if(onoff){
				if (!UserSession.isCurrScrGTS()){
					UserSession.setCurrScrGTS(true);
					if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
						WMSmartBaseActivity.getInstance().getTranProc().registerGtsScreenOnOff(true);
					}
				}
			}else{
				if (UserSession.isCurrScrGTS()){
					UserSession.setCurrScrGTS(false);
					if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
						WMSmartBaseActivity.getInstance().getTranProc().registerGtsScreenOnOff(false);
					}
				}
			}
		}
	}

	/**
	 * Empty account numbers and unknown accounts are ignored without error.
	 */
	public void SetAccountNickName(String sAcctNum, String strAccountNickName) {
		if(!"".equals(sAcctNum)){
			Account account = AccountManager.getInstance().getAccount(sAcctNum);
			if (account != null) {
				account.setAccountNickName(strAccountNickName);
			}
		}
	}

	public String GetAccountProductName(String strGifaGb) {
		return AccountManager.getInstance().getAccountProductNamefromKey(strGifaGb);
	}

	public void ExitApplication(boolean isShowAlert) {
    	WMSmartBaseActivity.getInstance().exitApplication(isShowAlert);
	}

	/**
	 * With a non-empty account number, key selects one field; boolean fields come back as "1" or
	 * "0". An empty account number supports only key "first", giving account 0's number. Unknown
	 * keys, unknown accounts and a missing account 0 all return "".
	 */
	public String GetAccountInfo(String param, String key) {
		if (!"".equals(param)) {
			Account account	= AccountManager.getInstance().getAccount(param);
			if (account != null) {
				if ("name".equals(key)) {
					return account.m_strName;
				}
				else if ("productname".equals(key)) {
					return account.getProductName();
				}
				else if ("pwd".equals(key)) {
					return account.getAccountPwd();
				}
				else if ("branchcode".equals(key)) {
					return account.getBranchCode();
				}
				else if ("productcode".equals(key)){
					return account.getProductCode();
				}
				else if ("octogb".equals(key)){
					return String.valueOf(account.getJonghapGubun());
				}
				else if ("issmart".equals(key)){
					return account.isUseSmart() ? "1" : "0";
				}
				else if ("istx".equals(key)){
					return account.isTxAccount() ? "1" : "0";
				}
				else if ("nickname".equals(key)){
					return account.getAccountNickName();
				}
				else if ("isquickloan".equals(key)){
					return account.isQuickLoanAcc() ? "1" : "0";
				}
				else if ("isfree".equals(key)){
						return String.valueOf(account.getAccountFreeType());
				}
				else if ("productkey".equals(key)){
					return account.getProductNameKey();
				}
			}
		} else {
			Account account = AccountManager.getInstance().getAccount(0);
			if (account != null) {
				if ("first".equals(key)) {
					return account.m_strAccountNo;
				}
			}
		}

		return "";
	}

	public void StartLogin(boolean isShowHyojabo) {
		WMSmartBaseActivity.getInstance().startLogin();
	}

	/**
	 * Skips the automatic PIN login when the session is already a certificate login.
	 */
	public void StartPinLoginAuto(String accountInfo) {
		if(UserSession.isCertLogin() == false){
			WMSmartBaseActivity.getInstance().startPinLoginAuto(accountInfo);
		}
	}

	public String GetRotateProperty(String tabId, String delim) {
		String result = CategoryManager.instance().getProperty(tabId, delim);
		return result;
	}

	public void SetRotateProperty(String tabId, String propertyName, String propertyValue) {
		CategoryManager.instance().setProperty(tabId, propertyName, propertyValue);
	}

	public void StartRotate(String uids) {
		MainView.getInstance().getViewManager().startRotateView(uids);
	}

	public void StopRotate() {
		MainView.getInstance().getViewManager().stopRotateView();
	}
	public void StartRotateSpeed() {
		MainView.getInstance().getViewManager().startRotateSpeedView();
	}
	public void StopRotateSpeed() {
		MainView.getInstance().getViewManager().stopRotateSpeedView();
	}

	public void ShowSubMenu(){
		MainView.getInstance().getViewManager().getCaptionManager().showSubMenu();
	}

	public String GetTextClipboard()
	{
		return TextHelper.getTextClipboard();
	}

	public boolean GetUseGlobal()
	{
		return SystemInfo.getUseGlobal();
	}

	public void SetUseGlobal(boolean enable)
	{
		AppConfigStore.setGtsUseFlag(enable);
	}

	public String GetHangleNumberText(String param) {

		return TextHelper.getHangleNumberText(param);
	}

	public String GetShortCodeGTS(String code, String marketType) {
		return ItemMaster.getShortCodeGTS(code, marketType);
	}

	public void DelCodeHistory(String param) {
		LinkData.removeCodeData(param);
	}

	public boolean IsNasdaqBasic()
	{
		return SystemInfo.isNasdaqBasic();
	}
	public boolean IsLandscape() {
		return CoreUtils.isLandscape();
	}

	public boolean IsRealSiseGlobal(String code) {
		return LinkData.getRealGBL(code) > 0;
	}
	/**
	 * Nothing is stored or sent unless the base activity has a transaction processor; CryptoMode
	 * is stored under the count key before the request is made.
	 */
	public  void SyncAccountList(int CryptoMode, String AccountList) {
		if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
			LinkData.setData("SYNC_ACCOUNT_COUNT", String.valueOf(CryptoMode));
			LinkData.setData("SYNC_ACCOUNT_LIST", AccountList);
			LoginTranProc.requestSyncAccountList(CryptoMode, AccountList);
		}
	}
	public  void SyncAccountAdd(int CryptoMode, String AccountList) {
		if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
			LoginTranProc.requestSyncAccountAdd(CryptoMode, AccountList);
		}
	}
	/**
	 * Delete mode is chosen only when both values are empty; if just one is empty the values are
	 * stored and sent as an update.
	 */
	public  void SyncPrivateNumber(String nJuminNum, String encValue) {
		if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
			boolean delete = false;
			if(nJuminNum.isEmpty() && encValue.isEmpty()) {
				LinkData.setData("SYNC_JUMINNUM", "");
				LinkData.setData("SYNC_JUMINNUM_ENC", "");
				delete = true;
			}else {
				LinkData.setData("SYNC_JUMINNUM", nJuminNum);
				LinkData.setData("SYNC_JUMINNUM_ENC", encValue);
				delete = false;
			}
			LoginTranProc.requestSyncJuminNum(delete, nJuminNum, encValue);
		}
	}
	public  void SyncUserID(String strUserID) {
		if (WMSmartBaseActivity.getInstance().getTranProc() != null) {
			LinkData.setData("SYNC_USERID", strUserID);
			LoginTranProc.requestSyncUserID(strUserID);
		}
	}
	
	/**
	 * Both launchers pass the same arguments except the final flag, false here and true in
	 * LaunchAppInstant.
	 */
	public void LaunchApp(String packageName, String actClsName, String param, String preaction)
	{
		WMSmartBaseActivity.getInstance().launchApp(packageName, actClsName, "",param, preaction, 1, false);
	}
	
	public void LaunchAppInstant(String packageName, String actClsName, String param, String preaction)
	{
		WMSmartBaseActivity.getInstance().launchApp(packageName, actClsName, "",param, preaction, 1, true);
	}
	public void CreateDynamicLink(String name, String type,String cmd) {
		FormManager frm = FormManager.getCurrentScriptForm();
		SnsShare share	= new SnsShare();
		share.getShortDynamicLink(name,type,cmd, frm);
	}
	public void ShareSNS(String sType, String sContents, String sFiles)
	{
		SnsShare share	= new SnsShare();
		share.shareSNS(sType, sContents, sFiles);
	}
	
	/**
	 * An empty session server name falls back to the network session IP. The map is returned as
	 * Object because the binder declares this result as "T".
	 */
	public Object GetSystemInfo()
	{
		String sServer = UserSession.getServerName();
		if(sServer.equals("")) sServer = NetSession.getSvrIP(); 
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("server", sServer);
		info.put("appver", SystemInfo.getAppVersionText2());
		info.put("netenv", SystemInfo.getNetEnvText());
		info.put("model", SystemInfo.getDeviceModel());
		info.put("deviceid", SystemInfo.getDeviceId());
		info.put("ssaid", SystemInfo.getAndroidId());
		info.put("osver", SystemInfo.getOSVersion());
		
		return info;
	}
	
	public void StartBranchRequest(boolean isAlert)
	{
		BranchDatabase.getInstance(_ctx,null).startBranchRequest(isAlert);
	}
	
	/**
	 * Each database is deleted in its own try block, so a failure on one is logged and the loop
	 * continues with the rest.
	 */
	public void InitChartConfig()
	{
		String[] dbList = new String[]{"stock.db", "stock2.db", "stock3.db", "elw.db", "future.db",
				"gts_stock.db", "stock_multi.db", "multi_future.db",
				"future_multi.db", "gts_stock_multi.db","multi_cme.db"};
		for(String dbname : dbList)
		{
			try {
				WMSmartBaseActivity.getInstance().getApplicationContext().deleteDatabase(dbname);
			}catch(Exception e) {
				Log.e("InitChartConfig",e.getMessage().toString());
			}
		}
		
	}
	
	/**
	 * workType is matched without case; any other value does nothing.
	 */
	public void SendTTS(String workType, String data)
	{
		if(workType.equalsIgnoreCase("init")) 
			TtsPlayer.getInstance().init(_ctx.getApplicationContext());
		else if(workType.equalsIgnoreCase("start"))
			TtsPlayer.getInstance().play(data);
		else if(workType.equalsIgnoreCase("stop"))
			TtsPlayer.getInstance().stop();
		else if(workType.equalsIgnoreCase("unload"))
			TtsPlayer.getInstance().unload();
	}

	/**
	 * parameters is cast unchecked to HashMap, so a non-HashMap object throws ClassCastException;
	 * null is passed on as null.
	 */
	public void SendEventToGA(String category, String action, String label, Object parameters)
	{
		HashMap<String, String> params = null;
		if(parameters != null)
		{
			params = (HashMap<String, String>)parameters;
		}
		CoreUtils.sendEventToGA(category, action, label, params);
	}
	public void SendScreenToGA(String name, String url, String title, Object parameters)
	{
		HashMap<String, String> params = null;
		if(parameters != null)
		{
			params = (HashMap<String, String>)parameters;
		}
		CoreUtils.sendScreenToGA(name, url, title, params);
	}

	/**
	 * Logs only when SystemInfo.isTx() is true. Keys and values are '^'-separated and paired by
	 * position, e.g. "a^b" with "1^2" gives {a=1, b=2}. No keys and no values log the bare event;
	 * keys without values, values without keys, or differing counts log nothing.
	 */
	public void SendEventToAppsFlyer(String eventName, String keyStr, String valueStr) {

		if (SystemInfo.isTx() == false) return;

		Map<String, Object> eventValue = new HashMap<String, Object>();
		if(eventName == null || eventName.equals("")){
			return;
		}
		Log.d("app_mts" , "SendEventToAppsFlyer : "+eventName);
		if(keyStr == null || keyStr.equals("")) {
			if(valueStr == null || valueStr.equals("")){
				AppsFlyerLib.getInstance().logEvent(this._ctx.getApplicationContext(), eventName, null);
			}
			return;
		}
		final String token = "\\^";
		final String[] itemkeys = keyStr.split(token);
		List<String> item_keylist = new ArrayList<>();
		Collections.addAll(item_keylist, itemkeys);
		if(valueStr == null || valueStr.equals("")){
			return;
		}
		final String[] itemValues = valueStr.split(token);
		List<String> item_valuelist = new ArrayList<>();
		Collections.addAll(item_valuelist, itemValues);

		if(item_keylist.size() != item_valuelist.size()){
			return;
		}
		for(int i=0; i<item_keylist.size(); i++){
			eventValue.put(item_keylist.get(i), item_valuelist.get(i));
		}
		AppsFlyerLib.getInstance().logEvent(this._ctx.getApplicationContext(), eventName, eventValue);

	}

	/**
	 * The file name is always stored in LinkData, but the menu is rebuilt only when the main
	 * activity exists and the name is non-empty; release must run before underInit so the old menu
	 * is cleared first.
	 */
	public void LoadMainMenu(String strFile)
	{
		LinkData.setData("&MAINMENU_FILENAME_SCRIPT",strFile);
		if ( CoreUtils.getMainActivity() != null )
		{
			if(!TextUtils.isEmpty(strFile)) {
				try
				{
					MenuManager.releaseUnderInit();
					MenuManager.underInit(CoreUtils.getMainActivity());
				}
				catch (Exception ee )
				{
					ee.printStackTrace();
				}

			}
		}

	}

	/**
	 * Returns the text of the root's child element named by FILTER_TREE[4]; any failure in loading
	 * or lookup returns "".
	 */
	public String LoadScript(String fileName) {
		try {
			TBXML tbxml = FormLoader.loadTBXML(WMSmartBaseActivity.getInstance(), fileName);
			return tbxml.textForElement(tbxml.childElement(FilterTables.FILTER_TREE[4], tbxml.rootXMLElement()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Title and height are stored in LinkData; the file and control names are read from LinkData
	 * and fall back to fixed defaults when empty.
	 */
	public void ShowSlidePopup(String tabname,String tabId,String height) {
		LinkData.setData("NATIVE_SLIDE_TITLE", tabname);//팝업타이틀 설정
		LinkData.setData("NATIVE_SLIDE_HEIGHT", height);//팝업높이 설정
		
		String lfilename =LinkData.getData("NATIVE_SLIDE_FILENAME");// 파일명
		String controlname =LinkData.getData("NATIVE_SLIDE_CONTROLNAME");//컨트롤명
		
		if(TextUtils.isEmpty(lfilename))lfilename = "X92sCOMS";
		if(TextUtils.isEmpty(controlname))controlname = "C1.LinkForm1";
		
		CommonLayout.showReplaceControlViewPopup(FormManager.getCurrentScriptForm(), tabId, lfilename, controlname);
	}
	public void RemoveSlidePopupView() {
		CommonLayout.removeReplaceControlViewPopup();
		
	}
	public void CloseSlidePopup() {
		CommonLayout.closeReplaceControlViewPopup();
		
	}
	public void CloseAllSubView() {
		if ( CoreUtils.getIMainView() != null ) {
			// 하위 화면을 모두 닫도록 메인 뷰에 요청
			CoreUtils.getIMainView().sendMessage(HandlerMessages.MESSAGE_CLOSE_ALL_SUBVIEW, null); 
			
		}
		
		
	}
	/**
	 * Makes sure a plan exists for the account key before adding state. Only objects whose simple
	 * class name is "HashMap" are accepted, so a LinkedHashMap or other Map is skipped silently;
	 * exceptions while adding are printed, not rethrown.
	 */
	public void SyncPlanStateList(String act_noz11,Object hashmap) {
		if(hashmap != null) {
			PlanManager planManager = PlanManager.getInstance();
			PlanInfo plan = planManager.getPlan(act_noz11);
			if (plan == null) {
				plan = PlanManager.newPlan();
				plan.act_noz11 = act_noz11;
				planManager.addPlan(plan);
			}
			if (hashmap.getClass().getSimpleName().equalsIgnoreCase("HashMap")) {
				try {
					planManager.addPlanStateInfo((HashMap<String, Object>)hashmap);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same plan creation and HashMap-only check as SyncPlanStateList, but adds plan info instead
	 * of state info.
	 */
	public void SyncPlanInfoList(String act_noz11,Object hashmap) {
		if(hashmap != null) {
			PlanManager planManager = PlanManager.getInstance();
			PlanInfo plan = planManager.getPlan(act_noz11);
			if (plan == null) {
				plan = PlanManager.newPlan();
				plan.act_noz11 = act_noz11;
				planManager.addPlan(plan);
			}
			if (hashmap.getClass().getSimpleName().equalsIgnoreCase("HashMap")) {
				try {
					planManager.addPlanInfo((HashMap<String, Object>)hashmap);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * null when no plan has been stored for the account key.
	 */
	public Object GetPlanInfos(String act_noz11) {
		PlanInfo frs = PlanManager.getInstance().getPlan(act_noz11);
		if ( frs != null ) {
			return frs.getPlanInfos();
		}
		return null;
	}

	/**
	 * Accepts only an object whose simple class name is "HashMap"; anything else, including null,
	 * starts nothing.
	 */
	public void StartScraping(Object hashmap) {
		if (hashmap != null && hashmap.getClass().getSimpleName().equalsIgnoreCase("HashMap")) {
			HashMap map = (HashMap) hashmap;
			ScrapingHelper.startScraping(_ctx, map);
		}
	}

	/**
	 * Each registration gives the method name, a return code and one code per parameter, as the
	 * signatures here show: "I" int, "S" String, "B" boolean, "T" Object map, "V" void or no
	 * parameters. For example "SI" matches GetIntrItemInfo(String, int). A name that does not
	 * match a public method, or codes that differ from its parameters, break the binding.
	 */
	public void addScriptFunction()
	{
		ScriptBinder scriptBinder = new ScriptBinder(54, "GM", GMManager.class);
		
		scriptBinder.addFunction("GetIntrGroupCount", "I", "V");
		scriptBinder.addFunction("GetIntrGroupInfo", "S", "I");
		scriptBinder.addFunction("GetIntrItemCount", "I", "S");
		scriptBinder.addFunction("GetIntrItemInfo", "S", "SI");
		scriptBinder.addFunction("GetNewGroupKey", "S", "V");
		scriptBinder.addFunction("MakeIntrGroupFromGrpKey", "B", "SSBS");
		scriptBinder.addFunction("ModifyIntrGroupName", "B", "SS");
		scriptBinder.addFunction("IsUseCloud", "B", "V");
		scriptBinder.addFunction("ReloadGroupData", "V", "I");
		scriptBinder.addFunction("SaveChangedCloudIntrInfo", "I", "V");


		scriptBinder.addFunction("ErrorMsgData", "S", "V");

		scriptBinder.addFunction("IsDuplicated", "B", "SS");
		scriptBinder.addFunction("AddInterestItems", "B", "ISSB");
		scriptBinder.addFunction("AddNewInterestList", "B", "SSB");

		scriptBinder.addFunction("PosChangeGroup", "B", "SIIB");
		scriptBinder.addFunction("PosChangeIntrItem", "B", "SIIS");

		scriptBinder.addFunction("SetGrpOrderChanged", "V", "B");

		scriptBinder.addFunction("DeleteIntrGroup", "B", "SBB");
		scriptBinder.addFunction("DeleteIntrItem", "B", "IS");
		scriptBinder.addFunction("DeleteItemAll", "B", "S");
		scriptBinder.addFunction("SetIntrItemMemo", "B", "SIS");
		scriptBinder.addFunction("GetBlankItemMemo", "S", "IS");
		scriptBinder.addFunction("OpenCloudView", "V", "B");
		scriptBinder.addFunction("DownloadFromServer", "V", "I");
		scriptBinder.addFunction("IntrSelectGrpItemImport", "V", "IS");
		scriptBinder.addFunction("SendToServer", "V", "IS");

		scriptBinder.addFunction("GetServerTempData", "S", "V");

		scriptBinder.addFunction("GetSharedData", "S", "SS");
		scriptBinder.addFunction("SetSharedData", "V", "SS");
		scriptBinder.addFunction("ClearSharedData", "V", "S");

		scriptBinder.addFunction("SetEnvData", "V", "SS");
		scriptBinder.addFunction("GetEnvData", "S", "SS");

		scriptBinder.addFunction("IsLoginUser", "B", "V");
		scriptBinder.addFunction("StartLogin", "V", "B");

		scriptBinder.addFunction("IsSettingMarketUserColor", "B", "V");
		scriptBinder.addFunction("SetSettingMarketUserColor", "V", "B");
		scriptBinder.addFunction("GetIntrinfo", "B", "I");
		scriptBinder.addFunction("SetIntrinfo", "V", "IB");

		scriptBinder.addFunction("GetItemName", "S", "S");
		scriptBinder.addFunction("GetMarketType", "S", "S");
		scriptBinder.addFunction("GetMarketTypeText", "S", "S");
		scriptBinder.addFunction("GetGtsNationList", "S", "V");
		scriptBinder.addFunction("GetGtsNationName", "S", "S");
		scriptBinder.addFunction("GetGtsNationNumber", "S", "S");
		scriptBinder.addFunction("GetGtsNationCode", "S", "S");
		scriptBinder.addFunction("MaskAccountCodeName", "S", "BBS");
		scriptBinder.addFunction("IsExistItemInInterestGroup", "B", "S");
		scriptBinder.addFunction("GetCodeHistoryCount", "I", "V");
		scriptBinder.addFunction("NextHogaPrice", "S", "SSS");
		scriptBinder.addFunction("PrevHogaPrice", "S", "SSS");
		scriptBinder.addFunction("GetAllHogaInfo", "S", "SSSSS");
		scriptBinder.addFunction("NextPlusNum", "S", "S");
		scriptBinder.addFunction("PrevMinusNum", "S", "S");
		scriptBinder.addFunction("SettingFuOpHoga", "S", "SSS");
		scriptBinder.addFunction("GetMasterCodeData", "S", "S");
		scriptBinder.addFunction("GetAccountInfo", "S", "SS");
		scriptBinder.addFunction("SetAccountNickName", "V", "SS");
		scriptBinder.addFunction("StartBranchRequest", "V", "B");
		scriptBinder.addFunction("StartRotate", "V", "S");
		scriptBinder.addFunction("StopRotate", "V", "V");
		scriptBinder.addFunction("SetRotateProperty", "V", "SSS");
		scriptBinder.addFunction("GetRotateProperty", "S", "SS");

		scriptBinder.addFunction("SetConfigData", "V", "ISS");
		scriptBinder.addFunction("SetEventDayByDay", "V", "S");
		scriptBinder.addFunction("SetEventNeverShow", "V", "S");
		scriptBinder.addFunction("GetConfigData", "S", "SS");
		scriptBinder.addFunction("GetSectionDataCount", "S", "S");
		scriptBinder.addFunction("GetSectionData", "S", "SSSS");

		scriptBinder.addFunction("ShareSNS", "V", "SSS");
		scriptBinder.addFunction("GetSystemInfo", "T", "V");
		scriptBinder.addFunction("LaunchApp", "V", "SSSS");
		scriptBinder.addFunction("LaunchAppInstant", "V", "SSSS");

		
		scriptBinder.addFunction("CopyToClipboard", "V", "S");
		scriptBinder.addFunction("GetTextClipboard", "S", "V");
		scriptBinder.addFunction("ExitApplication", "V", "B");
		scriptBinder.addFunction("GetAccountProductName", "S", "S");
		scriptBinder.addFunction("GetHistoryScreenCount", "I", "V");
		scriptBinder.addFunction("OpenBackHistoryScreen", "V", "V");
		scriptBinder.addFunction("ShowSubMenu", "V", "V");
		scriptBinder.addFunction("SetUseGlobal", "V", "B");
		scriptBinder.addFunction("GetUseGlobal", "B", "V");
		scriptBinder.addFunction("GetHangleNumberText", "S", "S");
		scriptBinder.addFunction("GetShortCodeGTS", "S", "SS");
		scriptBinder.addFunction("SendTTS", "V", "SS");
		scriptBinder.addFunction("RegGTSScreenOpen", "V", "B");
		scriptBinder.addFunction("GetHostDiffDate", "S", "SI");
		scriptBinder.addFunction("GetPushToken", "S", "V");
		scriptBinder.addFunction("IsTx", "B", "V");

		scriptBinder.addFunction("DelCodeHistory", "V", "S");
		scriptBinder.addFunction("IsAndroid", "B", "V");
		scriptBinder.addFunction("RestartApp", "V", "V");

		scriptBinder.addFunction("IsRealSiseGlobal", "B", "S");

		scriptBinder.addFunction("GetLoginEtcInfo", "S", "II");
		scriptBinder.addFunction("SendInterestInfo", "V", "V");

		scriptBinder.addFunction("DeleteNHAuthFolder", "V", "V");

		scriptBinder.addFunction("IsLandscape", "B", "V");

		scriptBinder.addFunction("SyncAccountList", "V", "IS");
		scriptBinder.addFunction("SyncAccountAdd", "V", "IS");
		scriptBinder.addFunction("SyncPrivateNumber", "V", "SS");
		scriptBinder.addFunction("SyncUserID", "V", "S");

		scriptBinder.addFunction("SettingHoga", "S", "SSSS");
		
		scriptBinder.addFunction("SendEventToGA", "V", "SSST");
		scriptBinder.addFunction("SendScreenToGA", "V", "SSST");
		scriptBinder.addFunction("SendEventToAppsFlyer", "V", "SSS");

		scriptBinder.addFunction("GetHogaWithTicCount", "S", "SSSSSSSS");
		
		scriptBinder.addFunction("InitChartConfig", "V", "V");
		scriptBinder.addFunction("LoadScript", "S", "S");
		scriptBinder.addFunction("StartRotateSpeed", "V", "V");
		scriptBinder.addFunction("StopRotateSpeed", "V", "V");
		scriptBinder.addFunction("NextHogaPriceWithItemCode", "S", "SSSS");
		scriptBinder.addFunction("PrevHogaPriceWithItemCode", "S", "SSSS");
		scriptBinder.addFunction("DeleteUserFile", "B", "S");
		scriptBinder.addFunction("applyTheme", "V", "S");
		scriptBinder.addFunction("StartPinLoginAuto", "V", "S");
		scriptBinder.addFunction("getEuckrByteCount", "I", "S");
		scriptBinder.addFunction("getEuckrSubString", "S", "SII");
		scriptBinder.addFunction("RunConfig", "V", "S");
		scriptBinder.addFunction("CheckTheCheat", "S", "SS");
		scriptBinder.addFunction("CreateDynamicLink", "V", "SSS");		
		scriptBinder.addFunction("IsNasdaqBasic", "B", "V");
		scriptBinder.addFunction("IsExistImage", "B", "S");

		scriptBinder.addFunction("LoadMainMenu", "V", "S");
		scriptBinder.addFunction("ShowSlidePopup", "V", "SSS");
		scriptBinder.addFunction("RemoveSlidePopupView", "V", "V");
		scriptBinder.addFunction("CloseSlidePopup", "V", "V");
		scriptBinder.addFunction("CloseAllSubView", "V", "V");

		scriptBinder.addFunction("GetPlanInfos", "T", "S");
		scriptBinder.addFunction("SyncPlanInfoList", "V", "ST");
		scriptBinder.addFunction("SyncPlanStateList", "V", "ST");

		scriptBinder.addFunction("StartScraping", "V", "T");

		
	}

	/**
	 * Does nothing when the base activity or its main view is missing.
	 */
	public void RunConfig(String configName) {
		if (WMSmartBaseActivity.getInstance() == null || WMSmartBaseActivity.getInstance().getMainView() == null)
			return;
		WMSmartBaseActivity.getInstance().getMainView().runConfig(configName);
	}

	/**
	 * Sends both keywords to CertManager, AES-decodes the reply, parses it as JSON and returns its
	 * "caution" value as text. Null arguments, a failed request, a failed decode or unparsable
	 * JSON all return "". A reply without "caution" gives the text "null", since String.valueOf is
	 * applied to a null object.
	 */
	public String CheckTheCheat(String keyword_type, String keyword) 
	{
		String result = "";

		if(keyword_type == null || keyword == null)
			return result;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword_type", keyword_type);
		params.put("keyword", keyword);

		try {
			result = CertManager.checkTheCheat(params);
		} catch (JSONException e) {
				e.printStackTrace();
				return "";
		}

		String result_parsing = null;
		try {
			result_parsing = CertManager.AES_Decode(result);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		if (result_parsing == null)
			return "";

		JSONParser jsonParser = new JSONParser();
		Map<String, Object> json = null;
		try {
			json = (Map<String, Object>) jsonParser.parse(result_parsing);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (json == null)
			return "";
		params.put("SELL_CUS_CHECK_YN", String.valueOf(json.get("caution")));

			return String.valueOf(json.get("caution"));

		}

	/**
	 * Removes the folder and then any plain file at the same relative path on the SD root.
	 */
	public void DeleteNHAuthFolder(){
		FileStorage.getInstance().removeFolderOnSdRoot("NPKI/NHAuth");
		FileStorage.getInstance().removeFileOnSdRoot("NPKI/NHAuth");
	}

	/* 스크립트에서 user 경로에 저장된 파일을 삭제하는 기능 */
	public boolean DeleteUserFile(String fileName){
		// Null names and names that resolve outside "user" return false before anything is
		// deleted.
		if (fileName == null || !isInsideFolder("user", fileName))
			return false;
		String result = "user/" + fileName;
		return FileStorage.getInstance().removeFileFromSD(result);
	}

	/**
	 * Compares canonical paths, so "../x" resolves outside the folder and fails, while "a/b.txt"
	 * passes. The name "" resolves to the folder itself, which does not start with base plus a
	 * separator, so it fails too. An IOException while resolving also gives false.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
