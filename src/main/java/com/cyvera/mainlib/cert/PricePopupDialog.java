/*
 * Shows a price-picker dialog for one item: it requests the item's current price, upper and lower
 * limits and previous close over NetSession, then lists selectable prices between the limits. The
 * constructor sets marketType and sends the request through requestPrice, then builds the views.
 * onRequestData parses the reply block whose request id matches into four float fields.
 * onReleaseData reads those fields, builds the descending price list with PriceListBuilder, fills
 * the two limit labels and attaches a PriceAdapter. Tapping a limit label or a list row sends
 * "PricePopup", the dialog key and the chosen price as a string to the parent form's
 * onCommonDialogReturn, clears this listener's pending request and dismisses.
 */
package com.cyvera.mainlib.cert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;
import com.cyvera.mainlib.ViewIds;

import app.control.MessageListener;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.net.util.PacketBuffer;
import app.stock.model.ItemMaster;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * NetSession calls this dialog back through MessageListener, because requestPrice registers the
 * dialog itself as the transaction's data link.
 */
public class PricePopupDialog extends Dialog implements MessageListener {
	public Context	m_oContext;
	LinearLayout rootLayout;
	private ListView listView				= null;
	private FrameLayout contentFrame		= null;
	/**
	 * Prices shown in the list, highest first; onReleaseData replaces this list with the one
	 * PriceListBuilder builds.
	 */
	private ArrayList<Float> prices			= new ArrayList<Float>();
	/**
	 * Either "CFUTURE" when the transaction code is E1750, or the text ItemMaster gives for the
	 * item. "CFUTURE", "FUTURE" and "OPTION" switch the request to a "k " prefixed code and the
	 * display to two decimals.
	 */
	private String marketType;
	/**
	 * Id returned by NetSession.requestData; it stays -1 until a request is sent, and
	 * onRequestData ignores replies carrying any other id.
	 */
	private int requestId					= -1;
	private float upLimit;
	private float downLimit;
	/**
	 * Row holding the current price, used by onReleaseData to scroll; getView also updates it when
	 * that row is bound.
	 */
	private int selectedIndex;
	private String selectedValue;
	private String dialogKey;
	private String itemCode;
	private float currentPrice;
	private float previousClose;
	private LinearLayout container;
	private TextView upLimitText;
	private TextView downLimitText;
	public FormManager m_oParentForm;

	/**
	 * Set at the end of each constructor call, so getInstance returns the most recently created
	 * dialog, or null before any exists.
	 */
	private static PricePopupDialog instance;

	public static PricePopupDialog getInstance()
	{
		return instance;
	}

	/**
	 * marketType must be set before requestPrice, which reads it. buildLayout must run before
	 * resetPopupSize, which returns early while listView and contentFrame are still null.
	 */
	public PricePopupDialog(Context p_oContext, FormManager p_oParentForm, String p_oKey, String i_oItemCode, String trCode) {
        super(p_oContext,StyleIds.Theme_CustomMessageDialog);
        m_oContext = p_oContext;
        m_oParentForm = p_oParentForm;
        dialogKey = p_oKey;
        ResourceManager.getInstance(p_oContext);
        this.itemCode = i_oItemCode;
        if(trCode.equalsIgnoreCase("E1750"))
        {
        	marketType = "CFUTURE";
        }
        else
        {
        	marketType = ItemMaster.getMarketTypeText(this.itemCode);
        }
        // The text views created here are replaced by inflated views in buildLayout; only
        // container keeps its own instance.
        container = new LinearLayout(m_oContext);
        TextView dummy = new TextView(m_oContext);
        upLimitText = new TextView(m_oContext);
        downLimitText = new TextView(m_oContext);
        // onReleaseData writes to listView and the limit labels, which buildLayout assigns on the
        // next line.
        requestPrice(trCode);
        buildLayout();
        resetPopupSize(CoreUtils.getScreenOrientation());
        this.setCanceledOnTouchOutside(true);
        instance = this;
	}

	/**
	 * 현재 단말의 화면방향에 따른 팝업의 크기를 재설정한다.
	 * @param p_iOrientation	화면방향
	 */
	public void resetPopupSize(int p_iOrientation)
	{
		if( listView == null || contentFrame == null )
			return ;

		if( p_iOrientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			contentFrame.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(396, CoreUtils.VERTICAL)));
			listView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(236, CoreUtils.VERTICAL)));
		}
		else
		{
			contentFrame.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(632, CoreUtils.VERTICAL)));
			listView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(472, CoreUtils.VERTICAL)));
		}
	}

	/**
	 * Inflates popup_order_price and sizes every part to the 422-unit popup width. It also wires
	 * the close button and the two limit labels, and keeps references to contentFrame and listView
	 * for resetPopupSize and onReleaseData.
	 */
	private void buildLayout()
	{
		LayoutInflater flater = (LayoutInflater)m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout)flater.inflate(LayoutIds.popup_order_price, null);
		rootLayout.setBackgroundColor(ResourceManager.getColor(28));
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), FrameLayout.LayoutParams.WRAP_CONTENT));

		FrameLayout titlelayout = (FrameLayout)rootLayout.findViewById(ViewIds.titlelayout);
		titlelayout.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(67, CoreUtils.VERTICAL)));
		titlelayout.setBackgroundColor(ResourceManager.getColor(89));

		TextView tv = (TextView)rootLayout.findViewById(ViewIds.titleView);
		tv.setTypeface(ResourceManager.getFontBold());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		tv.setTextColor(Color.rgb(255, 255, 255));
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new FrameLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(67, CoreUtils.VERTICAL), Gravity.CENTER));

		Button closebtn = (Button)rootLayout.findViewById(ViewIds.titleclose);
		closebtn.setBackgroundDrawable(ResourceManager.getSingleNineImage("popclose"));
		// Closing clears the pending request before dismissing, so no later reply reaches this
		// dialog through NetSession.
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetSession.clearTranRequest(PricePopupDialog.this);
				PricePopupDialog.this.dismiss();
			}
		});

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), 21);
		lp.setMargins(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		closebtn.setLayoutParams(lp);

		contentFrame = (FrameLayout)rootLayout.findViewById(ViewIds.contentView);
		contentFrame.setBackgroundColor(ResourceManager.getColor(28));
		contentFrame.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(632, CoreUtils.VERTICAL)));

		LinearLayout linet = (LinearLayout)rootLayout.findViewById(ViewIds.linearLayout1);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(0, CoreUtils.calcResize(15, CoreUtils.VERTICAL), 0, CoreUtils.calcResize(15,  CoreUtils.VERTICAL));

		linet.setLayoutParams(lp1);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);

		View child1 = rootLayout.findViewById(ViewIds.lineview1);
		child1.setBackgroundColor(ResourceManager.getColor(24));
		child1.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(2, CoreUtils.VERTICAL)));
		View child2 = rootLayout.findViewById(ViewIds.lineview2);
		child2.setBackgroundColor(ResourceManager.getColor(24));
		child2.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(2, CoreUtils.VERTICAL)));



		// The tags let the click handlers tell the two limit labels apart.
		upLimitText = (TextView)rootLayout.findViewById(ViewIds.uplimitprice);
		downLimitText = (TextView)rootLayout.findViewById(ViewIds.dnlimitprice);
		upLimitText.setTag("uplimitprice");
		downLimitText.setTag("dnlimitprice");
		upLimitText.setTypeface(ResourceManager.getFontBold());
		upLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		upLimitText.setTextColor(Color.rgb(232, 49, 49));
		upLimitText.setBackgroundColor(ResourceManager.getColor(271));
		downLimitText.setTypeface(ResourceManager.getFontBold());
		downLimitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		downLimitText.setTextColor(Color.rgb(0, 121, 183));
		downLimitText.setBackgroundColor(ResourceManager.getColor(43));
		upLimitText.setHeight(CoreUtils.calcResize(59, CoreUtils.VERTICAL));
		downLimitText.setHeight(CoreUtils.calcResize(59, CoreUtils.VERTICAL));
		upLimitText.setWidth(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL));
		downLimitText.setWidth(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL));

		// Only upLimitText gets this listener, so the tag check passes and the result is
		// String.valueOf(upLimit). For a limit of 12500 that gives "12500.0", not the grouped
		// label text. The empty-string branches run only for some other view.
		upLimitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 선택됬을때 콜백
				String value = "";
				if( v instanceof TextView )
				{
					if(v.getTag().equals("uplimitprice" ) )
					{
						value = String.valueOf(upLimit);
						selectedValue = value;
					}
					else
					{
						value = "";
						selectedValue = value;
					}
				}
				else
				{
					selectedValue = value;
				}


				// The if guards only the callback; clearing the request and dismissing happen even
				// without a parent form.
				if( m_oParentForm != null )

				m_oParentForm.onCommonDialogReturn("PricePopup", dialogKey, selectedValue);
				NetSession.clearTranRequest(PricePopupDialog.this);
				PricePopupDialog.this.dismiss();
			}
		});
		downLimitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 선택됬을때 콜백
				String value = "" ;
				if( v instanceof TextView )
				{
					if( v.getTag().equals("dnlimitprice") )
					{
						// Same as the upper-limit handler: a limit of 8750 returns "8750.0".
						value = String.valueOf(downLimit);
						selectedValue = value;
					}
					else
					{
						value = "";
						selectedValue = value;
					}
				}
				else
				{
					selectedValue = value;
				}

				if( m_oParentForm != null )

				m_oParentForm.onCommonDialogReturn("PricePopup", dialogKey, selectedValue);
				NetSession.clearTranRequest(PricePopupDialog.this);
				PricePopupDialog.this.dismiss();
			}
		});

		// The list stays empty until onReleaseData sets its adapter.
		listView = (ListView)rootLayout.findViewById(ViewIds.hogapricebody);
		ColorDrawable dv = new ColorDrawable(ResourceManager.getColor(25));
		listView.setDivider(dv);
		listView.setDividerHeight(CoreUtils.calcResize(2, CoreUtils.VERTICAL));
		listView.setBackgroundColor(ResourceManager.getColor(28));
		listView.setLayoutParams(new LinearLayout.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(472, CoreUtils.VERTICAL)));

		setContentView(rootLayout);
	}

	/**
	 * Sends the price request as a 12-byte buffer with an 11-byte code field. For futures and
	 * options the code is prefixed with "k ". With no item code it shows a toast and sends
	 * nothing, so requestId stays -1 and no reply is accepted.
	 */
	private void requestPrice(String trCode) {
		if( itemCode == null ) {
			Toast.makeText(m_oContext, "설정된 종목코드가 없습니다.", Toast.LENGTH_SHORT).show();
			Log.e("Request Error", "ItemCode is null");
			return ;
		}

		PacketBuffer reqBuf = new PacketBuffer(12);
		reqBuf.setAttrUse(true);
		if(marketType.equals("CFUTURE") || marketType.equals("FUTURE") || marketType.equals("OPTION"))
			reqBuf.setStringNE("k " + itemCode, 11);
		else
			reqBuf.setStringNE(itemCode, 11);
		TrRequest tr = new TrRequest();
		tr.setTranDataLink(this);
		tr.setTrCode(trCode);
		tr.setPacketFlag((byte) 3);
		tr.setReqData(reqBuf.getBuffer());

		requestId = NetSession.requestData(tr);

		// A negative id means the send failed; this is only logged and the dialog stays open with
		// an empty list.
		if( requestId < 0 ) {
			Log.e("PricePopup Req : ", trCode + " : " + "Request_Error");
			return ;
		}
	}

	@Override
	public void onRequestData(RequestTranData i_oData) {
		if(i_oData.getRqID() == requestId)
		{
			PacketBuffer pkt = new PacketBuffer(i_oData.getData(), i_oData.getDataLength());
			pkt.setAttrUse(true);
			if( "E1110OutBlock".equals(i_oData.getBlockName()) )
			{
				String strChildItemType ;
				String rtcode;
				String jqty;
				String cur;
				String uplmt;
				String lwlmt;
				String recprc;

				strChildItemType = pkt.getStringNE(1);
				rtcode = pkt.getStringNE(6);
				jqty = pkt.getStringNE(13).trim();
				cur = pkt.getStringNE(7);
				pkt.seek(58, 1);
				uplmt = pkt.getStringNE(7).trim();
				pkt.seek(33, 1);
				lwlmt = pkt.getStringNE(7).trim();
				pkt.seek(511, 1);
				recprc = pkt.getStringNE(7).trim();
				// Float.parseFloat throws NumberFormatException for an empty or non-numeric field,
				// which would leave the later fields unset.
				currentPrice = Float.parseFloat(cur);
				upLimit = Float.parseFloat(uplmt);
				downLimit = Float.parseFloat(lwlmt);
				previousClose = Float.parseFloat(recprc);
			}
			else if( "E1111OutBlock".equals(i_oData.getBlockName()) )
			{
				String rtcode;
				String jongmok;
				String jqty;
				String recprc;
				String uplmt;
				String lwlmt;
				String openamt;
				String cur;

				rtcode = pkt.getStringNE(6);
				jongmok = pkt.getStringNE(12);
				pkt.seek(6, 1);
				jqty = pkt.getStringNE(9);
				recprc = pkt.getStringNE(9).trim();
				uplmt = pkt.getStringNE(9).trim();
				lwlmt = pkt.getStringNE(9).trim();
				openamt = pkt.getStringNE(8);
				cur = pkt.getStringNE(9).trim();

				currentPrice = Float.parseFloat(cur);
				upLimit = Float.parseFloat(uplmt);
				downLimit = Float.parseFloat(lwlmt);
				previousClose = Float.parseFloat(recprc);
			}

			// 종목 타입별 상,하한가 현재가
			else if( "E1750OutBlock".equals(i_oData.getBlockName()) )
			{
				String strChildItemType ;
				String rtcode;
				String subprc;
				String uplmt;
				String lwlmt;
				String recprc;

				strChildItemType = pkt.getStringNE(4);
				rtcode = pkt.getStringNE(12);
				subprc = pkt.getStringNE(5);
				pkt.seek(75, 1);
				uplmt = pkt.getStringNE(5);
				pkt.seek(26, 1);
				lwlmt = pkt.getStringNE(5);
				pkt.seek(338, 1);
				recprc = pkt.getStringNE(5);

				currentPrice = Float.parseFloat(subprc) / 100f;
				upLimit = Float.parseFloat(uplmt) / 100f;
				downLimit = Float.parseFloat(lwlmt) / 100f;
				previousClose =Float.parseFloat(recprc)/ 100f;
			}
			else if( "E1644OutBlock".equals(i_oData.getBlockName()) )
			{
				String strChildItemType ;
				String rtcode;
				String subprc;
				String uplmt;
				String lwlmt;
				String recprc;

				strChildItemType = pkt.getStringNE(4);
				rtcode = pkt.getStringNE(12);
				subprc = pkt.getStringNE(5);
				pkt.seek(75, 1);
				uplmt = pkt.getStringNE(5);
				pkt.seek(26, 1);
				lwlmt = pkt.getStringNE(5);
				pkt.seek(346, 1);
				recprc = pkt.getStringNE(5);

				currentPrice = Float.parseFloat(subprc)/100.0f;
				upLimit = Float.parseFloat(uplmt)/100.0f;
				downLimit = Float.parseFloat(lwlmt)/100.0f;
				previousClose = Float.parseFloat(recprc)/100.0f;
			}
			else if( "E1645OutBlock".equals(i_oData.getBlockName()) )
			{

				String uplmt;
				String lwlmt;

				String rtcode;

				String jongmok;
				String subprc; /* 현재가 */
				String recprc; /* 전일종가 */

				rtcode = pkt.getStringNE(8);
				jongmok = pkt.getStringNE(14);
				subprc = pkt.getStringNE(5);
				pkt.seek(123, 1);
				uplmt = pkt.getStringNE(5);
				lwlmt = pkt.getStringNE(5);
				pkt.seek(330, 1);
				recprc	= pkt.getStringNE(5);

				currentPrice = Float.parseFloat(subprc)/100.0f;
				upLimit = Float.parseFloat(uplmt)/100.0f;
				downLimit = Float.parseFloat(lwlmt)/100.0f;
				previousClose = Float.parseFloat(recprc)/100.0f;
			}
		}
	}

	@Override
	public void onReleaseData(int iReqID) {
		prices = new PriceListBuilder(currentPrice, upLimit, downLimit, previousClose).getListPrice();
		NumberFormat nf = NumberFormat.getNumberInstance();

		if(marketType.equals("CFUTURE") || marketType.equals("FUTURE") || marketType.equals("OPTION"))
		{
			// new BigDecimal(float) keeps the float's binary error: 123.45f becomes 123.4499969…,
			// and setScale(2, HALF_UP) turns it back into 123.45.
			BigDecimal ul = new BigDecimal(upLimit);
			BigDecimal dl = new BigDecimal(downLimit);
			upLimitText.setText("상한(" + ul.setScale(2, BigDecimal.ROUND_HALF_UP) + ")");
			downLimitText.setText("하한(" + dl.setScale(2, BigDecimal.ROUND_HALF_UP) + ")");
		}
		else
		{
			// intValue truncates any fraction; NumberFormat then adds locale grouping, so 12500
			// shows as "12,500".
			upLimitText.setText("상한(" + nf.format(new BigDecimal(upLimit).intValue()) + ")");
			downLimitText.setText("하한(" + nf.format(new BigDecimal(downLimit).intValue()) + ")");
		}


		PriceAdapter adapter = new PriceAdapter(prices);
		listView.setAdapter(adapter);
		int size = prices.size();
		// Finds the first row equal to the current price. Float is unboxed here, so the comparison
		// is numeric. If nothing matches, selectedIndex keeps its earlier value, which is 0 on
		// first use.
		for(int i = 0; i < size; i++)
		{
			if(prices.get(i) == currentPrice)
			{
				selectedIndex = i;
				break;
			}
		}
		// Subtracting 4 scrolls so the current price sits about the fifth row from the top.
		listView.setSelection(selectedIndex - 4);
	}

	/**
	 * Row holder kept as the tag of each inflated row; it is never drawn itself. Each getter looks
	 * up and styles its text view on first call only, so recycled rows are not restyled.
	 */
	public class PriceRowView extends View {

		TextView priceText;
		TextView rateText;
		View rowView;

		public PriceRowView(Context pContext, View pView) {
			super(pContext);
			rowView = pView;
		}

		TextView getPriceText() {
			if( priceText == null )			{
				priceText = (TextView)rowView.findViewById(ViewIds.PriceText);
				priceText.setTypeface(ResourceManager.getFontBold());
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
				priceText.setHeight(CoreUtils.calcResize(59, CoreUtils.VERTICAL));
				priceText.setWidth(CoreUtils.calcResize(211, CoreUtils.HORIZONTAL));
				priceText.setPadding(0, 0, CoreUtils.calcResize(34, CoreUtils.HORIZONTAL), 0);
				priceText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			return priceText;
		}

		TextView getRateText() {
			if( rateText == null ) {
				rateText = (TextView)rowView.findViewById(ViewIds.RateText);
				rateText.setTypeface(ResourceManager.getFontBold());
				rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
				rateText.setHeight(CoreUtils.calcResize(59, CoreUtils.VERTICAL));
				rateText.setWidth(CoreUtils.calcResize(211, CoreUtils.HORIZONTAL));
				rateText.setPadding(CoreUtils.calcResize(34, CoreUtils.HORIZONTAL), 0, 0, 0);
				rateText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}

			return rateText;
		}
	}

	private class PriceAdapter extends BaseAdapter {

		private ArrayList<Float> prices;
		public PriceAdapter(ArrayList<Float> pPrices) {
			prices = pPrices;
		}

		@Override
		public int getCount() {
			return (prices == null) ? 0 : prices.size();
		}

		@Override
		public Object getItem(int position) {
			// Futures, futures options and options give a BigDecimal rounded half-up to two
			// decimals. Every other market gives an Integer with the fraction truncated, which
			// getView formats with grouping.
			BigDecimal bd = new BigDecimal(prices.get(position));
			if(marketType.equals("CFUTURE") || marketType.equals("FUTURE") || marketType.equals("OPTION"))
				return bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			else
				return bd.intValue();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout child;
			PriceRowView rowView = null;
			// Rows are recycled: a reused convertView already carries its PriceRowView tag, so
			// inflation and styling happen once per row view.
			if(convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(m_oContext);
				child = (LinearLayout)inflater.inflate(LayoutIds.price_dialog_list, parent, false);
				child.setLayoutParams(new ListView.LayoutParams(CoreUtils.calcResize(422, CoreUtils.HORIZONTAL), CoreUtils.calcResize(59, CoreUtils.VERTICAL)));
				rowView = new PriceRowView(m_oContext, child);
				child.setTag(rowView);
				child.setId(LayoutIds.price_dialog_list);
			}
			else
			{
				child = (LinearLayout)convertView;
				rowView = (PriceRowView)child.getTag();
			}

			// A new listener is attached on every bind so it captures this position. The value
			// returned is String.valueOf(Float), for example "12950.0".
			View.OnClickListener click = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 선택됬을때 콜백
					selectedValue = String.valueOf(prices.get(position));
					if( m_oParentForm != null )

					m_oParentForm.onCommonDialogReturn("PricePopup", dialogKey, selectedValue);
					NetSession.clearTranRequest(PricePopupDialog.this);
					PricePopupDialog.this.dismiss();
				}
			};
			child.setOnClickListener(click);

			// Change against the previous close in percent. For 12950 against 12500 it gives 3.6,
			// shown as "3.60%". A previousClose of 0 makes the ratio infinite or NaN, which
			// BigDecimal's constructor rejects with NumberFormatException.
			BigDecimal bd = new BigDecimal((prices.get(position) - previousClose) * 100f / previousClose);
			NumberFormat nf = NumberFormat.getNumberInstance();
			TextView priceText = rowView.getPriceText();
			TextView rateText = rowView.getRateText();
			if(marketType.equals("CFUTURE") || marketType.equals("FUTURE") || marketType.equals("OPTION"))
			{
				priceText.setText(getItem(position).toString());
			}
			else
			{
				priceText.setText(nf.format(getItem(position)).toString());
			}


			rateText.setText(bd.setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
			// Each branch sets the colour explicitly because recycled rows keep whatever colour
			// they had before.
			if(prices.get(position) > previousClose)
			{
				priceText.setTextColor(ResourceManager.getColor(6));
				rateText.setTextColor(ResourceManager.getColor(6));
			}
			else if(prices.get(position) == previousClose)
			{
				priceText.setTextColor(ResourceManager.getColor(3));
				rateText.setTextColor(ResourceManager.getColor(3));
			}
			else if(prices.get(position) < previousClose)
			{
				priceText.setTextColor(ResourceManager.getColor(7));
				rateText.setTextColor(ResourceManager.getColor(7));
			}
			if(prices.get(position) == currentPrice)
			{
				priceText.setBackgroundColor(ResourceManager.getColor(273));
				rateText.setBackgroundColor(ResourceManager.getColor(273));
				selectedIndex = position;
			}
			else
			{
				priceText.setBackgroundColor(ResourceManager.getColor(28));
				rateText.setBackgroundColor(ResourceManager.getColor(28));
			}

			return child;
		}

	}

	/**
	 * Chooses how to step from the upper limit down toward the lower one. ELW items and code types
	 * '8' and 'E' use a fixed step of 5. Futures, futures options and options use 0.05. Other
	 * items use a tick from getTickSize, split in two when the limits fall in different tick
	 * bands. The limits themselves are excluded, since the dialog shows them as separate labels.
	 */
	public class PriceListBuilder
	{
		ArrayList<Float> prices = new ArrayList<Float>();
		public PriceListBuilder(float currPrice, float ul, float dl, float prevPrice)
		{
			char itemType = ItemMaster.getCodeType(itemCode);
			if( "ELW".equals(marketType) )
			{
				prices = makeRangePrices(ul, dl, 5);
			}
			else if(marketType.equals("CFUTURE") || "FUTURE".equals(marketType) || "OPTION".equals(marketType))
			{
				prices = makeStepPrices(ul, dl, 0.05f);
			}
			else if( itemType == '8' || itemType == 'E' )
			{
				prices = makeRangePrices(ul, dl, 5);
			}
			else
			{
				// When both limits share a band, the step comes from the previous close's band
				// instead.
				if(getPriceHogaType(ul, dl))
				{	int tick = getTickSize(prevPrice);
					prices = makeRangePrices(ul, dl, tick);
				}
				else
				{
					// 상,하한가의 호가단위가 다르면 구간 경계가격을 기준으로 나누어 만든다.
					ArrayList<Float> upprices = new ArrayList<Float>();
					ArrayList<Float> downprices = new ArrayList<Float>();
					int uptick = getTickSize(ul);
					int downtick = getTickSize(dl);
					int gapprc = 0;

					if( uptick == 1 )
					{
						prices	= makeRangePrices(ul, dl, uptick);
						return;
					}

					// gapprc is the lower edge of the upper limit's band. For ul 5500 (tick 10)
					// and dl 4500 (tick 5) it is 5000. Upper prices run 5490…5010, then 5000 is
					// inserted, then 4995…4505. Every price below gapprc uses the lower limit's
					// tick.
					if( uptick == 5 )
						gapprc	= 1000;
					else if( uptick == 10 )
						gapprc	= 5000;
					else if( uptick == 50 )
						gapprc	= 10000;
					else if( uptick == 100 )
						gapprc	= 50000;
					else if( uptick == 500 )
						gapprc	= 100000;
					else if( uptick == 1000 )
						gapprc	= 500000;

					upprices	= makeRangePrices(ul, gapprc, uptick);
					downprices	= makeRangePrices(gapprc, dl, downtick);

					prices.addAll(upprices);
					// prices was empty before the addAll, so upprices.size() is its current size
					// and this is an append.
					prices.add(upprices.size(), (float)gapprc);
					prices.addAll(prices.size(), downprices);

					// addAll copied the elements, so clearing these temporary lists does not
					// affect prices.
					upprices.clear();
					downprices.clear();
				}
			}

		}

		/**
		 * Formatting and reparsing the difference strips float noise, so 10.10 − 0.05 is stored as
		 * 10.05. Once a price is 10.0 or lower, the step drops to 0.01 for every later price.
		 */
		private ArrayList<Float> makeStepPrices(float max, float min, float tick) {
			ArrayList<Float> prices = new ArrayList<Float>();
			float prc = max;
			float incr = tick;
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
			while(prc > min + incr)
			{
				BigDecimal bd = new BigDecimal(prc - incr);
				prc = Float.parseFloat(nf.format(bd.floatValue()));
				prices.add(prc);
				if(prc <= 10.0f)
					incr = 0.01f;


			}

			return prices;
		}

		/**
		 * Trace: below 1000 gives 1, below 5000 gives 5, below 10000 gives 10, below 50000 gives
		 * 50. From 50000, KOSDAQ items and prices under 100000 keep 100; others get 500 below
		 * 500000 and 1000 from there up.
		 */
		private int getTickSize(float prc)
		{
			int tick = 100;
			if( prc < 1000 )
				tick = 1;
			else if( prc >= 1000 && prc < 5000 )
				tick = 5;
			else if( prc >= 5000 && prc < 10000 )
				tick = 10;
			else if( prc >= 10000 && prc < 50000 )
				tick = 50;
			else if( !"KOSDAQ".equals(marketType) && !(prc >= 50000 && prc < 100000) )
				tick = (prc >= 100000 && prc < 500000) ? 500 : (prc >= 500000) ? 1000 : 0;

			return tick;
		}

		public boolean getPriceHogaType(float ul, float dl)
		{
			if( getTickSize(ul) == getTickSize(dl) )
				return true;

			return false;
		}

		/**
		 * Excludes max and stops once a price is no longer above min + tick. For max 1000, min 980
		 * and tick 5 it returns 995, 990 and 985.
		 */
		private ArrayList<Float> makeRangePrices(float max, float min, int tick) {
			ArrayList<Float> prices = new ArrayList<Float>();
			float prc = max;
			while(prc > min + tick)
			{
				prc = prc - tick;
				prices.add(prc);
			}
			return prices;
		}

		public ArrayList<Float> getListPrice()
		{
			return prices;
		}
	}

	@Override
	public void onRecvPacket(int trKey, int i_iPktLen) {

	}

	@Override
	public void onRequestTimeout(int iTrKey) {

	}

	/**
	 * Server messages for this request are only logged; the dialog shows nothing for them.
	 */
	@Override
	public void onMessageData(MessageData msg) {
		Log.e("MessageDataInfo", "Msg : " + msg.getMessage());
	}

	@Override
	public void onSystemError(MessageData err)
	{
	}
}
