/*
 * Builds and runs the chart screen's top toolbar by adding buttons, a code field, labels and
 * popups to the RelativeLayout container passed in. init() chooses one of two layouts by
 * ChartUtil.deviceMode, and each layout places views left to right by advancing a running nextLeft
 * offset. Several buttons pair a touch listener, which flips a static ChartUtil flag on
 * ACTION_DOWN and closes open popups, with a click listener that opens a popup only while that
 * flag is set. The code field, period button and count button get their text through Handlers
 * created during layout, so init() must run before setCodeName, setPeriodName or onTouchEvent. The
 * code field requests chart data through ChartUtil.sendTR when six characters are typed or Enter
 * is pressed.
 */
package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import app.chart.comp.CodeHandlerView;
import app.chart.comp.CodeHelperView;
import app.chart.comp.SignalListView;
import drfn.chartview.util.ChartUtil;
import kr.co.velrorel.conds.view.CondMngTreeAdapter;

public class ToolbarView extends View implements OnTouchListener, OnClickListener {
	/**
	 * Owning chart screen; receives the sync, crossline and toolbar calls made by the listeners,
	 * and its _chart supplies the numbers shown on the count button.
	 */
	ChartBase mainFrame;
	Context context;

	/**
	 * Left edge of the 8001 button saved when compare mode is turned on, so
	 * showCompareChartUI(false) can rebuild the original positions from it.
	 */
	int savedLeft = 0;
	/**
	 * The two labels and two checkboxes are created only by setHoneyCombUI; after setUI they stay
	 * null, which is why showSyncButton checks stockLabel first.
	 */
	TextView stockLabel;
	CheckBox jongmokCheck;
	TextView periodLabel = null;
	CheckBox jugiCheck = null;

	/**
	 * Stock code stored by setProperties; setCodeName trims it and passes it to item.
	 */
	String code = "";
	/**
	 * Created by whichever layout method init() calls; onTouchEvent and the keyboard-hiding
	 * listeners read its window token.
	 */
	EditText codeInput;
	/**
	 * Each Handler is built with the no-argument constructor inside a layout method, so
	 * handleMessage runs on the Looper of the thread that ran init(); all three are null until
	 * then.
	 */
	Handler codeHandler;
	Handler countHandler;
	Handler periodHandler;
	/**
	 * Reused reference for each new button during layout; once layout finishes it refers only to
	 * the last button created.
	 */
	Button toolButton;
	Button periodButton;
	Button countButton;
	/**
	 * Optional receiver of the trimmed code in setCodeName; skipped while null.
	 */
	public CodeHandlerView item;

	/**
	 * Scratch field reassigned to a fresh LayoutParams before every setLayoutParams call, so each
	 * view keeps its own instance even though the field is shared.
	 */
	RelativeLayout.LayoutParams layoutParams;

	/**
	 * Parent that receives every toolbar view and popup; findViewById on it is how
	 * showCompareChartUI locates buttons by id.
	 */
	RelativeLayout container;

	/**
	 * Each holds the most recent popup built by setSaveload or showPeriodUI; a new popup replaces
	 * the reference without removing the old view.
	 */
	LinearLayout saveloadLayout;
	LinearLayout periodLayout;

	public void setIsOutput(boolean isOutput) {
	}

	public void setItemSelectorMaxlength(int n) {
	}

	public void setBase(CondMngTreeAdapter tBase) {
	}

	/**
	 * Only stores the references; no views exist until init() is called.
	 */
	public ToolbarView(ChartBase ctx, Context tContext,
	                   RelativeLayout tContainer) {
		super(tContext);
		this.mainFrame = ctx;
		this.context = tContext;
		this.container = tContainer;

	}

	/**
	 * Stores the typed text in the shared ChartUtil.symbol before sending, so the request path can
	 * read it. In compare mode the symbol itself is passed as the request name; otherwise the
	 * fixed stock chart request is sent.
	 */
	private void requestSymbol(String textString) {
		ChartUtil.symbol = textString.toString();
		if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART)
			ChartUtil.sendTR(ChartUtil.symbol);
		else
			ChartUtil.sendTR(ChartUtil.TR_CHART_STOCK);
	}

	/**
	 * Builds "viewNum/count" from the chart's view and data managers, e.g. 120 visible of 500
	 * loaded gives "120/500". Returns an empty string while mainFrame._chart is null.
	 */
	private String getCountText() {
		String countText = "";
		if (mainFrame._chart != null)
			countText = mainFrame._chart._cvm.getViewNum() + "/"
					+ mainFrame._chart._cdm.getCount();

		return countText;
	}

	/**
	 * Chooses the tablet layout only when deviceMode equals "honeycomb"; any other value,
	 * including null, falls through to setUI.
	 */
	public void init() {
		if ("honeycomb".equals(ChartUtil.deviceMode))
			setHoneyCombUI();
		else
			setUI();
	}

	/**
	 * Shared click handler for buttons registered with setOnClickListener(this); it dispatches on
	 * the ids given in the layout methods, and any id without a case does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case 1009: {
				// isSignalBtnState was already flipped by the button's touch listener on
				// ACTION_DOWN, so this click opens the list only on the press that turned the flag
				// on; the press that turns it off just leaves the popup closed.
				if (!ChartUtil.isSignalBtnState) {
					return;
				} else {
					LinearLayout lL = new LinearLayout(context);
					lL.setTag(ChartUtil.SIGNAL_LAYOUT);
					lL.setFocusable(true);
					// Popup of 220 by 120 scaled units placed just below the pressed button, whose
					// bottom edge is getTop() plus getHeight().
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(220),
							(int) ChartUtil.getPixel(120));
					layoutParams.leftMargin = (int) ChartUtil.getPixel(8);
					layoutParams.topMargin = v.getTop() + v.getHeight();
					lL.setLayoutParams(layoutParams);
					// The list view gets the wrapping layout it lives in; the wrapper's tag lets
					// other code find it by tag.
					View signalView = new SignalListView(context, lL);
					signalView.setTag("signalView");
					lL.addView(signalView);
					container.addView(lL);
				}

			}
			break;
			case 1010: {
				if (!ChartUtil.isHistoryBtnState) {
					return;
				} else {
					// Same flag pattern as the signal case: a 428 by 36 strip under the button,
					// offset by the shared ChartUtil.mainLeftMargin.
					LinearLayout lL = new LinearLayout(context);
					lL.setTag(ChartUtil.HISTORY_LAYOUT);
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(428),
							(int) ChartUtil.getPixel(36));
					layoutParams.leftMargin = ChartUtil.mainLeftMargin;
					layoutParams.topMargin = v.getTop() + v.getHeight();
					layoutParams.bottomMargin = (int) ChartUtil.getPixel(5);
					lL.setLayoutParams(layoutParams);
					HistoryView historyView = new HistoryView(context, lL);
					historyView.setTag("historyView");
					// setParent comes before addHistoryItem so the history view can reach the
					// chart screen while it adds its entry.
					historyView.setParent(mainFrame);
					lL.addView(historyView);
					historyView.addHistoryItem();
					container.addView(lL);
				}
			}
			break;
			case 5010: {
				// Shows a notice first, then covers the whole chart area with a helper layer on
				// every click; this case has no flag check.
				ChartUtil.showMessage(context, "종목코드창이 실행됩니다.");

				{
					RelativeLayout rl = new RelativeLayout(context);
					rl.setTag("codeHelperLayout");
					rl.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					rl.setFocusable(true);
					// layout() gives the layer and helper bounds equal to the chart size right
					// away, before the container's next layout pass.
					rl.layout(0, 0, ChartUtil.chartWidth,
							ChartUtil.chartHeight);
					CodeHelperView codeHelperView = new CodeHelperView(
							context, rl);
					codeHelperView.setTag("codeHelperView");
					codeHelperView.setParent(mainFrame);
					codeHelperView.layout(0, 0, ChartUtil.chartWidth,
							ChartUtil.chartHeight);
					rl.addView(codeHelperView);
					container.addView(rl);
				}
			}
			break;
			case 8010: { //countAdd
				// This button has no touch listener, so the click toggles isSetinquiryBtnState
				// itself: off to on adds an empty right-aligned panel, on to off closes all open
				// views.
				if (!ChartUtil.isSetinquiryBtnState) {
					ChartUtil.isSetinquiryBtnState = true;
					final LinearLayout lL = new LinearLayout(context);
					lL.setTag(ChartUtil.SETINQUIRYVIEW_LAYOUT);
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(150),
							(int) ChartUtil.getPixel(267));
					// A fixed 50-pixel top offset, not passed through getPixel like the other
					// sizes.
					layoutParams.topMargin = 50;
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lL.setLayoutParams(layoutParams);
					container.addView(lL);
				} else {
					ChartUtil.isSetinquiryBtnState = false;
					ChartUtil.closeAllView();
				}
			} //countAdd
			break;
			case 8011: {
				ChartUtil.removeChart();
			}
			break;
			case 9002: {
				// Count button toggle between the full view and the normal view. Turning on saves
				// the current view number in preViewNum, then setOnePage(1); turning off calls
				// setOnePage(0). The chart is reset in both cases so the new setting is drawn.
				ChartUtil.doubleTouchToggle = !ChartUtil.doubleTouchToggle;
				String content = ChartUtil.doubleTouchToggle ? "전체보기 모드입니다.."
						: "기본보기 복원합니다..";
				ChartUtil.showMessage(context, content);
				if (ChartUtil.doubleTouchToggle) {
					ChartUtil._neoChart._cvm.preViewNum = ChartUtil._neoChart._cvm
							.getViewNum();
					ChartUtil._neoChart._cvm.setOnePage(1);
				} else {
					ChartUtil._neoChart._cvm.setOnePage(0);
				}
				ChartUtil._neoChart.reset();
			}
			break;
		}
	}

	/**
	 * Returns false for every action, so touch handling continues normally for any view this is
	 * attached to.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		}
		return false;
	}

	/**
	 * Any touch on this view hides the soft keyboard opened by the code field and consumes the
	 * event. codeInput must already exist, so init() has to have run.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		return true;
	}

	/**
	 * Shows the shared ChartUtil.codeName through setCodeName.
	 */
	public void setCode(String code) {
		this.setCodeName(ChartUtil.codeName);
	}

	/**
	 * The field text is built here but set through codeHandler, so this method may be called off
	 * the thread that created the Handler. codeHandler is null before init(), so a call before
	 * then throws.
	 */
	public void setCodeName(String codeName) {
		System.out.println("setCodeName " + codeName);
		Message msg = new Message();
		// For example codeName "ABC" with symbol "123456" displays "ABC(123456)".
		msg.obj = codeName + "(" + ChartUtil.symbol + ")";
		codeHandler.sendMessage(msg);
		if (item != null)
			item.setCode(code.trim());
	}

	/**
	 * Unlike setCodeName, returns quietly when the count button's Handler does not exist yet.
	 */
	public void setCountText() {
		if (countHandler == null)
			return;

		String countText = getCountText();
		Message msg = new Message();
		msg.obj = countText;
		countHandler.sendMessage(msg);
	}

	/**
	 * Tablet layout. The code field sits at the left, the history and helper buttons overlap its
	 * right end, the sync controls follow hidden, then a row of 46-wide tool buttons with a 3-unit
	 * gap, then the period button, the count bar with its add button, and the home button pinned
	 * right.
	 */
	public void setHoneyCombUI() {

		// Base offsets shared by the first group of views; most views add a small extra to
		// topMargin so shorter views line up vertically with taller ones.
		int topMargin = (int) (ChartUtil.getPixel(13));
		int startLeft = (int) (ChartUtil.getPixel(10));

		codeInput = new EditText(context);
		// InputType.TYPE_CLASS_PHONE brings up a phone-style numeric keypad.
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the screen with its full-screen
		// editor in landscape, keeping the chart visible while typing.
		codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		codeInput.setTag("codeField");
		codeInput.setTextSize(12);
		// With select-all on focus plus the touch listener below, a tap starts from an empty field
		// instead of appending to the displayed name.
		codeInput.setSelectAllOnFocus(true);
		codeInput.setPadding(36, 10, 0, 0);
		codeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// ACTION_DOWN selects everything and ACTION_UP clears the text so a new code can be typed.
		// Returning false lets the EditText still take focus and open the keyboard.
		codeInput.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					codeInput.selectAll();
					break;
				case MotionEvent.ACTION_UP:
					codeInput.setText("");
					break;
				}

				return false;
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Fires after every edit, including the setText calls made by the touch listener and
			// codeHandler.
			public void afterTextChanged(Editable s) {
				// Exactly six characters triggers the request: a sixth typed character sends it,
				// while shorter or longer text does nothing here.
				if (s.length() == 6) {
					requestSymbol(s.toString());
					InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
				}
			}
		});
		// Handles hardware or soft Enter on key down only, so the matching key up does not send a
		// second request.
		codeInput.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN: {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Reads the field directly rather than going through requestSymbol, but
						// follows the same compare-mode rule for the request name.
						ChartUtil.symbol = codeInput.getText().toString();
						if (ChartUtil.chartMode == ChartUtil.COMPARE_CHART)
							ChartUtil.sendTR(ChartUtil.symbol);
						else
							ChartUtil.sendTR(ChartUtil.TR_CHART_STOCK);
						// Returning true consumes Enter so the EditText does not also act on it.
						return true;
					}
					break;
				}
				}
				return false;
			}
		});
		// The search action only hides the keyboard; returning false leaves the editor's default
		// handling in place.
		codeInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
					break;
				}
				return false;
			}
		});

		codeInput.setTextColor(Color.WHITE);
		// Drawables here and below are looked up by name with getIdentifier, which returns 0 when
		// the name is not found in the package.
		codeInput.setBackgroundResource(context.getResources().getIdentifier(
				"searchbar", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(218), (int) ChartUtil.getPixel(36));
		layoutParams.leftMargin = startLeft;
		layoutParams.topMargin = topMargin;
		// Places the next button inside the right end of the 218-wide field, leaving room for two
		// 33-wide buttons. If getPixel returned its argument unchanged: 10 + (218 - 66) = 162,
		// history spans 162 to 195 and the 32-wide helper spans 195 to 227, inside the field's 10
		// to 228.
		int nextLeft = startLeft
				+ ((int) ChartUtil.getPixel(218) - ((int) ChartUtil
						.getPixel(33) * 2));
		codeInput.setLayoutParams(layoutParams);
		container.addView(codeInput);

		// Writes the name sent by setCodeName into the field; that setText also passes through
		// afterTextChanged.
		codeHandler = new Handler() {
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				codeInput.setText(msgString);
			}
		};

		// Signal Button
		toolButton = new Button(context);
		toolButton.setTag("signal");
		// Id 1009 routes clicks to the signal case of onClick.
		toolButton.setId(1009);
		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"alarm_shin", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(23), (int) ChartUtil.getPixel(23));
		layoutParams.leftMargin = (int) ChartUtil.getPixel(12);
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(7);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		// Flips isSignalBtnState on each press and closes every open view. Returning false keeps
		// the normal click path alive, so onClick runs after this on the same tap and sees the new
		// flag value.
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isSignalBtnState) {
						ChartUtil.isSignalBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("alarm_shin", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isSignalBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("alarm_shin", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		container.addView(toolButton);

		// History Button
		toolButton = new Button(context);
		toolButton.setTag("history");
		// Id 1010 routes clicks to the history case of onClick.
		toolButton.setId(1010);
		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"m01", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(33), (int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(2);

		// Advances by the button width with no gap, so the helper button touches the history
		// button.
		nextLeft += (int) ChartUtil.getPixel(33);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		// Shows the pressed drawable while the history flag is on and the normal one when it goes
		// off; the state persists across taps because nothing on ACTION_UP resets it.
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isHistoryBtnState) {
						ChartUtil.isHistoryBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m01_dn", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isHistoryBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m01", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		container.addView(toolButton);

		// code helper
		toolButton = new Button(context);
		toolButton.setTag("codeHelper");
		// Id 5010 routes clicks to the code helper case, which has no flag check.
		toolButton.setId(5010);

		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"m02", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(32), (int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(2);

		// Adds a 5-unit gap after the helper button before the sync controls.
		nextLeft += (int) ChartUtil.getPixel(32) + (int) ChartUtil.getPixel(5);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		// Only swaps between pressed and normal drawables for the length of the touch; no flag is
		// involved.
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m02_dn", "drawable",
									context.getPackageName()));
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m02", "drawable",
									context.getPackageName()));
					break;

				}
				return false;
			}
		});
		container.addView(toolButton);

		// The tag "6900" is shared with periodLabel.
		stockLabel = new TextView(getContext());
		stockLabel.setText("종목:");
		stockLabel.setTag("6900");
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(26),
				(int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(6);

		nextLeft += (int) ChartUtil.getPixel(26);
		stockLabel.setLayoutParams(layoutParams);
		container.addView(stockLabel);

		// Starts unchecked with the off drawable; the click listener keeps the drawable matching
		// the checked state.
		jongmokCheck = new CheckBox(getContext());
		jongmokCheck.setButtonDrawable(context.getResources()
				.getIdentifier("checkbox_off", "drawable",
						context.getPackageName()));

		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(25),
				(int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(1);

		nextLeft += (int) ChartUtil.getPixel(25)
				+ (int) ChartUtil.getPixel(5);
		jongmokCheck.setLayoutParams(layoutParams);
		// CheckBox toggles its checked state before calling this listener, so isChecked() already
		// holds the new value when the drawable is chosen.
		jongmokCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox chkBox = (CheckBox) v;
				if (chkBox.isChecked())
					chkBox.setButtonDrawable(context.getResources()
							.getIdentifier("checkbox_on", "drawable",
									context.getPackageName()));
				else
					chkBox.setButtonDrawable(context.getResources()
							.getIdentifier("checkbox_off", "drawable",
									context.getPackageName()));
				// Passes the checkbox itself so the chart screen can read its state.
				mainFrame.syncJongMok(v);
			}
		});
		container.addView(jongmokCheck);

		periodLabel = new TextView(getContext());
		periodLabel.setText("주기:");
		periodLabel.setTag("6900");
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(26),
				(int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(6);

		nextLeft += (int) ChartUtil.getPixel(26);
		periodLabel.setLayoutParams(layoutParams);
		container.addView(periodLabel);

		jugiCheck = new CheckBox(getContext());
		jugiCheck.setButtonDrawable(context.getResources().getIdentifier(
				"checkbox_off", "drawable", context.getPackageName()));

		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(25),
				(int) ChartUtil.getPixel(32));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(1);

		// No gap after jugiCheck, so the crossline button starts right at its edge.
		nextLeft += (int) ChartUtil.getPixel(25);
		jugiCheck.setLayoutParams(layoutParams);
		jugiCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox chkBox = (CheckBox) v;
				if (chkBox.isChecked())
					chkBox.setButtonDrawable(context.getResources()
							.getIdentifier("checkbox_on", "drawable",
									context.getPackageName()));
				else
					chkBox.setButtonDrawable(context.getResources()
							.getIdentifier("checkbox_off", "drawable",
									context.getPackageName()));
				// Period counterpart of syncJongMok, again receiving the checkbox.
				mainFrame.syncJugi(v);
			}
		});
		container.addView(jugiCheck);

		// Sync controls start hidden with GONE. Every view here is placed by its own leftMargin,
		// so hiding them leaves their space empty rather than shifting later buttons.
		showSyncButton(false);

		//crossLine Button
		{
			// The remaining buttons are 43 tall and use a top offset of 10 instead of 13.
			topMargin = (int) (ChartUtil.getPixel(10));

			toolButton = new Button(context);
			toolButton.setTag("crossLine");
			// 8001 is the base id that showCompareChartUI counts up from; the six buttons up to
			// analtoolbar take ids 8001 to 8006 in order.
			toolButton.setId(8001);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m04", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnClickListener(this);
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					// The drawable is picked from the mode before it changes: crossline off now
					// shows the pressed image, because showCrossLine is about to turn it on.
					if (!ChartUtil._neoChart._cvm.isCrosslineMode)
						v.setBackgroundResource(context.getResources()
								.getIdentifier("m04_dn", "drawable",
										context.getPackageName()));
					else
						v.setBackgroundResource(context.getResources()
								.getIdentifier("m04", "drawable",
										context.getPackageName()));
					mainFrame
							.showCrossLine(!ChartUtil._neoChart._cvm.isCrosslineMode);
					ChartUtil.closeAllView();
				}
			});
			container.addView(toolButton);

			toolButton = new Button(context);
			toolButton.setTag("devide");
			// Offset 1 from 8001, so compare mode hides this button.
			toolButton.setId(8002);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m05", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			// Flips isDivideBtnState and closes open views on press; ACTION_UP always restores the
			// normal drawable, so the flag is not shown on the button.
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isDivideBtnState) {
							ChartUtil.isDivideBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m05_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isDivideBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m05", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m05", "drawable",
										context.getPackageName()));
						break;
					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the divide settings only on the tap that turned the flag on; the tap
					// that turns it off does nothing here.
					if (ChartUtil.isDivideBtnState) {
						ChartUtil._mainFrame.setDivideConfig(v, null, 0);
					} else {
						return;
					}
				}
			});
			container.addView(toolButton);

			toolButton = new Button(context);
			toolButton.setTag("compare");
			// Offset 2 from 8001, so this button stays visible in compare mode.
			toolButton.setId(8003);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m03", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isCompareBtnState) {
							ChartUtil.isCompareBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m03_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isCompareBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m03", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m03", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each tap toggles compare mode. ACTION_DOWN sets the flag from false to true,
					// this click flips the selected state and applies the layout, then the flag
					// goes back to false so the next ACTION_DOWN sets it true again. Example:
					// first tap selects (compare on), second tap deselects (compare off).
					if (ChartUtil.isCompareBtnState) {
						v.setSelected(!v.isSelected());
						showCompareChartUI(v.isSelected());
						ChartUtil.isCompareBtnState = false;
					} else {
						return;
					}
				}
			});
			container.addView(toolButton);

			toolButton = new Button(context);
			toolButton.setTag("jipyo");
			// Offset 3 from 8001, hidden in compare mode.
			toolButton.setId(8004);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m06", "drawable", context.getPackageName()));

			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isJipyoBtnState) {
							ChartUtil.isJipyoBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m06_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isJipyoBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m06", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m06", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the indicator settings when the flag was just set by this tap's
					// ACTION_DOWN.
					setIndicatorConfig(v);
				}
			});
			container.addView(toolButton);

			toolButton = new Button(context);
			toolButton.setTag("saveload");
			// Offset 4 from 8001, kept visible in compare mode.
			toolButton.setId(8005);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m07", "drawable", context.getPackageName()));

			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isSaveloadBtnState) {
							ChartUtil.isSaveloadBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m07_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isSaveloadBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m07", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m07", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setSaveload(v);
				}
			});
			container.addView(toolButton);

			toolButton = new Button(context);
			toolButton.setTag("analtoolbar");
			// Offset 5 from 8001, hidden in compare mode.
			toolButton.setId(8006);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m08", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(46), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(46)
					+ (int) ChartUtil.getPixel(3);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isAnaltoolbarBtnState) {
							ChartUtil.isAnaltoolbarBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m08_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isAnaltoolbarBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m08", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m08", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the drawing toolbar, ends continuous drawing and passes 9999 as the
					// chart's toolbar state.
					mainFrame.showToolBar();
					ChartUtil.isContinueAnalDrawMode = false;
					ChartUtil._neoChart._cvm.setToolbarState(9999);
				}
			});
			container.addView(toolButton);

			periodButton = new Button(context);
			periodButton.setTag("period");
			// 8008 lies outside the 8001 to 8007 range scanned by showCompareChartUI, so compare
			// mode never moves this button.
			periodButton.setId(8008);
			periodButton.setBackgroundResource(context.getResources()
					.getIdentifier("m10", "drawable", context.getPackageName()));
			periodButton.setTextColor(Color.WHITE);
			periodButton.setTextSize(12);
			// Initial label until setPeriodName replaces it through periodHandler.
			periodButton.setText("일");

			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(56), (int) ChartUtil.getPixel(43));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			// An 8-unit gap separates the period button from the count bar.
			nextLeft += (int) ChartUtil.getPixel(56)
					+ (int) ChartUtil.getPixel(8);
			periodButton.setLayoutParams(layoutParams);
			periodButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isPeriodBtnState) {
							ChartUtil.isPeriodBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m10_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isPeriodBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m10", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m10", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			periodButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Opens the period popup only on the tap that turned isPeriodBtnState on.
					if (ChartUtil.isPeriodBtnState) {
						showPeriodUI(v);
					} else {
						return;
					}
				}
			});
			container.addView(periodButton);

			// Replaces the period button's text with whatever setPeriodName posts.
			periodHandler = new Handler() {
				public void handleMessage(Message msg) {
					String msgString = (String) msg.obj;
					periodButton.setText(msgString);
				}
			};

			countButton = new Button(context);
			countButton.setTag("count");
			countButton.setId(9002);
			countButton.setTextColor(Color.WHITE);
			countButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			countButton.setTextSize(12);
			// Computed once at creation, so it is empty if the chart does not exist yet; later
			// values arrive through setCountText.
			countButton.setText(getCountText());
			countButton.setBackgroundResource(context.getResources()
					.getIdentifier("dataviewbar", "drawable",
							context.getPackageName()));

			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(111), (int) ChartUtil.getPixel(36));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(3);

			// Steps back 34 from the bar's right end so the 33-wide add button sits over the end
			// of the 111-wide bar. If getPixel returned its argument unchanged, a bar at 697 spans
			// 697 to 808 and the add button spans 774 to 807.
			nextLeft += (int) ChartUtil.getPixel(111)
					- (int) ChartUtil.getPixel(34);
			countButton.setLayoutParams(layoutParams);
			countButton.setOnClickListener(this);
			container.addView(countButton);

			countHandler = new Handler() {
				public void handleMessage(Message msg) {
					String msgString = (String) msg.obj;
					countButton.setText(msgString);
				}
			};

			toolButton = new Button(context);

			toolButton.setTag("countAdd");
			// Id 8010 routes clicks to the onClick case that toggles its own flag.
			toolButton.setId(8010);

			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m11", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(33), (int) ChartUtil.getPixel(34));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin
					+ (int) ChartUtil.getPixel(5);
			int periodPre = (int) ChartUtil.getPixel(33);
			int top = (int) ChartUtil.getPixel(13);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnClickListener(this);
			container.addView(toolButton);

			// home button
			{
				// The home button is wrapped in a LinearLayout that carries the ALIGN_PARENT_RIGHT
				// rule, because only direct children of the container get RelativeLayout rules
				// applied.
				LinearLayout lL = new LinearLayout(context);
				toolButton = new Button(context);
				toolButton.setTag("home");
				toolButton.setId(8011);

				toolButton.setBackgroundResource(context.getResources()
						.getIdentifier("m12", "drawable",
								context.getPackageName()));
				layoutParams = new RelativeLayout.LayoutParams(
						(int) ChartUtil.getPixel(40),
						(int) ChartUtil.getPixel(43));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.topMargin = topMargin;

				toolButton.setOnClickListener(this);
				lL.setLayoutParams(layoutParams);
				lL.addView(toolButton);
				container.addView(lL);
			}
		}
	}

	/**
	 * Does nothing unless isJipyoBtnState is on; each allowed call adds a new indicator settings
	 * view to the container.
	 */
	public void setIndicatorConfig(View v) {

		if (!ChartUtil.isJipyoBtnState) {
			return;
		} else {
			IndicatorConfigView indiConfigView = new IndicatorConfigView(
					getContext(), container, 0);
			container.addView(indiConfigView);
		}
	}

	/**
	 * Same flag check as setIndicatorConfig, but adds the default-settings view.
	 */
	public void setIndicatorDefaultConfig(View v) {

		if (!ChartUtil.isJipyoBtnState) {
			return;
		} else {
			IndicatorDefaultConfigView indiDefaltConfigView = new IndicatorDefaultConfigView(
					getContext(), container);
			container.addView(indiDefaltConfigView);
		}
	}

	/**
	 * The button text comes from ChartUtil.getPeriod() and is posted through periodHandler, which
	 * is null before init().
	 */
	public void setPeriodName(String name) {
		Message msg = new Message();
		msg.obj = ChartUtil.getPeriod();
		periodHandler.sendMessage(msg);
	}

	/**
	 * Only the code is kept; setCodeName later passes it to item.
	 */
	public void setProperties(String code, int left, int top) {
		this.code = code;
	}

	/**
	 * Popup of 127 by 193 scaled units shown only when the save/load flag was just turned on by
	 * this tap.
	 */
	public void setSaveload(View v) {

		if (!ChartUtil.isSaveloadBtnState) {
			return;
		} else {
			LinearLayout lL = new LinearLayout(context);
			saveloadLayout = lL;
			lL.setTag(ChartUtil.SAVELOAD_LAYOUT);
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(127),
					(int) ChartUtil.getPixel(193));
			// Starts half a button width left of the button and hangs from its bottom edge; a
			// button at left 535 and width 46 gives leftMargin 512.
			layoutParams.leftMargin = v.getLeft() - v.getWidth() / 2;
			layoutParams.topMargin = v.getBottom();
			saveloadLayout.setLayoutParams(layoutParams);
			LayoutInflater inflate = LayoutInflater.from(context);
			// With a null root the inflated layout's own layout_ attributes are not applied, so
			// the wrapping layout's params decide the popup size.
			LinearLayout saveloadMenu = (LinearLayout) inflate.inflate(
					context.getResources().getIdentifier("saveloadmenu",
							"layout", context.getPackageName()), null);

			saveloadLayout.addView(saveloadMenu);
			container.addView(saveloadLayout);
		}
	}

	/**
	 * Only the tablet layout has these checkboxes, so the call does nothing in any other device
	 * mode. It sets the selected state, not the checked state.
	 */
	public void setSyncButton(boolean isSyncJongmok, boolean isSyncJugi) {
		if ("honeycomb".equals(ChartUtil.deviceMode)) {
			jongmokCheck.setSelected(isSyncJongmok);
			jugiCheck.setSelected(isSyncJugi);
		}
	}

	/**
	 * Phone layout: a smaller code field and fewer buttons. Only signal, history, helper,
	 * crossline, count, countAdd and home get ids, so the jipyo, saveload and period buttons are
	 * reached only through their own listeners.
	 */
	public void setUI() {

		int topMargin = (int) (ChartUtil.getPixel(3));
		int startLeft = (int) (ChartUtil.getPixel(5));

		codeInput = new EditText(context);
		codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
		// IME_ACTION_DONE is OR-ed into the options alongside the no-extract flag.
		codeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI
				| EditorInfo.IME_ACTION_DONE);
		codeInput.setTag("codeField");
		codeInput.setTextSize(12);
		codeInput.setSelectAllOnFocus(true);
		codeInput.setPadding(36, 10, 0, 0);
		codeInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		codeInput.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					codeInput.selectAll();
					break;
				case MotionEvent.ACTION_UP:
					codeInput.setText("");
					break;
				}

				return false;
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Same six-character rule as the tablet layout, with each change also printed.
			public void afterTextChanged(Editable s) {
				System.out.println("afterTextChanged:" + s.toString());
				if (s.length() == 6) {
					requestSymbol(s.toString());
					InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
				}
			}
		});
		codeInput.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN: {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						ChartUtil.symbol = codeInput.getText().toString();
						// Enter always sends the fixed request name "S31" here, without the
						// compare-mode branch used in the tablet layout.
						ChartUtil.sendTR("S31");
						return true;
					}
					break;
				}
				}
				return false;
			}
		});
		codeInput.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					InputMethodManager imm = (InputMethodManager) ChartUtil._chartMain
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
					break;
				}
				return false;
			}
		});

		codeInput.setTextColor(Color.WHITE);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(169), (int) ChartUtil.getPixel(34));
		layoutParams.leftMargin = (int) ChartUtil.getPixel(startLeft);
		layoutParams.topMargin = (int) ChartUtil.getPixel(topMargin);
		// Same overlap idea as the tablet field: the next buttons start 62 scaled units before the
		// 169-wide field's right end, leaving room for the history and helper buttons.
		int nextLeft = startLeft
				+ ((int) ChartUtil.getPixel(169) - ((int) ChartUtil
						.getPixel(31) * 2));
		codeInput.setPadding(36, 10, 0, 0);
		codeInput.setGravity(Gravity.LEFT);
		codeInput.setLayoutParams(layoutParams);
		container.addView(codeInput);

		codeHandler = new Handler() {
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				codeInput.setText(msgString);
			}
		};

		toolButton = new Button(context); // signal
		toolButton.setTag("signal");
		toolButton.setId(1009);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(23), (int) ChartUtil.getPixel(23));
		layoutParams.leftMargin = (int) ChartUtil.getPixel(7);
		layoutParams.topMargin = (int) ChartUtil.getPixel(8);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isSignalBtnState) {
						ChartUtil.isSignalBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("alarm_shin", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isSignalBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("alarm_shin", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		container.addView(toolButton);

		toolButton = new Button(context); // History
		toolButton.setTag("history");
		toolButton.setId(1010);
		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"m01", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(31), (int) ChartUtil.getPixel(30));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(2);

		nextLeft += (int) ChartUtil.getPixel(31);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isHistoryBtnState) {
						ChartUtil.isHistoryBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m01_dn", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isHistoryBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m01", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return false;
			}
		});
		container.addView(toolButton);

		toolButton = new Button(context);
		toolButton.setTag("codeHelper");
		toolButton.setId(5010);
		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"m02", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(30), (int) ChartUtil.getPixel(30));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(2);

		// A 10-unit gap follows the helper button, since this layout has no sync controls.
		nextLeft += (int) ChartUtil.getPixel(30) + (int) ChartUtil.getPixel(10);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m02_dn", "drawable",
									context.getPackageName()));
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m02", "drawable",
									context.getPackageName()));
					break;

				}
				return false;
			}
		});
		container.addView(toolButton);

		toolButton = new Button(context); // crossLine
		toolButton.setTag("crossLine");
		toolButton.setId(8001);
		toolButton.setBackgroundResource(context.getResources()
				.getIdentifier("m04", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(40), (int) ChartUtil.getPixel(38));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin;

		nextLeft += (int) ChartUtil.getPixel(40) + (int) ChartUtil.getPixel(2);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnClickListener(this);
		toolButton.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				// Besides the drawable, this layout shows the chart's viewP when crossline mode
				// turns on and hides it when it turns off, decided from the mode before
				// showCrossLine flips it.
				if (!ChartUtil._neoChart._cvm.isCrosslineMode)
				{
					v.setBackgroundResource(context.getResources().getIdentifier(
							"m04_dn", "drawable", context.getPackageName()));
					ChartUtil._neoChart.viewP.setVisibility(View.VISIBLE);
				} else {
					v.setBackgroundResource(context.getResources().getIdentifier(
							"m04", "drawable", context.getPackageName()));
					ChartUtil._neoChart.viewP.setVisibility(View.GONE);
				}

				mainFrame.showCrossLine(!ChartUtil._neoChart._cvm.isCrosslineMode);
				ChartUtil.closeAllView();
			}
		});
		container.addView(toolButton);

		{

			// No id, so neither onClick nor showCompareChartUI can find this button.
			toolButton = new Button(context);
			toolButton.setTag("jipyo");
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m06", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(40), (int) ChartUtil.getPixel(38));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin;

			nextLeft += (int) ChartUtil.getPixel(40)
					+ (int) ChartUtil.getPixel(2);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					final int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (!ChartUtil.isJipyoBtnState) {
							ChartUtil.isJipyoBtnState = true;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m06_dn", "drawable",
											context.getPackageName()));
						} else {
							ChartUtil.isJipyoBtnState = false;
							view.setBackgroundResource(context.getResources()
									.getIdentifier("m06", "drawable",
											context.getPackageName()));
						}
						ChartUtil.closeAllView();
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m06", "drawable",
										context.getPackageName()));
						break;

					}
					return false;
				}
			});
			toolButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setIndicatorConfig(v);
				}
			});
			container.addView(toolButton);
		}

		toolButton = new Button(context);
		toolButton.setTag("saveload");
		toolButton.setBackgroundResource(context.getResources().getIdentifier(
				"m07", "drawable", context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(40), (int) ChartUtil.getPixel(38));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin;

		nextLeft += (int) ChartUtil.getPixel(40) + (int) ChartUtil.getPixel(2);
		toolButton.setLayoutParams(layoutParams);
		toolButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isSaveloadBtnState) {
						ChartUtil.isSaveloadBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m07_dn", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isSaveloadBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m07", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m07", "drawable",
									context.getPackageName()));
					break;

				}
				return false;
			}
		});
		toolButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setSaveload(v);
			}
		});
		container.addView(toolButton);

		periodButton = new Button(context);
		// No id here either; its taps are handled only by the listeners set below.
		periodButton.setTag("period");
		periodButton.setBackgroundResource(context.getResources()
				.getIdentifier("m10", "drawable", context.getPackageName()));
		periodButton.setTextColor(Color.WHITE);
		periodButton.setTextSize(12);
		periodButton.setText("일");

		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(40), (int) ChartUtil.getPixel(38));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin;

		nextLeft += (int) ChartUtil.getPixel(40) + (int) ChartUtil.getPixel(2);
		periodButton.setLayoutParams(layoutParams);
		periodButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (!ChartUtil.isPeriodBtnState) {
						ChartUtil.isPeriodBtnState = true;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m10_dn", "drawable",
										context.getPackageName()));
					} else {
						ChartUtil.isPeriodBtnState = false;
						view.setBackgroundResource(context.getResources()
								.getIdentifier("m10", "drawable",
										context.getPackageName()));
					}
					ChartUtil.closeAllView();
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundResource(context.getResources()
							.getIdentifier("m10", "drawable",
									context.getPackageName()));
					break;

				}
				return false;
			}
		});
		periodButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ChartUtil.isPeriodBtnState) {
					showPeriodUI(v);
				} else {
					return;
				}
			}
		});
		container.addView(periodButton);

		periodHandler = new Handler() {
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				periodButton.setText(msgString);
			}
		};

		countButton = new Button(context);
		countButton.setTag("count");
		// Same 9002 id as in the tablet layout, so the count toggle in onClick works in both
		// modes.
		countButton.setId(9002);
		countButton.setTextColor(Color.WHITE);
		countButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		countButton.setTextSize(12);
		countButton.setText(getCountText());
		countButton.setBackgroundResource(context.getResources()
				.getIdentifier("dataviewbar", "drawable",
						context.getPackageName()));
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(90), (int) ChartUtil.getPixel(34));
		layoutParams.leftMargin = nextLeft;
		layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(2);

		// Same overlap as the tablet count bar: the add button sits over the last 34 units of the
		// 90-wide bar.
		nextLeft += (int) ChartUtil.getPixel(90) - (int) ChartUtil.getPixel(34);
		countButton.setLayoutParams(layoutParams);
		countButton.setOnClickListener(this);
		container.addView(countButton);

		countHandler = new Handler() {
			public void handleMessage(Message msg) {
				String msgString = (String) msg.obj;
				countButton.setText(msgString);
			}
		};

		{
			toolButton = new Button(context);

			toolButton.setTag("countAdd");
			toolButton.setId(8010);
			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m11", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(33),
					(int) ChartUtil.getPixel(30));
			layoutParams.leftMargin = nextLeft;
			layoutParams.topMargin = topMargin + (int) ChartUtil.getPixel(4);
			int periodPre = (int) ChartUtil.getPixel(33);
			int gap = (int) ChartUtil.getPixel(2);
			toolButton.setLayoutParams(layoutParams);
			toolButton.setOnClickListener(this);
			container.addView(toolButton);
		}

		{

			// home button
			LinearLayout lL = new LinearLayout(context);
			// Wrapped and pinned right like the tablet home button; id 8011 routes to removeChart.
			toolButton = new Button(context);
			toolButton.setTag("home");
			toolButton.setId(8011);

			toolButton.setBackgroundResource(context.getResources()
					.getIdentifier("m12", "drawable", context.getPackageName()));
			layoutParams = new RelativeLayout.LayoutParams(
					(int) ChartUtil.getPixel(40),
					(int) ChartUtil.getPixel(43));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.topMargin = topMargin;

			toolButton.setOnClickListener(this);
			lL.setLayoutParams(layoutParams);
			lL.addView(toolButton);
			container.addView(lL);
		}
	}

	/**
	 * Rearranges the buttons with ids from 8001 upward, then tells the chart screen's mainBase
	 * about the mode. The button with id 8001 must exist, because the on branch reads its left
	 * edge before the loop.
	 */
	public void showCompareChartUI(boolean bTrue) {

		int count = 7;
		int bID = 8001;
		// In compare mode only the buttons at offsets 0, 2 and 4 stay visible,
		// moved to the right; the others are hidden until compare mode ends.
		if (bTrue) {

			View foundView = container.findViewById(bID);
			int btn1_x = foundView.getLeft();

			// Captured before any button moves, so turning compare off restores positions relative
			// to the crossline button's normal place.
			savedLeft = foundView.getLeft();
			int btn1_y = (int) ChartUtil.getPixel(10);
			// Looks up 8001 + i and stops at the first missing id. In the tablet layout 8007 has
			// no view, so i runs from 0 to 5.
			for (int i = 0; i < count; i++) {
				foundView = container.findViewById(bID + i);

				if (foundView == null) {
					break;
				}
				if (i == 0) {
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(46),
							(int) ChartUtil.getPixel(43));
					// Kept buttons move to 4, 5 and 6 slots of 49 units right of the crossline's
					// old left. With getPixel unchanged and a left of 339: crossline 535, compare
					// 584, saveload 633.
					layoutParams.leftMargin = btn1_x
							+ (int) ChartUtil.getPixel(49) * 4;
					layoutParams.topMargin = btn1_y;
					foundView.setLayoutParams(layoutParams);
					continue;
				}
				if (i == 2) {
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(46),
							(int) ChartUtil.getPixel(43));
					layoutParams.leftMargin = btn1_x
							+ (int) ChartUtil.getPixel(49) * 5;
					layoutParams.topMargin = btn1_y;
					foundView.setLayoutParams(layoutParams);
					continue;
				}
				if (i == 4) {
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(46),
							(int) ChartUtil.getPixel(43));
					layoutParams.leftMargin = btn1_x
							+ (int) ChartUtil.getPixel(49) * 6;
					layoutParams.topMargin = btn1_y;
					foundView.setLayoutParams(layoutParams);
					continue;
				}
				// Hidden buttons keep their old layout params, so making them visible again later
				// puts them back in place.
				foundView.setVisibility(View.INVISIBLE);
			}
		} else {
			// setWidth becomes 46 at i == 0, so every step adds 49 units whether or not that
			// button was moved.
			int setWidth = 0;
			int btn1_x = savedLeft;
			int btn1_y = (int) ChartUtil.getPixel(10);

			for (int i = 0; i < count; i++) {
				View foundView = container.findViewById(bID + i);

				if (foundView == null)
					break;

				if (i == 0 || i == 2 || i == 4) {
					layoutParams = new RelativeLayout.LayoutParams(
							(int) ChartUtil.getPixel(46),
							(int) ChartUtil.getPixel(43));
					layoutParams.leftMargin = btn1_x;
					layoutParams.topMargin = btn1_y;
					foundView.setLayoutParams(layoutParams);
					setWidth = 46;
				} else {
					foundView.setVisibility(View.VISIBLE);
				}
				// With savedLeft 339 the kept buttons land on 339, 437 and 535, and the skipped
				// slots 388, 486 and 584 still belong to the buttons that are only made visible
				// again.
				btn1_x += (int) ChartUtil.getPixel(setWidth)
						+ (int) ChartUtil.getPixel(3);
			}
		}
		// The rearrangement is applied to the toolbar before the chart screen switches its own
		// view.
		ChartUtil._mainFrame.mainBase.showCompareChartUI(bTrue);
	}

	public void showJipyoUI(boolean bTrue) {
	}

	/**
	 * Opens the period picker under the pressed view, offset left by half its width, and labels
	 * its minute buttons from configuration.
	 */
	public void showPeriodUI(View v) {

		LinearLayout lL = new LinearLayout(context);
		periodLayout = lL;
		lL.setTag(ChartUtil.PERIOD_LAYOUT);
		layoutParams = new RelativeLayout.LayoutParams(
				(int) ChartUtil.getPixel(150), (int) ChartUtil.getPixel(267));
		layoutParams.leftMargin = v.getLeft() - v.getWidth() / 2;
		layoutParams.topMargin = v.getBottom();
		periodLayout.setLayoutParams(layoutParams);
		LayoutInflater inflate = LayoutInflater.from(context);
		LinearLayout periodConfig = (LinearLayout) inflate.inflate(
				context.getResources().getIdentifier(
						"periodsettingcontroller", "layout",
						context.getPackageName()), null);
		periodConfig.setBackgroundDrawable(ChartUtil.getSmallBitmap(context
				.getResources().getIdentifier("popupbg3", "drawable",
						context.getPackageName())));
		// The tag lets other code find the picker inside the popup.
		periodConfig.setTag("periodView");
		periodLayout.addView(periodConfig);

		String periodMinName;
		String[] periodNum = ChartUtil.periodMinConfigList;
		// Each entry is labelled with its number plus a minute suffix on the button tagged
		// PERIOD_CONFIG_MIN1 + i. For example, entries {"1", "3"} label the buttons tagged with
		// that constant and the next value "1분" and "3분". The inflated layout needs one such
		// button for every entry, or findViewWithTag returns null and setText throws.
		for (int i = 0; i < periodNum.length; i++) {
			periodMinName = periodNum[i] + "분";
			Button button = (Button) periodConfig.findViewWithTag(""
					+ (ChartUtil.PERIOD_CONFIG_MIN1 + i));
			button.setText(periodMinName);
		}

		// The popup is added after its buttons are labelled, so it first appears with the
		// configured text.
		container.addView(periodLayout);
	}

	/**
	 * Shows or hides the sync labels and checkboxes together. Calls after setUI return early
	 * because those views were never created there.
	 */
	public void showSyncButton(boolean bVisible) {

		if (stockLabel == null)
			return;

		// GONE rather than INVISIBLE; since every sibling is placed by its own margins, the other
		// buttons keep their positions either way.
		int visibility = View.GONE;
		if (bVisible) {
			visibility = View.VISIBLE;
		}
		stockLabel.setVisibility(visibility);
		jongmokCheck.setVisibility(visibility);
		periodLabel.setVisibility(visibility);
		jugiCheck.setVisibility(visibility);
	}
}
