/*
 * Turns an alarm record into the single text view shown inside the alarm popup. For order alarms
 * it also remembers the account, market type and GTS flag that the popup's click handler later
 * uses to pick a screen. setAlarmInfo clears that routing state, dispatches on the alarm's item
 * type to one of the build methods, and swaps the new view in as the only child. A null from a
 * builder means the alarm cannot be shown. Text size and typeface are static, so the popup sets
 * them once for every instance.
 */
package com.cyvera.mainlib.view.alarm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;

import app.account.list.AccountManager;
import app.alarm.AlarmInfo;
import app.alarm.ExecutionData;
import app.alarm.MarketAlarm;
import app.alarm.NoticeAlarm;
import app.stock.model.ItemMaster;

public class AlarmContentView extends FrameLayout
{
	/**
	 * Set only by buildOrderView and read by AlarmPopupWindow.onClick to choose between
	 * order-screen routing and notice routing.
	 */
	public boolean 				m_isChegyulPopup = false;
	public String 				m_strChegyulAccountNo = "";
	public String				m_strMarketType = "";
	/**
	 * Copied from the execution's GTS field; the popup's click handler compares it against "1".
	 */
	public String 				m_strGTSChegyul = "";
	
	/**
	 * Evaluated at class load and overwritten by AlarmPopupWindow.initAlarmPopup; it is applied in
	 * pixel units, not sp.
	 */
	public static float 		ms_fTextSize = ResourceManager.getFontSize(-2);
	/**
	 * Null until initAlarmPopup assigns the bold font, and while null the text views keep their
	 * default typeface.
	 */
	public static Typeface 		ms_typefaceTicker;

	public AlarmContentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	/**
	 * Returns null for anything that is not an ExecutionData, for an invalid market, or when the
	 * status text is empty, so setAlarmInfo reports the alarm as not displayable.
	 */
	private View buildOrderView(AlarmInfo alarminfo)
	{
		if (alarminfo instanceof ExecutionData == false)
			return null;

		ExecutionData executionData = (ExecutionData) alarminfo;

		if (!executionData.isValidMarket())
			return null;

		String statusText = executionData.getStatusText();
		if (statusText.equals(""))
			return null;

		String itemName = ItemMaster.getItemName(executionData.m_strItemCode);

		// Falls back to the raw item code when the item master has no name for it.
		if (itemName.equals(""))
			itemName = executionData.m_strItemCode;

		String accountName = AccountManager.getInstance().getAccountName(executionData.m_strAccountNo);

		String contentText = "";
		TextView textView;
		textView = new TextView(getContext());
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setMaxLines(2);
		textView.setSingleLine(false);
		// -16777216 below is opaque black.
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setVisibility(View.VISIBLE);
		textView.setTypeface(ms_typefaceTicker);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ms_fTextSize);
		textView.setTextColor(Color.rgb(255, 255, 255));
		// Two-pixel shadow offset one pixel up and to the left.
		textView.setShadowLayer(2.0F, -1.0F, -1.0F, -16777216);	
		
		// Routing fields are set before the text is built, so they are filled even when
		// setAlarmInfo is called with withoutSet true.
		m_isChegyulPopup = true;
		m_strChegyulAccountNo = executionData.m_strAccountNo;
		m_strGTSChegyul = executionData.m_strGTSGubun;
		m_strMarketType = ItemMaster.getMarketType(executionData.m_strItemCode);
		
		int chegyulType = executionData.m_nChegyulType;
		// Type 1 shows the executed count and price, with the unit chosen by isFutureOption;
		// accepted items get the execution label and others the order label.
		if (chegyulType == 1) 
		{
			String itemCountUnit = executionData.isFutureOption()?"계약" : "주";
			if (executionData.isChegyulAcceptItem()) {
				contentText = String.format("%s %s 체결:%s%s 단가:%s\n%s  주문번호:%s", new Object[]{
								statusText, itemName, executionData.getChegyulCount(), itemCountUnit, executionData.getChegyulPrice(), executionData.getAccountInfo(accountName), executionData.m_strOrderNo });
			} else 
				contentText = String.format("%s  %s  주문:%s%s 단가:%s\n%s  주문번호:%s", new Object[]{
						statusText, itemName, executionData.getChegyulCount(), itemCountUnit, executionData.getChegyulPrice(), executionData.getAccountInfo(accountName), executionData.m_strOrderNo });
		} 
		else if (chegyulType == 0) 
		{
			// Type 0 uses the order count and price, and always the share unit.
			contentText = String.format("%s  %s  주문:%s주  단가:%s\n%s  주문번호:%s", new Object[]{
						statusText, itemName, executionData.getOrderCount(), executionData.getOrderPrice(), executionData.getAccountInfo(accountName), executionData.m_strOrderNo });
		} 
		else if (chegyulType == 2) {
			
			// Type 2 names the item with its code in parentheses, followed by the status text. Any
			// other type leaves contentText empty but still returns the view, so it counts as
			// displayable.
			contentText = String.format("%s(%s)에 대해 시세포착 %s 주문이 나갔습니다.", new Object[]{
						itemName, executionData.m_strItemCode, statusText });
		}

		textView.setText(contentText);
		return textView;
	}

	private View buildMarketView(AlarmInfo alarminfo)
	{
		if (alarminfo instanceof MarketAlarm == false)
			return null;

		MarketAlarm marketAlarm = (MarketAlarm) alarminfo;
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setMaxLines(2);
		textView.setSingleLine(false);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setVisibility(View.VISIBLE);
		textView.setTypeface(ms_typefaceTicker);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ms_fTextSize);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setShadowLayer(2.0F, -1.0F, -1.0F, -16777216);

		String marketNameString = marketAlarm.getMarketName();

		String strType = "";

		if (marketAlarm.isCircuitBreak())
		{
			// Builds the lookup key: a stock-market alarm with number "3" gives "stock_3", while
			// circuit breaks use their own m_strGubun as the prefix.
			strType = marketAlarm.m_strGubun + "_" + marketAlarm.m_strNumber;
		}
		else if(marketAlarm.isStockMarket())
		{
			strType = "stock" + "_" + marketAlarm.m_strNumber;
		}
		else
		{
			strType = "future" + "_" + marketAlarm.m_strNumber;
		}

		String[] alarminfoStr = AlarmInfo.getMarketAlarmInfo(this.getContext(), strType);
		// The looked-up pair only decides whether a view is produced; its two strings do not
		// appear in the text.
		if (alarminfoStr == null || alarminfoStr.length != 2)
			return null;
			
		// Two lines: the market name in brackets with the time, then the message.
		textView.setText(String.format("[%s] %s\n%s", 
				marketNameString, 
				marketAlarm.getTimeText(), 
				marketAlarm.m_strMessage));
		return textView;
	}

	/**
	 * Same styling as the inline setup in the other builders; callers may override the line limit
	 * afterwards.
	 */
	private TextView createStyledTextView()
	{
		TextView newTextView = new TextView(getContext());
		newTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		newTextView.setMaxLines(2);
		newTextView.setSingleLine(false);
		newTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		newTextView.setVisibility(View.VISIBLE);
		newTextView.setTypeface(ms_typefaceTicker);
		newTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ms_fTextSize);
		newTextView.setTextColor(Color.rgb(255, 255, 255));
		newTextView.setShadowLayer(2.0F, -1.0F, -1.0F, -16777216);

		return newTextView;
	}

	private View buildNoticeView(AlarmInfo alarminfo)
	{
		if (alarminfo instanceof NoticeAlarm == false)
			return null;

		NoticeAlarm noticeAlarm = (NoticeAlarm) alarminfo;

		TextView textView = createStyledTextView();

		// Raises the two-line limit so longer notices wrap, cutting off with an ellipsis at the
		// end.
		textView.setMaxLines(100);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setText(String.format("%s\n%s", new Object[]
				{ noticeAlarm.m_strTitle, noticeAlarm.m_strMessage }));
		return textView;
	}

	private View buildEmptyView(AlarmInfo alarminfo)
	{
		return null;
	}

	/**
	 * Returns whether a view could be built; with withoutSet true it only checks and leaves the
	 * current child in place. Routing fields are reset first so a non-order alarm does not inherit
	 * the previous order's account and market.
	 */
	public boolean setAlarmInfo(AlarmInfo alarminfo, boolean withoutSet)
	{
		m_isChegyulPopup = false;
		m_strChegyulAccountNo = "";
		m_strMarketType = "";
		m_strGTSChegyul = "";
		
		View contentView = null;
		switch(alarminfo.getItemType())
		{
		case AlarmInfo.ALARM_ITEMTYPE_MARKET:
			contentView = buildMarketView(alarminfo);
			break;	
		// This item type goes to the empty builder and so always returns false; the notice-style
		// text is built for ALARM_ITEMTYPE_UNFAIR_SPELL instead.
		case AlarmInfo.ALARM_ITEMTYPE_NOTICE:
			contentView = buildEmptyView(alarminfo);
			break;
		case AlarmInfo.ALARM_ITEMTYPE_UNFAIR_SPELL:
			contentView = buildNoticeView(alarminfo);
			break;
		case AlarmInfo.ALARM_ITEMTYPE_CHEGYUL:
			contentView = buildOrderView(alarminfo);
			break;
		case AlarmInfo.ALARM_ITEMTYPE_CME:
		default:
			contentView = buildEmptyView(alarminfo);
			break;
		}

		// A failed build returns before removeAllViews, so the existing child stays.
		if (contentView == null)
			return false;

		if (withoutSet)
			return true;

		removeAllViews();
		
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return true;
	}
}
