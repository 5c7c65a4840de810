/*
 * Shows a numeric keypad popup that edits an order quantity (screenMode 0), a unit price (1) or an
 * amount that is turned into a quantity (2). showPopup calls initLayout, which runs one mode
 * initializer and then initBody; initBody wires the buttons and, unless args[0] is "9", sends a
 * quote. Only after that is the dialog sized and shown. Side buttons send NetSession transactions
 * with this view as listener, and onRequestData decodes the fixed-width reply chosen by
 * pendingTarget or requestKind into the entry line. That comma-masked line is the shared state,
 * read back through getText; confirm returns it, or the mode-2 quantity, to the FormManager.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.control.MessageListener;
import app.net.util.PacketBuffer;
import app.request.MessageData;
import app.request.RequestTranData;
import app.request.TrRequest;
import app.stock.model.ItemMaster;

import com.cyvera.corelib.control.CtlCustomDialog;
import com.cyvera.corelib.control.MaskInfo;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.net.session.NetSession;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.ViewIds;

import java.text.NumberFormat;

/**
 * Acts both as the popup content and as the MessageListener for every transaction it sends.
 * Replies, messages and errors for its own requests come back to the callbacks near the end of the
 * class.
 */
public class OrderCalculatorView extends LinearLayout implements MessageListener
{
	/**
	 * Upper bound on the length of the unmasked entry text; setText, setFuOpText and calcQty
	 * ignore any longer value. initPrice lowers it to 10, and the other modes keep 12.
	 */
	private int maxLength = 12;
	
	private Context context;

	private FormManager formManager;
	/**
	 * Key passed back to FormManager.onCommonDialogReturn on confirm, so the caller can tell which
	 * field the value belongs to.
	 */
	private String callbackKey;
	/**
	 * Colon-split arguments. args[0] selects the product handling, where "5" and "6" use decimal
	 * prices and the fuOp variants. Item code and price sit in args[1] and args[2] in price and
	 * amount modes, but in args[5] and args[6] in quantity mode. args[3], args[4] and args[7] to
	 * args[9] are copied into request packets.
	 */
	private String [] args;
	/**
	 * Calculator mode fixed at construction: 0 quantity, 1 unit price, 2 amount. The reset methods
	 * take a parameter of the same name that carries an orientation value instead.
	 */
	private int screenMode;

	/**
	 * Set by the mode's init method and sent in every request; requestQuote and requestMaxBuyQty
	 * refuse to send when it is null.
	 */
	private String itemCode = "";
	/**
	 * Price text from the most recent quote reply, stored before pendingTarget is applied, so it
	 * is updated even when the entry is not.
	 */
	private String lastPrice = "";
	/**
	 * Unit price used by the order-quantity requests and as the divisor in calcQty. It comes from
	 * args[2] or args[6] depending on mode, and keypad edits never change it.
	 */
	private String price = "";
	/**
	 * Mask for integer prices, quantities and amounts; setMask applies it.
	 */
	private MaskInfo priceMask;
	/**
	 * Mask for non-zero decimal entries when args[0] is "5" or "6" in price mode; setText picks it
	 * through setFuOpMask.
	 */
	private MaskInfo fuOpMask;
	/**
	 * Quantity increment for the plus/minus buttons and the rounding unit for the 1/2 and 1/3
	 * buttons and calcQty. getQtyStep resets it after every quote reply, to 10 for ELW items and
	 * to 1 otherwise.
	 */
	private int qtyStep = 1;
	/**
	 * Tick size for the price up/down buttons, recomputed before every press by getPriceStep or
	 * settingFuOpHoga.
	 */
	private int priceStep = 0;
	/**
	 * Created by showPopup and nulled on dismiss. confirm, cancel, isShowing and resetPopupSize
	 * all dereference it.
	 */
	private CtlCustomDialog dialog;
	/**
	 * Value 1, 2 or 3, set by the quantity-mode side buttons for args[0] "5" or "6". It picks the
	 * offset of the 14-digit quantity read from the E8221 reply.
	 */
	private int requestKind;
	/**
	 * Copy of args[9], taken when the E2737 request is built; the reply parser uses it to choose
	 * between two field positions.
	 */
	private String orderFlag = "";
	/**
	 * Tells onRequestData which quote field to copy into the entry: 1, 2 or 3 for price-mode side
	 * buttons 1 to 3. It stays 0 until a side button is pressed, so the quote sent by initBody
	 * only refreshes lastPrice and qtyStep.
	 */
	private int pendingTarget = 0;
	
	private int textColor = Color.WHITE; 
	/**
	 * Id of the latest request of any kind. onRequestData ignores replies with any other id, so a
	 * newer request supersedes one still in flight.
	 */
	private int requestId = -1;
	/**
	 * Id of an outstanding quantity request only, cleared when its reply is parsed; a server
	 * message for it resets the entry to "0". Quote requests never set it.
	 */
	private int waitingRequestId = -1;
	/**
	 * Set by initLayout; because inflate attaches to this view, it refers to this view itself.
	 */
	private LinearLayout rootLayout = null;
	
	/**
	 * Most recently constructed view. The dismiss listener clears it, so getInstance returns null
	 * after a dismissal until another view is constructed.
	 */
	private static OrderCalculatorView instance;
	public static OrderCalculatorView getInstance()
	{
		return instance;
	}

	/**
	 * Stores the caller's context and arguments and prepares both masks; nothing is inflated until
	 * showPopup calls initLayout. argStr must be non-null. String.split drops trailing empty
	 * fields, so "1:2::" yields only two elements, and later args[n] lookups can then throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public OrderCalculatorView(Context context, FormManager formMgr, String callbackKey, String argStr, int screenMode)
	{
		super(context);
		setOrientation(VERTICAL);
		
		this.context = context;
		this.formManager = formMgr; 
		this.callbackKey = callbackKey; 
		this.args = argStr.split(":");
		this.screenMode = screenMode;
		
		priceMask = new MaskInfo();
		priceMask.setMaskInfo("0,0,,,0,,0,1,0");
		
		fuOpMask = new MaskInfo();
		fuOpMask.setMaskInfo("0,0,,,0,,2,1,0");
		
		if(args.length > 4)
		{
			String strCode = args[4];
			strCode.trim();
		}
		
		// Published before any layout or dialog exists, so a getInstance caller may see a view
		// whose dialog is still null.
		instance = this;
	}

	/**
	 * Shared by all twelve number keys. The button's own label is what gets appended, so "00" and
	 * "000" add several zeros, and the key relabelled "." by initBody adds a decimal point.
	 */
	View.OnClickListener keyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String str = getText();
			
			// A lone "0" counts as empty, so the first key replaces it rather than adding a
			// leading zero: "0" followed by 7 gives "7".
			if(str.equals("0"))
				str = "";

			int index = str.indexOf("."); 
			// Trace: with "1.2" the point index is 1 and the length 3 is below 4, so a digit gives
			// "1.23"; the length is then 4, and further keys are refused.
			if(str.contains("."))
			{
				// at most two digits after the decimal point, and only one point
				if(!((Button) v).getText().toString().equals(".") && str.length() < index + 3)
					str = str.concat(((Button) v).getText().toString());
			}
			else
			{
				// Without a point any label is appended, including "." itself, which is how the
				// first decimal point enters.
				str = str.concat(((Button) v).getText().toString());
			}
				
			// Entries for "5" and "6" are written unmasked through setFuOpText, while other kinds
			// go through setText, which adds the mask; both refuse text longer than maxLength.
			if((args[0].equals("5") || args[0].equals("6")))
				setFuOpText(str);
			else
				setText(str);
				
			// In amount mode each key press recomputes the quantity line from the value read back
			// from the display. If setText refused an over-long entry, the previous amount is
			// used.
			if(screenMode == 2)
			{
				long longPrice = Long.valueOf(getText());	
				calcQty(longPrice);
			}
		}
	};

	/**
	 * Resets the entry to "0" rather than empty, so the clear icon stays visible. Amount mode also
	 * zeroes the quantity line directly, without going through calcQty.
	 */
	View.OnClickListener clearIconListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			OrderCalculatorView.this.setText("0");
			if(screenMode == 2)
			{
				TextView tv = (TextView)findViewById(ViewIds.layout3_Text);
				tv.setText("0");
			}
		}
	};

	View.OnClickListener deleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Removes the last unmasked character: a display of "1,234" reads back as "1234",
			// becomes "123" and is shown as "123".
			String str = OrderCalculatorView.this.getText();
			
			// An empty entry has nothing to delete; returning here also keeps substring from being
			// called with a negative end index.
			if(str.length() == 0)
				return;
			
			str = str.substring(0, str.length() - 1);		
			if((args[0].equals("5") || args[0].equals("6")))
				setFuOpText(str);
			else
				setText(str);
			
			// An emptied entry skips the recalculation, so in amount mode the quantity line keeps
			// its previous value.
			if(screenMode == 2 && !str.equals(""))
			{
				long longPrice = Long.valueOf(str);
				calcQty(longPrice);
			}
		}
	};
	
	/**
	 * Up button: one price tick in price mode, one qtyStep in quantity mode. Amount mode hides
	 * this button in initCalculator, so it has no case.
	 */
	View.OnClickListener priceUpListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(screenMode)
			{
				case 1:	// 주문단가
					if((args[0].equals("5") || args[0].equals("6")))
						settingFuOpHoga(true);
					else
						settingHoga(true);
					break;
				case 0:	// 주문 수량
					settingQty(true);
					break;
				default:
			}
		}
	};

	/**
	 * Down button, the counterpart of the up listener. Both helpers clamp the result at 0, and
	 * getPriceStep may pick a smaller tick for a downward move at a band boundary.
	 */
	View.OnClickListener priceDownListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(screenMode)
			{
				case 1:	// 주문단가
					if((args[0].equals("5") || args[0].equals("6")))
						settingFuOpHoga(false);
					else
						settingHoga(false);
					break;
				case 0:	// 주문 수량
					settingQty(false);
					break;
				default:
			}
		}
	};
	
	/**
	 * Side button 1. Price mode requests a quote and copies field 1 of the reply, quantity mode
	 * asks the server for an orderable quantity, and amount mode adds 100,000 to the amount.
	 */
	View.OnClickListener sideButton1Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(screenMode)
			{
				case 1:	// 주문단가
					// Must be set before the request goes out, because onRequestData reads it when
					// the reply arrives.
					pendingTarget = 1;
					requestQuote();
					break;
				case 0:	// 주문 수량
					if((args[0].equals("5") || args[0].equals("6")))
					{
						// Set before sending so the E8221 parser reads the matching field; kind 1
						// reads at offset 241.
						requestKind = 1; 
						requestFuOpOrderQty();
					}
					else
						requestOrderQty();
					break;
				default:
					TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
					String str = tv.getText().toString();
				
					// Commas are stripped before parsing and an empty display counts as 0, so ""
					// becomes 100,000 and "250,000" becomes 350,000.
					long price = str.equals("") ? 0 : Long.valueOf(removeMask(str));
					price += 100000;
				
					setText(String.valueOf(price));
					// calcQty gets the new amount directly rather than re-reading the display, and
					// it applies the same maxLength check itself.
					calcQty(price);
					break;
			}
		}
	};

	/**
	 * Side button 2. Price mode copies quote field 2; in quantity mode "5" and "6" request kind 2
	 * and other kinds halve the quantity; amount mode adds 1,000,000.
	 */
	View.OnClickListener sideButton2Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(screenMode)
			{
				case 1:	// 주문단가
					pendingTarget = 2;
					requestQuote();
					break;
				case 0:	// 주문 수량
					if((args[0].equals("5") || args[0].equals("6")))
					{
						requestKind = 2;
						requestFuOpOrderQty();
					}
					else
					{
						TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
						String str = tv.getText().toString();
					
						long price = str.equals("") ? 0 : Long.valueOf(removeMask(str));
						// Halves and then rounds down to a multiple of qtyStep: 125 gives 62, or
						// 60 when qtyStep is 10. qtyStep is only ever 1 or 10, so the modulo
						// cannot divide by zero.
						price /= 2;
						price = price - (price % qtyStep);
					
						setText(String.valueOf(price));
					}
					break;
				default:
					TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
					String str = tv.getText().toString();
				
					long price = str.equals("") ? 0 : Long.valueOf(removeMask(str));
					// Adds 1,000,000; for example 500,000 becomes 1,500,000, and the quantity line
					// is recalculated from it.
					price += 1000000;
					
					setText(String.valueOf(price));
					calcQty(price);
					break;
			}
		}
	};

	/**
	 * Side button 3: the low-limit quote field in price mode (or the current price for "5" and
	 * "6"), kind 3 or one third in quantity mode, and plus 10,000,000 in amount mode.
	 */
	View.OnClickListener sideButton3Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(screenMode)
			{
				case 1:	// 주문단가
					// For "5" and "6" this is the only side button initBody leaves visible in
					// price mode, and it carries the current-price label, so it asks for field 2
					// instead of field 3.
					if((args[0].equals("5") || args[0].equals("6")))
						pendingTarget = 2;
					else
						pendingTarget = 3;
					requestQuote();
					break;
				case 0:	// 주문 수량
					if((args[0].equals("5") || args[0].equals("6")))
					{
						requestKind = 3;
						requestFuOpOrderQty();
					}
					else
					{
						TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
						String str = tv.getText().toString();
					
						long price = str.equals("") ? 0 : Long.valueOf(removeMask(str));
						// Takes one third and rounds down to qtyStep: 100 gives 33, or 30 when
						// qtyStep is 10.
						price /= 3;
						price = price - (price % qtyStep);
						
						setText(String.valueOf(price));
					}
					break;
				default:
					TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
					String str = tv.getText().toString();
				
					long price = str.equals("") ? 0 : Long.valueOf(removeMask(str));
					// Adds 10,000,000; initBody gives this button a smaller font in amount mode.
					price += 10000000;
					
					setText(String.valueOf(price));
					calcQty(price);
					break;
			}
		}
	};
	
	/**
	 * Returns a value to the caller, then closes the popup.
	 */
	View.OnClickListener confirmListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(formManager != null)
			{
				String value;
				
				// Amount mode returns the calculated quantity line with its commas stripped, not
				// the amount that was typed; the other modes return the unmasked entry.
				if(screenMode == 2)
				{
					String str = ((TextView) findViewById(ViewIds.layout3_Text)).getText().toString();
					value = removeMask(str);
				}
				else
					value = OrderCalculatorView.this.getText();
					
				// Delivered under the fixed dialog name "OrderCalcPopup" together with the
				// caller's key. When formManager is null, no value is returned, but the popup
				// still closes.
				formManager.onCommonDialogReturn("OrderCalcPopup", OrderCalculatorView.this.callbackKey, value);
			}
			
			// Requests registered for this view are cleared before the dialog closes; the dismiss
			// listener does the same for every other way of closing.
			NetSession.clearTranRequest(OrderCalculatorView.this);
			OrderCalculatorView.this.dialog.dismiss();
		}
	};

	/**
	 * Closes the popup without returning any value to the FormManager.
	 */
	View.OnClickListener cancelListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			NetSession.clearTranRequest(OrderCalculatorView.this);
			OrderCalculatorView.this.dialog.dismiss();
		}
	};
	
	/**
	 * Sends E2737 for the orderable cash quantity at the unit price held in price. An empty or "0"
	 * price shows a notice and sends nothing, so no wait cursor is added.
	 */
	private void requestCashOrderQty()
	{
		if(price.equals("") || price.equals("0"))
		{
			MessageDialog dlg = new MessageDialog(getContext());
			dlg.setTitle("알림");
			dlg.setMessage("단가를 입력해야 주문가능수량이 조회됩니다.");
			dlg.setNeutralButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					d.dismiss();
				}
			});
			dlg.show();
			
			return;
		}
		
		// The wait cursor added here is removed by the reply for this id, or by the message,
		// release, timeout or system-error callbacks.
		formManager.getTopFormManager().addWaitCursor();
		
		// Fields are written in a fixed order and width: 11, one byte of value 32, then 300, 6,
		// 10, 1, 2 and 1. Changing any width shifts every later field the server reads.
		PacketBuffer buff = new PacketBuffer(340);
		buff.setAttrUse(true);
		buff.setStringNE(args[3], 11);
		buff.setByte((byte)32);
		buff.setStringNE(args[4], 300);
		buff.setStringNE(itemCode, 6);	//종목코드
		buff.setStringNE(price, 10);
		buff.setStringNE(args[7], 1);
		buff.setStringNE(args[8], 2);
		buff.setStringNE(args[9], 1);
		// Saved for the reply: when it is not "0", the E2737OutBlock parser reads its quantity at
		// a later position.
		orderFlag = args[9];

		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E2737");
		request.setPacketFlag((byte)3);
		request.setReqData(buff.getBuffer());
		request.setDataHeaderType((byte)3);
		// Both ids are recorded, so the reply is accepted and a server message for this request
		// resets the entry. A negative id means the send failed, and only a log line is written.
		requestId = NetSession.requestData(request);
		waitingRequestId = requestId;
		if (requestId < 0)
			Log.e("PricePopup Req : ", request.getTrCode() + " : Request_Error");		
	}
	
	/**
	 * Sends E3813 for the maximum buy quantity. Unlike the cash request it checks no unit price,
	 * only that itemCode is non-null.
	 */
	private void requestMaxBuyQty()
	{
		if (itemCode == null)
		{
			Toast.makeText(context, "설정된 종목코드가 없습니다.", Toast.LENGTH_SHORT).show();
			Log.e("Request Error", "ItemCode is null");
			return;
		}
		
		formManager.getTopFormManager().addWaitCursor();

		PacketBuffer buff = new PacketBuffer(335);
		buff.setAttrUse(true);
		buff.setStringNE(args[3], 11);
		buff.setByte((byte)32);
		buff.setStringNE(args[4], 300);
		buff.setStringNE(itemCode, 6); //종목코드
		buff.setStringNE(args[7], 1);
		
		// The 8-character field is blank when args[7] is "1"; otherwise args[8] is sent if it
		// exists. The length check matters because split drops trailing empty arguments.
		if(args[7].equals("1"))				
			buff.setStringNE("", 8);
		else
		{
			if(args.length > 8)
				buff.setStringNE(args[8], 8);
			else
				buff.setStringNE("", 8);
		}

		// The final 1-character field carries args[0] only when it is "2"; every other kind sends
		// "1".
		if(args[0].equals("2"))
		{
			buff.setStringNE(args[0], 1);
		}
		else
		{
			buff.setStringNE("1", 1);
		}
		
		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E3813");
		request.setPacketFlag((byte)19);
		request.setDataHeaderType((byte)3);
		request.setReqData(buff.getBuffer());
		requestId = NetSession.requestData(request);
		waitingRequestId = requestId;
		if (requestId < 0)
			Log.e("PricePopup Req : ", request.getTrCode() + " : Request_Error");
	}

	/**
	 * Sends E8221 for the orderable quantity of a "5" or "6" item. requestKind is not part of the
	 * packet, but it decides which field of the reply is read.
	 */
	private void requestFuOpOrderQty()
	{
		if(price.equals("") || price.equals("0"))
		{
			MessageDialog dlg = new MessageDialog(getContext());
			dlg.setTitle("알림");
			dlg.setMessage("단가를 입력해야 주문가능수량이 조회됩니다.");
			dlg.setNeutralButton("확인", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					d.dismiss();
				}
			});
			dlg.show();
			
			return;
		}

		formManager.getTopFormManager().addWaitCursor();

		PacketBuffer buff = new PacketBuffer(342);
		buff.setAttrUse(true);
		buff.setStringNE(args[3], 11);
		buff.setStringNE(itemCode, 9); //종목코드
		buff.setStringNE(args[1], 1);
		buff.setStringNE(args[7], 1);

		String orderPrice = price;		
		
		NumberFormat.getNumberInstance();
		
		if(!price.equals(""))
		{
			float floatPrice = Float.parseFloat(orderPrice);
			// The decimal price is sent in hundredths as a 12-digit zero-padded field: "12.5"
			// becomes 1250 and then "000000001250". The int cast drops any third decimal.
			orderPrice = String.valueOf((int)(floatPrice * 100));
	
			// zero-pad to the 12-digit field
			while(orderPrice.length() < 12)
				orderPrice = "0" + orderPrice;
		}
		
		buff.setStringNE(orderPrice, 12); //주문가격
		buff.setByte((byte)32);
		buff.setStringNE(args[4], 300);
		
		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		request.setTrCode("E8221");
		request.setPacketFlag((byte)3);
		request.setReqData(buff.getBuffer());
		request.setDataHeaderType((byte)3);
		requestId = NetSession.requestData(request);
		waitingRequestId = requestId;
		if (requestId < 0)
			Log.e("PricePopup Req : ", request.getTrCode() + " : Request_Error");
	}
	
	/**
	 * Asks for a quote on itemCode; the reply's block name, matched in onRequestData, follows the
	 * transaction code chosen here. It sets requestId but not waitingRequestId, so a server
	 * message about a quote leaves the entry alone.
	 */
	private void requestQuote()
	{
		if (itemCode == null)
		{
			Toast.makeText(context, "설정된 종목코드가 없습니다.", Toast.LENGTH_SHORT).show();
			Log.e("Request Error", "ItemCode is null");
			return;
		}
		
		formManager.getTopFormManager().addWaitCursor();

		PacketBuffer buff = new PacketBuffer(12);
		buff.setAttrUse(true);
				
		// For "5" and "6" the code is sent with a "k " prefix in an 11-character field; other
		// kinds send the bare code in 6 characters.
		if((args[0].equals("5") || args[0].equals("6")))
			buff.setStringNE("k "+itemCode, 11); //종목코드
		else
			buff.setStringNE(itemCode, 6); //종목코드
		
		TrRequest request = new TrRequest();
		request.setTranDataLink(this);
		
		// args[0] picks the transaction: "1" gives E1111, "2" gives E5100, "5" gives E1644, "6"
		// gives E1645, and any other value gives E1110.
		if((args[0].equals("1")))
			request.setTrCode("E1111");
		else if((args[0].equals("2")))
			request.setTrCode("E5100");
		else if((args[0].equals("5")))
			request.setTrCode("E1644");
		else if((args[0].equals("6")))
			request.setTrCode("E1645");
		else
			request.setTrCode("E1110");
			
		
		request.setPacketFlag((byte)3);
		request.setReqData(buff.getBuffer());
		requestId = NetSession.requestData(request);
		if (requestId < 0)
			Log.e("PricePopup Req : ", request.getTrCode() + " : Request_Error");
	}
	/**
	 * Routes quantity-mode side button 1 for kinds other than "5" and "6": args[1] "0" asks for
	 * the maximum buy quantity, any other value for the cash quantity.
	 */
	private void requestOrderQty()
	{
		if (args[1].equals("0"))
			requestMaxBuyQty();
		// 현금가능
		else
			requestCashOrderQty();
	}
	
	/**
	 * Fills the quantity line in amount mode: addPrice divided by the unit price, rounded down to
	 * qtyStep. 1,000,000 at 35,000 gives 28, or 20 with qtyStep 10. An empty or zero unit price
	 * yields 0, and more than maxLength digits leaves the line unchanged.
	 */
	public void calcQty(long addPrice)
	{
		if (String.valueOf(addPrice).length() > maxLength) return;

		long qty = 0;
		
		// price must be a plain integer string; Integer.valueOf throws NumberFormatException on
		// commas or a decimal point.
		int val = price.equals("") ? 0 : Integer.valueOf(price ); 
		
		if(val != 0)
		{
			qty = addPrice / val;
			if(qtyStep != 0)
				qty = qty - (qty % qtyStep);
		}
		
		TextView tv = (TextView)findViewById(ViewIds.layout3_Text);
		tv.setText(setMask(String.valueOf(qty)));	
	}
	
	/**
	 * Despite its name it returns nothing; it leaves the tick for the current entry and direction
	 * in priceStep, where settingHoga reads it.
	 */
	public void getPriceStep(boolean usePlus)
	{
		int value = getText().equals("") ? 0 : Integer.valueOf(getText());
		// Market type and code type come from ItemMaster for itemCode. "ELW" items, args[0] "5"
		// and code types '8' or 'E' use a flat tick of 5, and args[0] "6" uses 1.
		String type = ItemMaster.getMarketTypeText(itemCode);

		
		if(type.equals("ELW"))
			priceStep = 5;
		else
		{
			if(args[0].equals("5"))
				priceStep = 5;
			else if(args[0].equals("6"))
				priceStep = 1;
			else
			{
				char chCode = ItemMaster.getCodeType(itemCode);
				if(chCode == '8' || chCode == 'E')
				{
					priceStep = 5;
					return;
				}
				else
				{
					// Below 1,000 the tick is 1. At each band boundary the step depends on
					// direction: from 1,000, up is +5 to 1,005 but down is -1 to 999.
					if(value < 1000)	//1000원미만
						priceStep = 1;
					else if(value < 5000)	// 1000원 ~ 5000원
					{
						if (value == 1000)
						{
							if (!usePlus)
								priceStep = 1;
							else
								priceStep = 5;
						}
						else
							priceStep = 5;
					}
					else if(value < 10000)	// 5000원 ~ 10,000원
					{
						// Likewise 5,000 moves up by 10 to 5,010 and down by 5 to 4,995; the
						// 10,000 and 50,000 boundaries follow the same pattern with their own
						// bands.
						if (value == 5000)
						{
							if (usePlus)
								priceStep = 10;
							else
								priceStep = 5;
						}
						else
							priceStep = 10;
					}
					else if(value < 50000)	// 10,000원 ~ 50,000원
					{
						if (value == 10000)
						{
							if (usePlus)
								priceStep = 50;
							else
								priceStep = 10;
						}
						else
							priceStep = 50;
					}
					else if(value < 100000)	// 50,000원 ~ 100,000원
					{
						if (value == 50000)
						{
							if (usePlus)
								priceStep = 100;
							else
								priceStep = 50;
						}
						else
							priceStep = 100;
					}
					else if(value < 500000)	// 100,000원 ~ 500,000원
					{
						// From 100,000 upward only KOSPI items use larger ticks: 500, and 1,000
						// from 500,000 up, each with the smaller step when moving down from the
						// exact boundary. Other types stay at 100.
						if(type.equals("KOSPI"))
						{
							if (value == 100000)
							{
								if (usePlus)
									priceStep = 500;
								else
									priceStep = 100;
							}
							else
								priceStep = 500;
						}
						else
							priceStep = 100;
					}
					else	// 500,000원이상
					{
						if(type.equals("KOSPI"))
						{
							if (value == 500000)
							{
								if (!usePlus)
									priceStep = 500;
								else
									priceStep = 1000;
							}
							else
								priceStep = 1000;
						}
						else
							priceStep = 100;
					}
				}
			}
		}
	}
	
	/**
	 * Called after each quote reply; sets qtyStep to 10 for ELW items and to 1 for every other
	 * market type.
	 */
	public void getQtyStep()
	{
		int value = lastPrice.equals("") ? 0 : Integer.valueOf(lastPrice);
		String type = ItemMaster.getMarketTypeText(itemCode);

		if(type.equals("KOSPI"))
			qtyStep = 1;
		else if(type.equals("ELW"))
			qtyStep = 10;
		else
			qtyStep = 1;
	}
	
	/**
	 * Reads the entry line with its commas stripped, giving back the raw digits and any point that
	 * setText masked. Every listener and the confirm path read the entry this way.
	 */
	public String getText()
	{
		TextView tv = (TextView)findViewById(ViewIds.layout2_Text);
		return removeMask(tv.getText().toString());
	}

	/**
	 * Styles and sizes the keypad, attaches every listener, labels the side buttons by mode and
	 * arguments, and finally sends the initial quote. It must run after the mode's init method,
	 * because requestQuote sends the itemCode that method sets.
	 */
	public void initBody()
	{
		Button[] buttons = new Button[12];
		buttons[0] = (Button)findViewById(ViewIds.Btn_1);
		buttons[1] = (Button)findViewById(ViewIds.Btn_2);
		buttons[2] = (Button)findViewById(ViewIds.Btn_3);
		buttons[3] = (Button)findViewById(ViewIds.Btn_4);
		buttons[4] = (Button)findViewById(ViewIds.Btn_5);
		buttons[5] = (Button)findViewById(ViewIds.Btn_6);
		buttons[6] = (Button)findViewById(ViewIds.Btn_7);
		buttons[7] = (Button)findViewById(ViewIds.Btn_8);
		buttons[8] = (Button)findViewById(ViewIds.Btn_9);
		buttons[9] = (Button)findViewById(ViewIds.Btn_0);
		buttons[10] = (Button)findViewById(ViewIds.Btn_00);
		// For "5" and "6" in price mode the third-row key is relabelled "."; since
		// keyClickListener appends the label, it becomes the decimal-point key.
		if (screenMode == 1 && (args[0].equals("5") || args[0].equals("6")))
		{
			buttons[11] = (Button)findViewById(ViewIds.Btn_000);
			buttons[11].setText(".");
		}
		else
			buttons[11] = (Button)findViewById(ViewIds.Btn_000);
		
		// 숫자 버튼
		for(int i = 0; i < 12; i++)
		{
			// All twelve keys get the same font, size and listener here; resetBody later overrides
			// the sizes for the orientation.
			buttons[i].setTypeface(ResourceManager.getFontBold());
			buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(13));
			buttons[i].setTextColor(textColor);
			buttons[i].setOnClickListener(keyClickListener);
			buttons[i].setBackgroundDrawable(ResourceManager.getImage("keypad_num.9"));
			buttons[i].setWidth(CoreUtils.calcResize(132, CoreUtils.HORIZONTAL));
			buttons[i].setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		}
		((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(0).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(1).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(2).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(3).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
		
		// 삭제 버튼
		((Button)findViewById(ViewIds.Btn_Del)).setBackgroundDrawable(ResourceManager.getImage("keypad_del.9"));
		((Button)findViewById(ViewIds.Btn_Del)).setOnClickListener(deleteListener);
		((Button)findViewById(ViewIds.Btn_Del)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.Btn_Del)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		// 옵션 버튼 1, 2, 3
		((Button)findViewById(ViewIds.Btn_Side1)).setTypeface(ResourceManager.getFontBold());
		((Button)findViewById(ViewIds.Btn_Side1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((Button)findViewById(ViewIds.Btn_Side1)).setTextColor(textColor);
		((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getImage("keypad_text.9"));
		((Button)findViewById(ViewIds.Btn_Side1)).setOnClickListener(sideButton1Listener);
		((Button)findViewById(ViewIds.Btn_Side1)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.Btn_Side1)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		((Button)findViewById(ViewIds.Btn_Side2)).setTypeface(ResourceManager.getFontBold());
		((Button)findViewById(ViewIds.Btn_Side2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((Button)findViewById(ViewIds.Btn_Side2)).setTextColor(textColor);
		((Button)findViewById(ViewIds.Btn_Side2)).setBackgroundDrawable(ResourceManager.getImage("keypad_text.9"));
		((Button)findViewById(ViewIds.Btn_Side2)).setOnClickListener(sideButton2Listener);
		((Button)findViewById(ViewIds.Btn_Side2)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.Btn_Side2)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		((Button)findViewById(ViewIds.Btn_Side3)).setTypeface(ResourceManager.getFontBold());
		((Button)findViewById(ViewIds.Btn_Side3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((Button)findViewById(ViewIds.Btn_Side3)).setTextColor(textColor);
		((Button)findViewById(ViewIds.Btn_Side3)).setBackgroundDrawable(ResourceManager.getImage("keypad_text.9"));
		((Button)findViewById(ViewIds.Btn_Side3)).setOnClickListener(sideButton3Listener);
		((Button)findViewById(ViewIds.Btn_Side3)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.Btn_Side3)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		switch(screenMode)
		{
			case 1:	// 주문단가
				((Button)findViewById(ViewIds.Btn_Side1)).setText("상한가");
				((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getImage("keypad_up.9"));
				((Button)findViewById(ViewIds.Btn_Side2)).setText("현재가");
				((Button)findViewById(ViewIds.Btn_Side2)).setBackgroundDrawable(ResourceManager.getImage("keypad_curprice.9"));
				((Button)findViewById(ViewIds.Btn_Side3)).setText("하한가");
				((Button)findViewById(ViewIds.Btn_Side3)).setBackgroundDrawable(ResourceManager.getImage("keypad_down.9"));

				// For args[0] "2" side button 1 is disabled, which matches the E5100 parser
				// ignoring pendingTarget 1. For "9" all three are disabled, and no quote is sent
				// at the end.
				if(args[0].equals("2"))
				{
					((Button)findViewById(ViewIds.Btn_Side1)).setEnabled(false);
					((Button)findViewById(ViewIds.Btn_Side1)).setTextColor(Color.argb(100, 255, 255, 255));
					((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_up_d.9"));
				}
				else if(args[0].equals("9"))
				{
					((Button)findViewById(ViewIds.Btn_Side1)).setEnabled(false);
					((Button)findViewById(ViewIds.Btn_Side1)).setTextColor(Color.argb(100, 255, 255, 255));
					((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_up_d.9"));
					((Button)findViewById(ViewIds.Btn_Side2)).setEnabled(false);
					((Button)findViewById(ViewIds.Btn_Side2)).setTextColor(Color.argb(100, 255, 255, 255));
					((Button)findViewById(ViewIds.Btn_Side2)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_curprice_d.9"));
					((Button)findViewById(ViewIds.Btn_Side3)).setEnabled(false);
					((Button)findViewById(ViewIds.Btn_Side3)).setTextColor(Color.argb(100, 255, 255, 255));
					((Button)findViewById(ViewIds.Btn_Side3)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_down_d.9"));
				}
				
				// For "5" and "6" only side button 3 stays visible, and it becomes the
				// current-price button; sideButton3Listener maps it to pendingTarget 2.
				if((args[0].equals("5") || args[0].equals("6")))
				{
					((Button)findViewById(ViewIds.Btn_Side1)).setVisibility(INVISIBLE);
					((Button)findViewById(ViewIds.Btn_Side2)).setVisibility(INVISIBLE);
					((Button)findViewById(ViewIds.Btn_Side3)).setText("현재가");
					((Button)findViewById(ViewIds.Btn_Side3)).setBackgroundDrawable(ResourceManager.getImage("keypad_text.9"));
				}
				break;
			// 수량
			case 0:
				// For "5" and "6" the three labels line up with requestKind 1 to 3 of the E8221
				// request. Other kinds label button 1 for the server quantity request and buttons
				// 2 and 3 as 1/2 and 1/3.
				if((args[0].equals("5") || args[0].equals("6")))
				{
					((Button)findViewById(ViewIds.Btn_Side1)).setText("신규");
					((Button)findViewById(ViewIds.Btn_Side2)).setText("청산");
					((Button)findViewById(ViewIds.Btn_Side3)).setText("총가능");
				}
				else
				{
					// When args[1] is "1" and args[9] is "0", button 1 gets a longer label in a
					// smaller font; its behaviour is unchanged.
					if(args[1].equals("1") && args[9].equals("0"))
					{
						((Button)findViewById(ViewIds.Btn_Side1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(8));
						((Button)findViewById(ViewIds.Btn_Side1)).setText("현금가능");
						((Button)findViewById(ViewIds.Btn_Side2)).setText("1/2");
						((Button)findViewById(ViewIds.Btn_Side3)).setText("1/3");
					}
					else
					{
						((Button)findViewById(ViewIds.Btn_Side1)).setText("가능");
						((Button)findViewById(ViewIds.Btn_Side2)).setText("1/2");
						((Button)findViewById(ViewIds.Btn_Side3)).setText("1/3");
					}
				}
				
				if((args[0].equals("5") || args[0].equals("6")))
				{
				}
				else
				{
					// args[1] "2" or args[0] "9" disables button 1, so no quantity request can be
					// sent from it.
					if(args[1].equals("2"))
					{
						((Button)findViewById(ViewIds.Btn_Side1)).setEnabled(false);
						((Button)findViewById(ViewIds.Btn_Side1)).setTextColor(Color.argb(100, 255, 255, 255));
						((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_text_d.9"));
					}
					if(args[0].equals("9"))
					{
						((Button)findViewById(ViewIds.Btn_Side1)).setEnabled(false);
						((Button)findViewById(ViewIds.Btn_Side1)).setTextColor(Color.argb(100, 255, 255, 255));
						((Button)findViewById(ViewIds.Btn_Side1)).setBackgroundDrawable(ResourceManager.getSingleImage("keypad_text_d.9"));
					}
				}
				break;
			// 금액
			default:
				((Button)findViewById(ViewIds.Btn_Side3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(8));
				break;
		}
		// 확인/취소 버튼
		((LayoutParams)((LinearLayout)findViewById(ViewIds.endLayout)).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
		((Button)findViewById(ViewIds.confirmBtn)).setTypeface(ResourceManager.getFontBold());
		((Button)findViewById(ViewIds.confirmBtn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(7));
		((Button)findViewById(ViewIds.confirmBtn)).setTextColor(Color.rgb(0, 121, 183));
		((Button)findViewById(ViewIds.confirmBtn)).setBackgroundDrawable(ResourceManager.getImage("keypad_ok.9"));
		((Button)findViewById(ViewIds.confirmBtn)).setOnClickListener(confirmListener);
		((Button)findViewById(ViewIds.confirmBtn)).setWidth(CoreUtils.calcResize(284, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.confirmBtn)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		((Button)findViewById(ViewIds.cancelBtn)).setTypeface(ResourceManager.getFontBold());
		((Button)findViewById(ViewIds.cancelBtn)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(7));
		((Button)findViewById(ViewIds.cancelBtn)).setTextColor(Color.rgb(0, 121, 183));
		((Button)findViewById(ViewIds.cancelBtn)).setBackgroundDrawable(ResourceManager.getImage("keypad_cancel.9"));
		((Button)findViewById(ViewIds.cancelBtn)).setOnClickListener(cancelListener);
		((Button)findViewById(ViewIds.cancelBtn)).setWidth(CoreUtils.calcResize(284, CoreUtils.HORIZONTAL));
		((Button)findViewById(ViewIds.cancelBtn)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		
		// The initial quote runs with pendingTarget still 0, so it fills only lastPrice and
		// qtyStep and leaves the entry unchanged; kind "9" skips it.
		if(!args[0].equals("9"))
			requestQuote();
	}
	
	/**
	 * Sets up amount mode. All three lines are shown, the tick buttons are hidden, and the unit
	 * price from args[2] is displayed on the top line and kept in price for calcQty.
	 */
	public void initCalculator()
	{
		findViewById(ViewIds.linearLayout1).setClickable(true);
		findViewById(ViewIds.linearLayout2).setClickable(true);
		findViewById(ViewIds.linearLayout3).setClickable(true);
		
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout1)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(0)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(0)).setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0, 0, 0);
		((TextView)findViewById(ViewIds.layout1_Text)).setTypeface(ResourceManager.getFontBold());
		((TextView)findViewById(ViewIds.layout1_Text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((TextView)findViewById(ViewIds.layout1_Text)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(3)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout1)).getChildAt(3)).setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0, 0, 0);
		((TextView)findViewById(ViewIds.layout2_Text)).setTypeface(ResourceManager.getFontBold());
		((TextView)findViewById(ViewIds.layout2_Text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((TextView)findViewById(ViewIds.layout2_Text)).setTextColor(Color.rgb(255, 255, 255));
		Drawable cancelImage = ResourceManager.getImage("ico_close");
		cancelImage.setBounds(0, 0,  cancelImage.getIntrinsicWidth(),  cancelImage.getIntrinsicHeight());
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setImageDrawable(cancelImage);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setOnClickListener(clearIconListener);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), 0);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setPadding(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		((Button)findViewById(ViewIds.layout2_Btn1)).setVisibility(View.GONE);
		((Button)findViewById(ViewIds.layout2_Btn2)).setVisibility(View.GONE);

		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout3)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(0)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(0)).setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0, 0, 0);
		((TextView)findViewById(ViewIds.layout3_Text)).setTypeface(ResourceManager.getFontBold());
		((TextView)findViewById(ViewIds.layout3_Text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((TextView)findViewById(ViewIds.layout3_Text)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(3)).setTextColor(Color.rgb(186, 211, 231));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout3)).getChildAt(3)).setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		
		// itemCode and price are read only after styling, and args must have at least three
		// elements here.
		itemCode = args[1];
		price = args[2];
		((TextView)findViewById(ViewIds.layout1_Text)).setText(setMask(price));
	}

	/**
	 * Inflates the popup into this view, applies backgrounds, then runs one mode initializer
	 * before initBody. An unknown screenMode skips straight to initBody, which treats it like
	 * amount mode.
	 */
	public View initLayout()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root passed in, which is this view, so the
		// LinearLayout cast holds.
		rootLayout = (LinearLayout)inflater.inflate(LayoutIds.popup_order_calculator, this, true);

		findViewById(ViewIds.linearLayout0).setBackgroundColor(Color.rgb(42, 170, 235));
		findViewById(ViewIds.linearLayout1).setBackgroundDrawable(ResourceManager.getSingleNineImage("keypad_result_d"));
		findViewById(ViewIds.linearLayout3).setBackgroundDrawable(ResourceManager.getSingleNineImage("keypad_result_d"));
		findViewById(ViewIds.linearLayout2_sub).setBackgroundDrawable(ResourceManager.getSingleNineImage("keypad_result_n"));
		
		// This translucent grey fill is the only backdrop, since showPopup sets the window dim
		// amount to 0.
		rootLayout.setBackgroundColor(Color.argb(100, 100, 100, 100));
		
		switch(screenMode)
		{
			// 수량
			case 0: 
				initQty(); 
				break; 
			// 금액
			case 2: 
				initCalculator(); 
				break; 
			// 단가
			case 1: 
				initPrice(); 
				break; 
		}
		
		initBody();
		
		return rootLayout;
	}
	
	/**
	 * Sets up price mode: only the middle line is shown, its tick buttons are wired to the up/down
	 * listeners, and the unit suffix depends on the kind. The 10-character limit is set before the
	 * initial price is shown.
	 */
	public void initPrice()
	{
		findViewById(ViewIds.linearLayout1).setVisibility(View.GONE);
		findViewById(ViewIds.linearLayout3).setVisibility(View.GONE);
		
		findViewById(ViewIds.linearLayout2).setClickable(true);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).topMargin = CoreUtils.calcResize(8, CoreUtils.VERTICAL);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setText("단가");
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0, 0, 0);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).rightMargin = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
		((TextView)findViewById(ViewIds.layout2_Text)).setTypeface(ResourceManager.getFontBold());
		((TextView)findViewById(ViewIds.layout2_Text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((TextView)findViewById(ViewIds.layout2_Text)).setTextColor(Color.rgb(255, 255, 255));
		Drawable cancelImage = ResourceManager.getImage("ico_close");
		cancelImage.setBounds(0, 0,  cancelImage.getIntrinsicWidth(),  cancelImage.getIntrinsicHeight());
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setImageDrawable(cancelImage);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setOnClickListener(clearIconListener);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), 0);
		if(screenMode == 1 && (args[0].equals("5") || args[0].equals("6")))
			((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setText("P");
		else
			((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setText("원");
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setPadding(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		
		((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.HORIZONTAL);
		((Button)findViewById(ViewIds.layout2_Btn1)).setBackgroundDrawable(ResourceManager.getImage("keypad_tickup.9"));
		((Button)findViewById(ViewIds.layout2_Btn1)).setOnClickListener(priceUpListener);
		((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.HORIZONTAL);
		((Button)findViewById(ViewIds.layout2_Btn2)).setBackgroundDrawable(ResourceManager.getImage("keypad_tickdown.9"));
		((Button)findViewById(ViewIds.layout2_Btn2)).setOnClickListener(priceDownListener);
		
		// Set before setText, so the initial price already obeys the shorter limit; a price longer
		// than 10 characters is not displayed.
		maxLength = 10;
		
		itemCode = args[1];
		
		// Without a third argument, price stays empty, so the entry starts blank with the clear
		// icon hidden.
		if(args.length > 2)
			price = args[2];
		
		setText(price);
	}
		
	/**
	 * Sets up quantity mode with only the middle line and plus/minus buttons stepping by qtyStep.
	 */
	public void initQty()
	{
		findViewById(ViewIds.linearLayout1).setVisibility(View.GONE);
		findViewById(ViewIds.linearLayout3).setVisibility(View.GONE);
		
		findViewById(ViewIds.linearLayout2).setClickable(true);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).topMargin = CoreUtils.calcResize(8, CoreUtils.VERTICAL);
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setText("수량");
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(0)).setPadding(CoreUtils.calcResize(17, CoreUtils.HORIZONTAL), 0, 0, 0);
		((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).rightMargin = CoreUtils.calcResize(7, CoreUtils.HORIZONTAL);
		((TextView)findViewById(ViewIds.layout2_Text)).setTypeface(ResourceManager.getFontBold());
		((TextView)findViewById(ViewIds.layout2_Text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
		((TextView)findViewById(ViewIds.layout2_Text)).setTextColor(Color.rgb(255, 255, 255));
		Drawable cancelImage = ResourceManager.getImage("ico_close");
		cancelImage.setBounds(0, 0,  cancelImage.getIntrinsicWidth(),  cancelImage.getIntrinsicHeight());
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setImageDrawable(cancelImage);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setOnClickListener(clearIconListener);
		((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setPadding(CoreUtils.calcResize(10, CoreUtils.HORIZONTAL), 0, CoreUtils.calcResize(8, CoreUtils.HORIZONTAL), 0);
		if(screenMode == 0 && (args[0].equals("5") || args[0].equals("6")))
			((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setText("계약");
		else
			((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setText("주");
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTypeface(ResourceManager.getFont());
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setTextColor(Color.rgb(184, 201, 216));
		((TextView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(4)).setPadding(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
		
		((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
		((Button)findViewById(ViewIds.layout2_Btn1)).setBackgroundDrawable(ResourceManager.getImage("keypad_plus"));
		((Button)findViewById(ViewIds.layout2_Btn1)).setOnClickListener(priceUpListener);
		((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
		((Button)findViewById(ViewIds.layout2_Btn2)).setBackgroundDrawable(ResourceManager.getImage("keypad_minus"));
		((Button)findViewById(ViewIds.layout2_Btn2)).setOnClickListener(priceDownListener);

		// The entry starts from args[2], but itemCode and the order price used by the quantity
		// requests come from args[5] and args[6].
		itemCode = args[5];
		price = args[6];
		
		setText(args[2]);
	}
	
	/**
	 * Must not be called before showPopup or after the popup is dismissed, because dialog is null
	 * then.
	 */
	public boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	/**
	 * Handles server messages for this view's transactions: it clears the wait cursor, shows
	 * toasts, and resets the entry when the message concerns an outstanding quantity request.
	 */
	@Override
	public void onMessageData(MessageData msg)
	{
		// 로딩화면 중지 
		formManager.getTopFormManager().removeWaitCursor();
		
		if (msg.getRqID() == requestId)
		{			
			String str = msg.getMessageCode().substring(0, 5);
			// A message for the current request is shown unless its text starts with "00221" or
			// its code starts with "00000" or "00010". Both strings need at least five characters,
			// or substring throws.
			if (!msg.getMessage().substring(0, 5).equals("00221") && 
					!str.equals("00000") && !str.equals("00010"))
			{
				Toast.makeText(context, msg.getMessageCode() + ":" + msg.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
		// This check ignores the request id and the message code, so any message whose text does
		// not start with "00221" is also shown here.
		if(!msg.getMessage().substring(0, 5).equals("00221"))
				Toast.makeText(context, msg.getMessageCode() + ":" + msg.getMessage(), Toast.LENGTH_SHORT).show();
		// A message about the outstanding quantity request ends the wait and sets the entry to
		// "0". Quote requests do not set waitingRequestId, so their messages do not reach this
		// branch.
		if (waitingRequestId == msg.getRqID())
		{
			waitingRequestId = -1;
			setText("0");
		}
		Log.e("onMessageData", "msg:"+msg.getMessage());
	}
	
	/**
	 * Raw packet notifications need no handling in this view.
	 */
	@Override
	public void onRecvPacket(int packetType, int packetID)
	{
	}
	
	/**
	 * Only the wait cursor is cleared; waitingRequestId and the entry are left as they are.
	 */
	@Override
	public void onReleaseData(int rqId)
	{
		// 로딩화면 중지
		formManager.getTopFormManager().removeWaitCursor();
	}
	
	@Override
	public void onRequestData(RequestTranData tran)
	{
		// Replies whose id is not the latest requestId are dropped, so the reply to an earlier
		// request cannot overwrite a newer result.
		if (tran.getRqID() == requestId)
		{
			// 로딩화면 중지 
			formManager.getTopFormManager().removeWaitCursor();
			
			// Each block is decoded by position: skipData and seek move past fields and
			// getStringNE reads fixed-width text, so every offset must match the reply layout
			// exactly.
			PacketBuffer recvBuffer = new PacketBuffer(tran.getData(), tran.getDataLength());
			recvBuffer.setAttrUse(true);
			
			if (tran.getBlockName().equals("E1110OutBlock"))
			{
				recvBuffer.skipData(1);
				recvBuffer.skipData(6);
				recvBuffer.skipData(13);
				
				// After skipping 1 + 6 + 13 = 20 leading bytes, the 7-character current price is
				// stored in lastPrice, whatever the target.
				lastPrice = recvBuffer.getStringNE(7).trim(); // 현재가
				
				recvBuffer.seek(58, 1);
				
				String lotQty = recvBuffer.getStringNE(7).trim();
				
				recvBuffer.seek(33, 1);
				
				String settAbleQty = recvBuffer.getStringNE(7).trim();
				
				// pendingTarget picks the value that replaces the entry: 1 takes lotQty, 2 takes
				// lastPrice and 3 takes settAbleQty; 0 leaves the entry as it is.
				if (pendingTarget == 1)
				{					
					setText(lotQty);
				}
				else if (pendingTarget == 2)
				{
					setText(lastPrice);
				}
				else if (pendingTarget == 3)
				{
					setText(settAbleQty);
				}
				// qtyStep is refreshed from the item's market type on every quote reply, including
				// the initial one.
				getQtyStep();
			}
			else if (tran.getBlockName().equals("E1111OutBlock"))
			{
				// In this block the two 9-character values come first and the price follows 8
				// bytes later, the reverse of the E1110 order.
				recvBuffer.seek(46, 1);
				
				String lotQty = recvBuffer.getStringNE(9).trim();
				String settAbleQty = recvBuffer.getStringNE(9).trim();
				
				recvBuffer.skipData(8);								
				
				lastPrice = recvBuffer.getStringNE(9).trim(); // 현재가
				if (pendingTarget == 1)
				{
					setText(lotQty);                
				}
				else if (pendingTarget == 2)
				{
					setText(lastPrice);
				}
				else if (pendingTarget == 3)
				{
					setText(settAbleQty);
				}
				getQtyStep();
			}		
			else if (tran.getBlockName().equals("E5100OutBlock"))
			{
				recvBuffer.skipData(1);
				recvBuffer.skipData(6);
				recvBuffer.skipData(40);
				
				lastPrice = recvBuffer.getStringNE(7).trim(); // 현재가
				recvBuffer.seek(90, 1);
				
				String settAbleQty = recvBuffer.getStringNE(7).trim();
				
				// E5100 offers nothing for target 1 and returns before getQtyStep; initBody
				// disables side button 1 for args[0] "2", the kind that uses this block.
				if (pendingTarget == 1)
				{
					return;
				}		
				if (pendingTarget == 2)
				{
					setText(lastPrice);
				}
				else if (pendingTarget == 3)
				{
					setText(settAbleQty);
				}
				getQtyStep();
			}
			else if (tran.getBlockName().equals("E1644OutBlock"))
			{
				recvBuffer.skipData(4);
				recvBuffer.skipData(12);
				
				// The 5-character price is in hundredths, so "1255" is shown as 12.55 when target
				// 2 is active.
				lastPrice = recvBuffer.getStringNE(5).trim(); // 현재가
				
				// Only target 2, set by the single visible side button for "5" and "6", updates
				// the entry; targets 1 and 3 return before getQtyStep.
				if (pendingTarget == 1)
				{
					return;
				}		
				if (pendingTarget == 2)
				{
					float p = Float.parseFloat(lastPrice);
					p /= 100;
					
					setText(String.valueOf(p));
				}
				else if (pendingTarget == 3)
				{
					return;
				}
				getQtyStep();
			}
			else if (tran.getBlockName().equals("E1645OutBlock"))
			{
				// Handled like E1644 after skipping 8 + 14 = 22 bytes.
				recvBuffer.skipData(8);
				recvBuffer.skipData(14);
				
				lastPrice = recvBuffer.getStringNE(5).trim(); // 현재가
				
				if (pendingTarget == 1)
				{
					return;
				}		
				if (pendingTarget == 2)
				{
					float p = Float.parseFloat(lastPrice);
					p /= 100;
					
					setText(String.valueOf(p));
				}
				else if (pendingTarget == 3)
				{
					return;
				}
				getQtyStep();
			}
			else if (tran.getBlockName().equals("E2737OutBlock"))
			{
				// The cash quantity is a 14-character field read after seek(203, 1), with a
				// further seek(30, 1) when orderFlag is not "0". Long.parseLong needs it to hold
				// only digits, with an optional sign.
				recvBuffer.seek(203, 1);
				long ableQty;
				
				if(orderFlag.equals("0"))
					ableQty = Long.parseLong(recvBuffer.getStringNE(14));
				else
				{
					recvBuffer.seek(30, 1);
					ableQty = Long.parseLong(recvBuffer.getStringNE(14));
				}
				
				setText(String.valueOf(ableQty));
				Toast.makeText(getContext(), price+"원으로 주문가능한 현금가능수량입니다.", Toast.LENGTH_SHORT);
				
				// A successful parse clears the outstanding id, so a later message for it no
				// longer resets the entry.
				waitingRequestId = -1;
			}
			else if (tran.getBlockName().equals("E3813OutBlock"))
			{
				// The maximum buy quantity is a 12-character field after 6 skipped bytes.
				recvBuffer.skipData(6);
		                      		
				long maxBuyCount = Long.parseLong(recvBuffer.getStringNE(12));
				setText(String.valueOf(maxBuyCount));
				
				waitingRequestId = -1;
			}
			else if(tran.getBlockName().equals("E8221OutBlock"))
			{
				// requestKind selects one of three 14-character fields spaced 15 bytes apart, at
				// 241, 256 and 271; any other value reads from the current position.
				if(requestKind == 1) // 신규가능
					recvBuffer.skipData(241);
				else if(requestKind == 2) // 청산가능
					recvBuffer.skipData(256);
				else if(requestKind == 3) // 총가능
					recvBuffer.skipData(271);
				
				long qty = Long.parseLong(recvBuffer.getStringNE(14));
				setText(String.valueOf(qty));
				
				waitingRequestId = -1;
			}
		}
	}
	
	/**
	 * Only removes the wait cursor; the entry and waitingRequestId stay as they were.
	 */
	@Override
	public void onRequestTimeout(int rqID)
	{
		// 로딩화면 중지 
		formManager.getTopFormManager().removeWaitCursor();
	}
	
	/**
	 * Shows every system error's code and message, with none of the filtering that onMessageData
	 * applies.
	 */
	@Override
	public void onSystemError(MessageData msg)
	{
		// 로딩화면 중지 
		formManager.getTopFormManager().removeWaitCursor();
		
		Toast.makeText(context, msg.getMessageCode() + ":" + msg.getMessage(), Toast.LENGTH_SHORT).show();
		Log.e("onSystemError", "msg:"+msg.getMessage());
	}

	
	/**
	 * Strips commas only, so "1,234,567" becomes "1234567" and a decimal point is kept.
	 */
	public String removeMask(String str)
	{
		return str.replaceAll(",", "");
	}
	
	/**
	 * Resizes the keypad, delete, side and confirm/cancel buttons. The argument is the orientation
	 * value from resetPopupSize; only when it is 2 does the calculator mode choose between the
	 * compact amount-mode sizes and the larger ones.
	 */
	public void resetBody(int screenMode)
	{
		Button[] buttons = new Button[12];
		buttons[0] = (Button)findViewById(ViewIds.Btn_1);
		buttons[1] = (Button)findViewById(ViewIds.Btn_2);
		buttons[2] = (Button)findViewById(ViewIds.Btn_3);
		buttons[3] = (Button)findViewById(ViewIds.Btn_4);
		buttons[4] = (Button)findViewById(ViewIds.Btn_5);
		buttons[5] = (Button)findViewById(ViewIds.Btn_6);
		buttons[6] = (Button)findViewById(ViewIds.Btn_7);
		buttons[7] = (Button)findViewById(ViewIds.Btn_8);
		buttons[8] = (Button)findViewById(ViewIds.Btn_9);
		buttons[9] = (Button)findViewById(ViewIds.Btn_0);
		buttons[10] = (Button)findViewById(ViewIds.Btn_00);
		buttons[11] = (Button)findViewById(ViewIds.Btn_000);
		
		// 숫자 버튼
		if(screenMode == 2)
		{
			// this.screenMode is the calculator mode, while the parameter of the same name carries
			// the orientation value.
			if(this.screenMode == 2)
			{
				for(int i = 0; i < 12; i++)
				{
					buttons[i].setWidth(CoreUtils.calcResize(110, CoreUtils.HORIZONTAL));
					buttons[i].setHeight(CoreUtils.calcResize(52, CoreUtils.VERTICAL));
				}
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(0).getLayoutParams()).height = CoreUtils.calcResize(52, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(1).getLayoutParams()).height = CoreUtils.calcResize(52, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(2).getLayoutParams()).height = CoreUtils.calcResize(52, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(3).getLayoutParams()).height = CoreUtils.calcResize(52, CoreUtils.VERTICAL);
				
				// 삭제 버튼
				((Button)findViewById(ViewIds.Btn_Del)).setWidth(CoreUtils.calcResize(110, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Del)).setHeight(CoreUtils.calcResize(52, CoreUtils.VERTICAL));
				
				// 옵션 버튼 1, 2, 3
				((Button)findViewById(ViewIds.Btn_Side1)).setWidth(CoreUtils.calcResize(110, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side1)).setHeight(CoreUtils.calcResize(52, CoreUtils.VERTICAL));		
				((Button)findViewById(ViewIds.Btn_Side2)).setWidth(CoreUtils.calcResize(110, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side2)).setHeight(CoreUtils.calcResize(52, CoreUtils.VERTICAL));		
				((Button)findViewById(ViewIds.Btn_Side3)).setWidth(CoreUtils.calcResize(110, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side3)).setHeight(CoreUtils.calcResize(52, CoreUtils.VERTICAL));
				
				((LayoutParams)((LinearLayout)findViewById(ViewIds.endLayout)).getLayoutParams()).height = CoreUtils.calcResize(62, CoreUtils.VERTICAL);
				// 확인/취소 버튼
				((Button)findViewById(ViewIds.confirmBtn)).setWidth(CoreUtils.calcResize(245, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.confirmBtn)).setHeight(CoreUtils.calcResize(62, CoreUtils.VERTICAL));
				
				((Button)findViewById(ViewIds.cancelBtn)).setWidth(CoreUtils.calcResize(245, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.cancelBtn)).setHeight(CoreUtils.calcResize(62, CoreUtils.VERTICAL));
			}
			else
			{
				for(int i = 0; i < 12; i++)
				{
					buttons[i].setWidth(CoreUtils.calcResize(116, CoreUtils.HORIZONTAL));
					buttons[i].setHeight(CoreUtils.calcResize(71, CoreUtils.VERTICAL));
				}
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(0).getLayoutParams()).height = CoreUtils.calcResize(71, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(1).getLayoutParams()).height = CoreUtils.calcResize(71, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(2).getLayoutParams()).height = CoreUtils.calcResize(71, CoreUtils.VERTICAL);
				((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(3).getLayoutParams()).height = CoreUtils.calcResize(71, CoreUtils.VERTICAL);
				
				// 삭제 버튼
				((Button)findViewById(ViewIds.Btn_Del)).setWidth(CoreUtils.calcResize(130, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Del)).setHeight(CoreUtils.calcResize(71, CoreUtils.VERTICAL));
				
				// 옵션 버튼 1, 2, 3
				((Button)findViewById(ViewIds.Btn_Side1)).setWidth(CoreUtils.calcResize(130, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side1)).setHeight(CoreUtils.calcResize(71, CoreUtils.VERTICAL));		
				((Button)findViewById(ViewIds.Btn_Side2)).setWidth(CoreUtils.calcResize(130, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side2)).setHeight(CoreUtils.calcResize(71, CoreUtils.VERTICAL));		
				((Button)findViewById(ViewIds.Btn_Side3)).setWidth(CoreUtils.calcResize(130, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.Btn_Side3)).setHeight(CoreUtils.calcResize(71, CoreUtils.VERTICAL));
				
				((LayoutParams)((LinearLayout)findViewById(ViewIds.endLayout)).getLayoutParams()).height = CoreUtils.calcResize(79, CoreUtils.VERTICAL);
				// 확인/취소 버튼
				((Button)findViewById(ViewIds.confirmBtn)).setWidth(CoreUtils.calcResize(243, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.confirmBtn)).setHeight(CoreUtils.calcResize(84, CoreUtils.VERTICAL));
				
				((Button)findViewById(ViewIds.cancelBtn)).setWidth(CoreUtils.calcResize(243, CoreUtils.HORIZONTAL));
				((Button)findViewById(ViewIds.cancelBtn)).setHeight(CoreUtils.calcResize(84, CoreUtils.VERTICAL));
			}
		}
		else
		{
			// Any other orientation value restores the sizes that initBody first applied.
			for(int i = 0; i < 12; i++)
			{
				buttons[i].setWidth(CoreUtils.calcResize(132, CoreUtils.HORIZONTAL));
				buttons[i].setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
			}
			((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(0).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(1).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(2).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.bodyLayout)).getChildAt(3).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
			
			// 삭제 버튼
			((Button)findViewById(ViewIds.Btn_Del)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.Btn_Del)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
			
			// 옵션 버튼 1, 2, 3
			((Button)findViewById(ViewIds.Btn_Side1)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.Btn_Side1)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));		
			((Button)findViewById(ViewIds.Btn_Side2)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.Btn_Side2)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));		
			((Button)findViewById(ViewIds.Btn_Side3)).setWidth(CoreUtils.calcResize(152, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.Btn_Side3)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
			
			((LayoutParams)((LinearLayout)findViewById(ViewIds.endLayout)).getLayoutParams()).height = CoreUtils.calcResize(76, CoreUtils.VERTICAL);
			// 확인/취소 버튼
			((Button)findViewById(ViewIds.confirmBtn)).setWidth(CoreUtils.calcResize(284, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.confirmBtn)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
			
			((Button)findViewById(ViewIds.cancelBtn)).setWidth(CoreUtils.calcResize(284, CoreUtils.HORIZONTAL));
			((Button)findViewById(ViewIds.cancelBtn)).setHeight(CoreUtils.calcResize(76, CoreUtils.VERTICAL));
		}
	}
	
	/**
	 * Sets all three result lines to a height of 57 for orientation value 2, and back to the
	 * initCalculator height of 84 otherwise.
	 */
	public void resetCalculator(int screenMode)
	{		
		if(screenMode == 2)
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout1)).getLayoutParams()).height = CoreUtils.calcResize(57, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(57, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout3)).getLayoutParams()).height = CoreUtils.calcResize(57, CoreUtils.VERTICAL);
		}
		else
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout1)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout3)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
		}
	}
	
	/**
	 * Re-sizes the whole popup for the orientation value that showPopup takes from
	 * CoreUtils.getScreenOrientation(). It uses rootLayout and dialog, so it can only run after
	 * initLayout and after showPopup has created the dialog.
	 */
	public void resetPopupSize(int screenMode)
	{
		rootLayout.setBackgroundColor(Color.argb(100, 100, 100, 100));
		
		// Value 2 passes true to the CoreUtils width and height helpers and lays the base out
		// horizontally with a fixed-width first column; other values pass false and stack the
		// parts vertically.
		if(screenMode == 2)
			rootLayout.setLayoutParams(new LayoutParams(CoreUtils.GetHandsetWidth(true), CoreUtils.GetScreenHeight(true)));
		else
			rootLayout.setLayoutParams(new LayoutParams(CoreUtils.GetHandsetWidth(false), CoreUtils.GetScreenHeight(false)));
	
		// The switch uses the field, the calculator mode, to choose which lines to resize, and
		// passes the orientation value on.
		switch(this.screenMode)
		{
			// 수량
			case 0: 
				resetQty(screenMode); 
				break; 
			// 금액
			case 2: 
				resetCalculator(screenMode); 
				break; 
			// 단가
			case 1: 
				resetPrice(screenMode); 
				break;
		}
		
		resetBody(screenMode);
		
		if(screenMode == 2)
		{
			((LinearLayout)findViewById(ViewIds.baseLayout)).setOrientation(LinearLayout.HORIZONTAL);
			findViewById(ViewIds.linearLayout0).setLayoutParams(new LayoutParams(CoreUtils.calcResize(506, CoreUtils.HORIZONTAL), LayoutParams.WRAP_CONTENT));
			dialog.resetPopupSize(rootLayout, CoreUtils.GetHandsetWidth(true), CoreUtils.GetScreenHeight(true), screenMode);
		}
		else
		{
			((LinearLayout)findViewById(ViewIds.baseLayout)).setOrientation(LinearLayout.VERTICAL);
			findViewById(ViewIds.linearLayout0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			dialog.resetPopupSize(rootLayout, CoreUtils.GetHandsetWidth(false), CoreUtils.GetScreenHeight(false), screenMode);
		}
	}

	/**
	 * Resizes the price line and its tick buttons: height 91, sub-line width 371 and button width
	 * 61 for orientation 2, otherwise 84, 415 and 73.
	 */
	public void resetPrice(int screenMode)
	{
		if(screenMode == 2)
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).width = CoreUtils.calcResize(371, CoreUtils.HORIZONTAL);
			
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(61, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(61, CoreUtils.VERTICAL);
		}
		else
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).width = CoreUtils.calcResize(415, CoreUtils.HORIZONTAL);
			
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
		}
	}
	
	/**
	 * Applies the same sizes as resetPrice to the quantity line and its plus/minus buttons.
	 */
	public void resetQty(int screenMode)
	{
		if(screenMode == 2)
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).width = CoreUtils.calcResize(371, CoreUtils.HORIZONTAL);
			
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).height = CoreUtils.calcResize(91, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(61, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(61, CoreUtils.VERTICAL);
		}
		else
		{
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2)).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getLayoutParams()).width = CoreUtils.calcResize(415, CoreUtils.HORIZONTAL);
			
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).height = CoreUtils.calcResize(84, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn1).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
			((LayoutParams)findViewById(ViewIds.layout2_Btn2).getLayoutParams()).width = CoreUtils.calcResize(73, CoreUtils.VERTICAL);
		}
	}
	
	/**
	 * Formats a non-zero decimal entry with fuOpMask; setText is its only caller.
	 */
	public String setFuOpMask(String str)
	{
		return fuOpMask.getMaskData(str);
	}
	
	/**
	 * Unmasked counterpart of setText, used for "5" and "6" key input. It keeps the same
	 * clear-icon and length rules, so a partly typed "12." stays exactly as typed.
	 */
	public void setFuOpText(String str)
	{
		if(str.equals(""))
			((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setVisibility(View.GONE);
		else
			((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setVisibility(View.VISIBLE);
	
		// The icon visibility is updated before this check, so an over-long value still shows the
		// icon while the old text stays on screen.
		if(str.length() > maxLength) return;
	
		((TextView)findViewById(ViewIds.layout2_Text)).setText(str);	
	}
	
	/**
	 * Formats with priceMask for the entry, the quantity line and the amount-mode price line.
	 */
	public String setMask(String price)
	{
		return priceMask.getMaskData(price);
	}
	
	/**
	 * Main writer of the entry line. It toggles the clear icon, enforces maxLength on the unmasked
	 * text, applies the mask, and writes the line that getText reads back.
	 */
	public void setText(String str)
	{
		if(str.equals(""))
			((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setVisibility(View.GONE);
		else
			((ImageView)((LinearLayout)findViewById(ViewIds.linearLayout2_sub)).getChildAt(3)).setVisibility(View.VISIBLE);
	
		if(str.length() > maxLength) return; // limit
	
		// In price mode for "5" and "6", a non-zero value uses the decimal mask, and zero or empty
		// falls back to priceMask. Float.valueOf throws if the text is not numeric.
		if(screenMode == 1 && (args[0].equals("5") || args[0].equals("6")))
		{
			if(	(str != null) && (str.length() > 0) && (Float.valueOf(str) != 0) )
				str = setFuOpMask(str);
			else
				str = setMask(str);
		}
		else
			str = setMask(str);

		((TextView)findViewById(ViewIds.layout2_Text)).setText(str);	
	}
	
	/**
	 * Moves a decimal price one tick by working in hundredths: the entry becomes an integer count
	 * of hundredths, is stepped, and is written back divided by 100. Any exception, such as an
	 * unparsable entry, is swallowed and the display stays as it was.
	 */
	public void settingFuOpHoga(boolean plusPrice)
	{
		try
		{
			String str = getText();
			float value = 0;
			if(!str.equals(""))
			{
				if(str.contains("."))
				{
					// The point is removed and the scale is repaired from the number of digits
					// after it: "2.5" gives 25 x 10 = 250, "2.55" gives 255, and "2." gives 2 x
					// 100 = 200.
					int index = str.indexOf(".");
					String temp = str.replace(".", "");
					value = Float.parseFloat(temp);
					if(temp.length() - index == 1)
					{
						value *= 10;
					}
					else if(temp.length() - index == 0)
					{
						value *= 100;
					}
					// From 1000 hundredths up, the value is first truncated to a multiple of 5, so
					// 1237 becomes 1235.
					if(value >= 1000)
					{
						for(int i=1; i<5; i++)
						{
							if(value % 5 == i)
								value = value - i;
						}
					}
				}
				else
				{
					value = Float.parseFloat(str);
					value *= 100;
				}
				// At or above 1000 hundredths the tick is 5. Below that, "6" uses 1, and otherwise
				// priceStep keeps its current value.
				if(value >= 1000)
					priceStep = 5;
				else if(args[0].equals("6") && value < 1000)
				{
					priceStep = 1;
				}
			}
			if(plusPrice)
			{
				value += priceStep;
			}
			else
			{
				// Moving down from exactly 1000 for "6" uses a tick of 1, so 10.00 goes to 9.99
				// rather than 9.95.
				if(args[0].equals("6") && value == 1000)
				{
					priceStep = 1;
				}
				value -= priceStep;
			}
			if(value<=0)
				value = 0;
			// Written back as a float divided by 100, e.g. 1240 becomes "12.4"; a negative result
			// has already been clamped to 0.
			setText(String.valueOf(value/100));
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Steps an integer price by the tick getPriceStep picks for the current value and direction,
	 * then clamps at 0. For an ordinary item, 4,995 up becomes 5,000, and the next press gives
	 * 5,010.
	 */
	public void settingHoga(boolean plusPrice)
	{
		String str = getText();
		long value = str.equals("") ? 0 : Long.valueOf(str);
		
		getPriceStep(plusPrice);
		
		if (plusPrice)
			value += priceStep;
		else
			value -= priceStep;

		if (value <= 0)
			value = 0;
		
		setText(String.valueOf(value));
	}
	
	/**
	 * Steps the quantity by qtyStep and clamps at 0, without rounding to the step: with qtyStep
	 * 10, 5 down gives 0 and 5 up gives 15.
	 */
	public void settingQty(boolean plusPrice)
	{
		String str = getText();
		long value = str.equals("") ? 0 : Long.valueOf(str);

		if (plusPrice)
			value += qtyStep;
		else
			value -= qtyStep;

		if (value <= 0)
			value = 0;
		
		setText(String.valueOf(value));
	}
	
	/**
	 * Creates and shows the dialog. initLayout builds the content first, then resetPopupSize
	 * adjusts it for the current orientation, which needs the dialog to exist. Window dimming is
	 * turned off, and the dismiss listener undoes the popup's shared state.
	 */
	public void showPopup()
	{
		if(dialog != null)
			dialog = null;
		
		dialog = new CtlCustomDialog.Builder(getContext()).create(initLayout(), CoreUtils.GetHandsetWidth(false), CoreUtils.GetScreenHeight(false), 0, 2);
        
        resetPopupSize(CoreUtils.getScreenOrientation());

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A dim amount of 0 leaves the screen behind undimmed; the root layout's grey background
        // supplies the shade instead.
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        
        dialog.show();
        
        // A dismiss listener fires however the dialog closes, so this cleanup covers confirm,
        // cancel and any other dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
        	@Override
        	public void onDismiss(DialogInterface dialog)
			{
        		if (formManager != null && formManager.getLayout() != null)
				{
					// Passes false to setBlockEvent on the caller's layout, when a FormManager and
					// its layout exist.
					formManager.getLayout().setBlockEvent(false);
				}
        		
        		// Clearing instance and dialog makes getInstance return null, and makes isShowing
        		// unusable until showPopup runs again.
        		instance = null;
        		OrderCalculatorView.this.dialog = null;
        		NetSession.clearTranRequest(OrderCalculatorView.this);
			}			
		});
	}
}
