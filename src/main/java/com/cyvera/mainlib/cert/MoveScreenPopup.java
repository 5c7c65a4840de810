/*
 * Builds a small popup of buttons that a form shows next to a tapped item so the user can jump to
 * related screens. The constructor parses a colon-separated spec giving the target's rectangle
 * and, for types zero and ten, adds a value label. initMainView then picks one fixed set of label,
 * colour-name and width arrays, and makeTypeView lays them out as rows of buttons. The constructor
 * sizes the popup, moves it above the target with the downward-arrow background when it would run
 * off the bottom, and centres it horizontally. showPopup must be called afterwards, and a tap
 * reports the button's index to the parent form through onCommonDialogReturn.
 */
package com.cyvera.mainlib.cert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.corelib.control.MaskInfo;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.view.BottomMenuView;
import com.cyvera.mainlib.view.MainView;

/**
 * 화면이동 Popup
 *
 */
public class MoveScreenPopup extends BasePopup implements PopupWindow.OnDismissListener {
	/**
	 * Height of one button row, scaled from 76 design units. The constructor also uses it in its
	 * height sum, so changing it resizes both the buttons and the window.
	 */
	private static final int rowHeight = CoreUtils.calcResize(76, CoreUtils.VERTICAL, 0);
	
	/** 버튼 타입 */
	public final int TYPE_ZERO  		= 0;
	public final int TYPE_ONE    		= 1;
	public final int TYPE_TWO   		= 2;
	public final int TYPE_THREE 		= 3;
	public final int TYPE_FOUR 			= 4;
	public final int TYPE_FIVE 	= 5;
	public final int TYPE_SIX 			= 6;
	public final int TYPE_SEVEN 		= 7;
	public final int TYPE_EIGHT 		= 8;
	public final int TYPE_NINE      	= 9;
	public final int TYPE_TEN 			= 10;
	public final int TYPE_ELEVEN       = 11;
	public final int TYPE_TWELVE      	= 12;
	public final int TYPE_THIRTEEN      = 13;
	public final int TYPE_FOURTEEN      = 14;
	public final int TYPE_FIFTEEN      	= 15;
	public final int TYPE_SIXTEEN      	= 16;
	public final int TYPE_SEVENTEEN     = 17;
	public final int TYPE_EIGHTTEEN    	= 18;
	public final int TYPE_NINETEEN      = 19;
	public final int TYPE_TWENTY       	= 20;
	public final int TYPE_TWENTYONE    	= 21;

	/**
	 * 배열 순서대로 선택시 리턴값 0~N-1, MovePopup
	 */
	private final String[] zeroLabels = { "매도", "정정/취소", "매수" };
	/**
	 * Background names are never loaded as images here; makeTypeView only compares them to pick
	 * text and fill colours. The three arrays of a type must therefore have the same length and
	 * matching order.
	 */
	private final String[] zeroBackgrounds = { "popup_quarter_bg_sell", "popup_quarter_bg_normal", "popup_quarter_bg_buy" };
	/**
	 * Widths are design units that makeTypeView scales one by one with calcResize, so this row is
	 * 3 × 138 = 414 units before scaling.
	 */
	private final int[] zeroWidths = { 138, 138, 138 };

	private final String[] oneLabels = { "정정/취소", "현재가", "차트" };
	private final String[] oneBackgrounds = { "popup_quarter_bg_grey", "popup_quarter_bg_normal","popup_quarter_bg_grey" };
	private final int[] oneWidths = { 138, 138, 138 };

	/**
	 * With columnCount 3 and rowCount 2 set in initMainView, the first three labels fill the top
	 * row and the next three the bottom row.
	 */
	private final String[] twoLabels = { "매도",    "현재가", "매수", 
											    "차트",    "뉴스/공시","알람" };
	private final String[] twoBackgrounds = {"popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_buy",
													 "popup_quarter_bg_normal","popup_quarter_bg_normal","popup_quarter_bg_normal" };
	private final int[] twoWidths = { 138, 138, 138, 138, 138, 138 };

	private final String[] threeLabels = { "설정", "실행", "중지", "삭제" };
	private final String[] threeBackgrounds = { "popup_quarter_bg_grey", "popup_quarter_bg_normal","popup_quarter_bg_normal","popup_quarter_bg_grey" };
	private final int[] threeWidths = { 105, 105, 105, 105 };

	private final String[] fourLabels = { "매도",       "현재가",     "차트",     "매수" };
	private final String[] fourBackgrounds = { "popup_quarter_bg_sell", "popup_quarter_bg_normal", "popup_quarter_bg_normal", "popup_quarter_bg_buy"};
	private final int[] fourWidths = { 105, 105, 105, 105 };

	private final String[] fiveLabels = { "상세잔고", "추가매수",     "매도", "상품정보", "정기자동이체약정" };
	private final String[] fiveBackgrounds = {"popup_quarter_bg_normal", "popup_quarter_bg_buy","popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_normal" };
	/**
	 * 277 is close to two 138-unit buttons, so the two-button bottom row spans about the same
	 * width as the three-button top row.
	 */
	private final int[] fiveWidths = { 138, 138, 138, 138,277 };

	private final String[] sixLabels = { "수정",       "해지" };
	private final String[] sixBackgrounds = { "popup_quarter_bg_normal","popup_quarter_bg_normal" };
	private final int[] sixWidths = { 138, 138 };

	private final String[] sevenLabels = { "매도",    "현재가",     "매수",     "차트",    "관심등록" };
	private final String[] sevenBackgrounds = { "popup_quarter_bg_sell", "popup_quarter_bg_normal", "popup_quarter_bg_buy", "popup_quarter_bg_normal","popup_quarter_bg_normal"};
	private final int[] sevenWidths = { 138,       138,   138,   138,        277 };

	private final String[] eightLabels = { "지수상세", "차트", "지수종합" };
	private final String[] eightBackgrounds = { "popup_quarter_bg_grey","popup_quarter_bg_normal", "popup_quarter_bg_grey"};
	private final int[] eightWidths = { 138, 138, 138 };

	private final String[] nineLabels = { "주문", "현재가", "차트", "청산" };
	private final String[] nineBackgrounds = { "popup_quarter_bg_grey","popup_quarter_bg_normal","popup_quarter_bg_normal","popup_quarter_bg_grey"};;
	private final int[] nineWidths = { 105, 105, 105, 105 };

	private final String[] tenLabels = { "주문", "정정/취소", "청산" };
	private final String[] tenBackgrounds = { "popup_quarter_bg_grey","popup_quarter_bg_normal","popup_quarter_bg_grey"};
	private final int[] tenWidths = { 138, 138, 138 };

	private final String[] elevenLabels = { "주문", "현재가", "차트" };
	private final String[] elevenBackgrounds = { "popup_quarter_bg_grey","popup_quarter_bg_normal","popup_quarter_bg_grey"};
	private final int[] elevenWidths = { 138, 138, 138 };
	
	private final String[] twelveLabels = { "매도", "현재가", "매수" };
	private final String[] twelveBackgrounds = { "popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_buy"};
	private final int[] twelveWidths = { 138, 138, 138 };

	private final String[] thirteenLabels = { "취소" };
	private final String[] thirteenBackgrounds = { "popup_quarter_bg_normal" };
	private final int[] thirteenWidths = { 138 };
	
	private final String[] fourteenLabels = { "취소" };
	private final String[] fourteenBackgrounds = { "popup_quarter_bg_normal" };
	private final int[] fourteenWidths = { 138};

	private final String[] fifteenLabels = { "추가매수",       "매도",     "스위칭",     "잔고상세조회",		 "만기상품 예약매수"};
	private final String[] fifteenBackgrounds = { "popup_quarter_bg_buy","popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_normal",	"popup_quarter_bg_normal"};
	/**
	 * With three columns, the first row is 277 + 138 + 138 = 553 units and the second is 224 + 224
	 * = 448, so the first row sets maxRowWidth.
	 */
	private final int[] fifteenWidths = { 277,       138,       138,        224,                        224};

	private final String[] sixteenLabels = { "추가매수",       "매도",     "스위칭", "만기상품 예약매수"};
	private final String[] sixteenBackgrounds = { "popup_quarter_bg_buy","popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_normal"};
	private final int[] sixteenWidths = {  138,      138,      138,       415};

	private final String[] seventeenLabels = { "매도",	   "스위칭",  "만기상품 예약매수" };
	private final String[] seventeenBackgrounds = { "popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_normal"};
	/**
	 * Single row of 105 + 105 + 314 = 524 units.
	 */
	private final int[] seventeenWidths = { 105,       105,		314 };

	private final String[] nineteenLabels = { "상품매수",		  "스위칭" };
	private final String[] nineteenBackgrounds = { "popup_quarter_bg_buy","popup_quarter_bg_normal"};
	private final int[] nineteenWidths = {  138,      138 };

	private final String[] twentyLabels = { "추가매수",       "매도",     "스위칭", "펀드상세" };
	private final String[] twentyBackgrounds = { "popup_quarter_bg_buy","popup_quarter_bg_sell","popup_quarter_bg_normal","popup_quarter_bg_normal"};
	private final int[] twentyWidths = {  138,      138,      138,   138 };
	
	private final String[] twentyOneLabels = { "만기상품 예약매수" };
	private final String[] twentyOneBackgrounds = { "popup_quarter_bg_normal"};
	private final int[] twentyOneWidths = {  314 };

	/**
	 * Sent as the selected-id argument when the popup closes, so the parent can tell a close from
	 * a tap, whose id is always a decimal index.
	 */
	public static final String DISMISS = "DISMISS";

	public final int ARROW_HEIGHT = CoreUtils.calcResize(8, CoreUtils.VERTICAL, 0);
	/**
	 * Thickness in pixels of the dividers between rows. makeTypeView writes the same 2 directly,
	 * so the height sum and the layout only agree while both stay equal.
	 */
	public final int LINE_SIZE = 2;
	/**
	 * Vertical step. The constructor moves the popup three of these toward the target and, when
	 * there is a label, moves the label back by the same amount inside the popup.
	 */
	public final int LINE_VSIZE  = CoreUtils.calcResize(3, CoreUtils.VERTICAL, 0);
	
	/**
	 * True only for types zero and ten when the spec has a fifth field. Then container child 0 is
	 * the label TextView and child 1 is the button panel; otherwise the panel is child 0.
	 */
	private boolean hasLabel = false;
	/**
	 * Set when the popup would overflow downward and is moved above the target. It selects the
	 * downward-arrow layout and the direction of the final vertical shift.
	 */
	private boolean placedBelow = false;
	/**
	 * Filled from the current background nine-patch. Its sides are added to the popup's width and
	 * height.
	 */
	private Rect padding = new Rect();
	private int rowCount = 1;
	private int popupWidth = 0;
	private int maxRowWidth = 0;
	/**
	 * Built up in stages: first the label height plus 15, then rows, dividers and vertical
	 * padding. makeTypeView reads the partial value as the panel's top margin.
	 */
	private int popupHeight = 0;
	/**
	 * Screen coordinates passed to showAtLocation. They start from the spec and are overwritten by
	 * the flip and centring logic.
	 */
	private int posX = 0;
	private int posY = 0;
	private int columnCount = 0;
	/**
	 * Text form of the tapped button's id, which equals its index in labels.
	 */
	private String selectedId;
	/**
	 * Makes dismiss run only once and turns showPopup into a no-op afterwards.
	 */
	private boolean dismissed = false;
	
	/**
	 * Set by initMainView to the chosen type's arrays. Index i of each array describes button i.
	 */
	private String[] labels;
	private String[] backgrounds;
	private int[] widths;
	private int type;
	
	/**
	 * Points to the most recently constructed popup. It is assigned at the end of the constructor
	 * and cleared by dismiss, onDismiss, a button tap or initInstance.
	 */
	public static MoveScreenPopup m_oMoveScreenPopup;
	public static MoveScreenPopup getInstance() {
		return m_oMoveScreenPopup;
	}

	/**
	 * Drops the static reference without dismissing the popup.
	 */
	public static void initInstance() {
		m_oMoveScreenPopup = null;
	}

	FrameLayout container;
	/**
	 * Only its padding is read, to size the window; the panel gets its own nine-patch in
	 * makeTypeView and layoutBelow.
	 */
	private Drawable background;

	/**
	 * @param type 타입(버튼그룹정의)
	 * @param spec 화면 정의값
	 */
	@SuppressWarnings("static-access")
	public MoveScreenPopup(Context m_oContext, FormManager m_oParentForm, int type, String spec) {
		super(m_oContext);		
		this.m_oContext = m_oContext;
		this.m_oParentForm = m_oParentForm;
		popupHeight = 0;
		popupWidth = 0;
		this.type = type;
		
		// 팝업위치
		String[] param = spec.split(":");
		// spec needs at least four colon-separated numbers: target x, y, width and height.
		// Fractions are truncated, and fewer fields throw ArrayIndexOutOfBoundsException.
		posX = (int) Float.parseFloat(param[0]);
		// Default placement is under the target, at its bottom edge plus 15. For y = 400 and
		// height = 60 this gives 475.
		posY = (int) (Float.parseFloat(param[1]) + Float.parseFloat(param[3]) + 15);
		
		container = new FrameLayout(this.m_oContext);
		
		// The label shows the fifth field over the target's own rectangle. posY therefore starts
		// at the target's top, and the buttons follow below the label.
		if ((type == TYPE_ZERO ||  type == TYPE_TEN) && param.length > 4) {
			hasLabel = true;
			posY = (int) Float.parseFloat(param[1]);
			int width = (int) Float.parseFloat(param[2]);
			int height = (int) Float.parseFloat(param[3]);

			MaskInfo maskInfo = new MaskInfo();
			// The mask string chosen depends on whether the value contains a decimal point. The
			// masked text is what the label displays.
			if (param[4].contains("."))
				maskInfo.setMaskInfo("0,0,,,0,,2,1,0");
			else
				maskInfo.setMaskInfo("0,1,,,0,,0,1,0");
			
			LayoutParams lp = new LayoutParams(width, height);
			lp.gravity = Gravity.TOP;
			// The label starts at the target's screen x. Once the popup has been centred, the
			// constructor subtracts the popup's x so the label stays over the target.
			lp.leftMargin = posX;

			TextView tv = new TextView(m_oContext);
			tv.setBackgroundDrawable(ResourceManager.getSingleNineImage("movepopup_label.9"));
			tv.setTextColor(ResourceManager.getColor(234));
			tv.setGravity(Gravity.CENTER);
			tv.setText(maskInfo.getMaskData(param[4]));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
			tv.setTypeface(ResourceManager.getFontBold());
			container.addView(tv, lp);
			
			// Reserves the label height plus a 15-pixel gap, which makeTypeView uses as the
			// panel's top margin.
			popupHeight = height+15;
		}

		background = ResourceManager.getSingleNineImage("movepopup_bg_up");
		background.getPadding(padding);
		// Must run after the label is added, because layoutBelow and the margin code below assume
		// the label is child 0 and the panel is child 1.
		initMainView(type);
		setContentView(container);
		setOutsideTouchable(true);
		setFocusable(true);

		setBackgroundDrawable(new BitmapDrawable());

		// For two rows this adds 2 × rowHeight + 2 + padding.top + padding.bottom on top of any
		// label reserve.
		popupHeight += rowHeight * rowCount +(rowCount-1) * LINE_SIZE + padding.top + padding.bottom;

		// 화면 아래로 넘치면 대상 위쪽에 배치한다.
		if (posY + popupHeight > Math.min(CoreUtils.GetHandsetHeight(m_oParentForm.getScreenType() != 0), BottomMenuView.getBottomViewOffsetY())) {
			placedBelow = true;
			background = ResourceManager.getSingleNineImage("movepopup_bg_dn");
			background.getPadding(padding);
			if(hasLabel) {
				// With a label, the popup ends 5 pixels above the target's bottom, so the label
				// now sitting at the bottom covers the target. For y = 400, h = 60 and popupHeight
				// = 180, posY = 275.
				posY = (int) Float.parseFloat(param[1]) + (int) Float.parseFloat(param[3]) - popupHeight - 5;
			} else {
				// Without a label, the popup ends 5 pixels above the target's top. For y = 400 and
				// popupHeight = 180, posY = 215.
				posY = (int) Float.parseFloat(param[1]) - popupHeight - 5;
			}
			// Relies on the downward nine-patch's padding having just replaced the upward one.
			// Width is computed from this padding below.
			layoutBelow();
		}

		// makeTypeView records the widest row's total button width in maxRowWidth, so every row
		// fits. For type five, the first row is 414 and the second 415, giving 415. Separator
		// widths are not counted.
		popupWidth = maxRowWidth; // 한 행의 너비
		popupWidth += padding.left + padding.right;
		// Centres the popup on screen regardless of the target's x. A 1080-pixel screen and a
		// 440-pixel popup give posX = 320.
		posX = (CoreUtils.GetHandsetWidth(CoreUtils.isLandscape()) - popupWidth) / 2;

		if(hasLabel) {
			LayoutParams lp = (LayoutParams) container.getChildAt(0).getLayoutParams();
			// Turns the label's screen x into an offset inside the popup. A target at x = 500 with
			// posX = 320 leaves a margin of 180.
			lp.leftMargin = lp.leftMargin - posX;
			if (placedBelow) {
				// The window moves down by three steps while the bottom-gravity label's bottom
				// margin grows by the same amount. The label therefore keeps its screen position.
				posY = posY+(LINE_VSIZE*3);
				lp.bottomMargin = lp.bottomMargin + (LINE_VSIZE*3);
			} else {
				// The window moves up three steps while the top-gravity label's top margin grows
				// by the same amount. The label stays put on screen while the buttons move with
				// the window.
				posY = posY-(LINE_VSIZE*3);				
				lp.topMargin = lp.topMargin + (LINE_VSIZE*3);
			}
		} else {	
			// Without a label, the whole popup moves three steps toward the target: down when
			// placed above it, up when placed below.
			if (placedBelow) posY = posY+(LINE_VSIZE*3);
			else posY = posY-(LINE_VSIZE*3);
		}

		// 현재 팝업을 등록한다.
		m_oMoveScreenPopup = this;
	}

	/**
	 * 아래쪽으로 화살표 이미지 배치
	 */
	private void layoutBelow() {
		// Pins both children to the bottom. The panel's bottom margin equals the label height so
		// the panel sits on top of the label. A fixed scaled top margin replaces the label reserve
		// set in makeTypeView.
		if (hasLabel) {
			LayoutParams lp = (LayoutParams) container.getChildAt(0).getLayoutParams();
			lp.gravity = Gravity.BOTTOM;
			
			LinearLayout panel = ((LinearLayout) container.getChildAt(1));
			panel.setBackgroundDrawable(ResourceManager.getSingleNineImage("movepopup_bg_dn"));
			
			LayoutParams panelLp = (LayoutParams) panel.getLayoutParams();
			panelLp.gravity = Gravity.BOTTOM;
			panelLp.topMargin = CoreUtils.calcResize(17, CoreUtils.VERTICAL);
			panelLp.bottomMargin = lp.height;
		} else {
			// With no label, only the panel's background changes to the downward-arrow image.
			LinearLayout panel = ((LinearLayout) container.getChildAt(0));
			panel.setBackgroundDrawable(ResourceManager.getSingleNineImage("movepopup_bg_dn"));
		}
	}
	
	@Override
	public void dismiss() {
		// Later calls return at once, so clearing the registration and the superclass dismiss run
		// once. This holds even if a tap's posted Runnable and an outside dismissal both reach
		// here.
		if (dismissed)
			return;
		
		dismissed = true; 
		m_oMoveScreenPopup = null;
		super.dismiss();
	}

	/**
	 *  메인뷰생성 함수
	 */
	public void initMainView(int type) {
		// columnCount caps the buttons per row and rowCount caps the rows. Labels beyond
		// columnCount × rowCount are never shown, and rows end early when labels run out.
		columnCount = 0;
		rowCount = 0;

		switch (type) {
		case TYPE_ZERO:
			columnCount = 3;
			rowCount = 1;
			labels = zeroLabels;
			this.backgrounds = zeroBackgrounds;
			this.widths = zeroWidths;
			break;
		case TYPE_ONE:
			columnCount = 3;
			rowCount = 1;
			labels = oneLabels;
			this.backgrounds = oneBackgrounds;
			this.widths = oneWidths;
			break;
		case TYPE_TWO:	
			columnCount = 3;
			rowCount = 2;
			labels = twoLabels;
			this.backgrounds = twoBackgrounds;
			this.widths = twoWidths;
			break;
		case TYPE_THREE:
			columnCount = 4;
			rowCount = 1;
			labels = threeLabels;
			this.backgrounds = threeBackgrounds;
			this.widths = threeWidths;
			break;
		case TYPE_FOUR:
			columnCount = 4;
			rowCount = 1;
			labels = fourLabels;
			this.backgrounds = fourBackgrounds;
			this.widths = fourWidths;
			break;
		case TYPE_FIVE:
			columnCount = 3;
			rowCount = 2;
			labels = fiveLabels;
			this.backgrounds = fiveBackgrounds;
			this.widths = fiveWidths;
			break;
		case TYPE_SIX:
			columnCount = 2;
			rowCount = 1;
			labels = sixLabels;
			this.backgrounds = sixBackgrounds;
			this.widths = sixWidths;
			break;
		case TYPE_SEVEN:
			columnCount = 3;
			rowCount = 2;
			labels = sevenLabels;
			this.backgrounds = sevenBackgrounds;
			this.widths = sevenWidths;
			break;
		case TYPE_EIGHT:
			columnCount = 3;
			rowCount = 1;
			labels = eightLabels;
			this.backgrounds = eightBackgrounds;
			this.widths = eightWidths;
			break;
		case TYPE_NINE:
			columnCount = 4;
			rowCount = 1;
			labels = nineLabels;
			this.backgrounds = nineBackgrounds;
			this.widths = nineWidths;
			break;
		case TYPE_TEN:
			columnCount = 3;
			rowCount = 1;
			labels = tenLabels;
			this.backgrounds = tenBackgrounds;
			this.widths = tenWidths;
			break;
		case TYPE_ELEVEN:
			columnCount = 3;
			rowCount = 1;
			labels = elevenLabels;
			this.backgrounds = elevenBackgrounds;
			this.widths = elevenWidths;
			break;
		case TYPE_TWELVE:
			columnCount = 3;
			rowCount = 1;
			labels = twelveLabels;
			this.backgrounds = twelveBackgrounds;
			this.widths = twelveWidths;
			break;
		case TYPE_THIRTEEN:
			columnCount = 1;
			rowCount = 1;
			labels = thirteenLabels;
			this.backgrounds = thirteenBackgrounds;
			this.widths = thirteenWidths;
			break;	
		case TYPE_FOURTEEN:
			columnCount = 1;
			rowCount = 1;
			labels = fourteenLabels;
			this.backgrounds = fourteenBackgrounds;
			this.widths = fourteenWidths;
			break;	
		case TYPE_FIFTEEN:
			columnCount = 3;
			rowCount = 2;
			labels = fifteenLabels;
			this.backgrounds = fifteenBackgrounds;
			this.widths = fifteenWidths;
			break;	
		case TYPE_SIXTEEN:
			columnCount = 3;
			rowCount = 2;
			labels = sixteenLabels;
			this.backgrounds = sixteenBackgrounds;
			this.widths = sixteenWidths;
			break;
		case TYPE_SEVENTEEN:
			columnCount = 3;
			rowCount = 1;
			labels = seventeenLabels;
			this.backgrounds = seventeenBackgrounds;
			this.widths = seventeenWidths;
			break;
		case TYPE_NINETEEN:
			columnCount = 2;
			rowCount = 1;
			labels = nineteenLabels;
			this.backgrounds = nineteenBackgrounds;
			this.widths = nineteenWidths;
			break;		
		case TYPE_TWENTY:
			columnCount = 4;
			rowCount = 1;
			labels = twentyLabels;
			this.backgrounds = twentyBackgrounds;
			this.widths = twentyWidths;
			break;	
		case TYPE_TWENTYONE:
			columnCount = 1;
			rowCount = 1;
			labels = twentyOneLabels;
			this.backgrounds = twentyOneBackgrounds;
			this.widths = twentyOneWidths;
			break;	
		default:
			break;
		}
		// Relies on the arrays having just been chosen and on popupHeight already holding any
		// label reserve.
		makeTypeView();
	}

	public void makeTypeView() {
		LayoutParams con_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		con_params.gravity = Gravity.TOP;
		// 0 without a label; label height plus 15 with one.
		con_params.topMargin = popupHeight;

		LinearLayout topContainer = new LinearLayout(m_oContext);
		topContainer.setOrientation(LinearLayout.VERTICAL);

		topContainer.setBackgroundDrawable(ResourceManager.getSingleNineImage("movepopup_bg_up.9"));

		int nLength = labels.length;
		int nCurPos = 0;

		// nCurPos walks the arrays across all rows, so button ids run 0..N-1 in reading order.
		// That id is the index reported to the parent.
		for (int r = 0; r < rowCount; r++) {
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, rowHeight);
			LinearLayout rowContainer = new LinearLayout(m_oContext);
			rowContainer.setOrientation(LinearLayout.HORIZONTAL);
			int rowWidth = 0;

			// For type five, row 0 takes indices 0–2, and row 1 takes 3 and 4, then stops because
			// nCurPos reaches nLength.
			for (int c = 0; c < columnCount && nCurPos < nLength; c++, nCurPos++) {
				int width = CoreUtils.calcResize(widths[nCurPos], CoreUtils.HORIZONTAL);
				popupWidth += width;
				rowWidth += width;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, rowHeight);
				Button btn = new Button(m_oContext);
				btn.setId(nCurPos);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceManager.getFontSize(2));
				btn.setTypeface(ResourceManager.getFontBold());

				// Sell and buy get white text on palette colours 6 and 2. Grey and any other name
				// share text colour 4 on colour 66.
				if (backgrounds[nCurPos].equals("popup_quarter_bg_sell")) {
					btn.setTextColor(Color.rgb(255, 255, 255));
					btn.setBackgroundColor(ResourceManager.getColor(6));
				} else if (backgrounds[nCurPos].equals("popup_quarter_bg_buy")) {
					btn.setTextColor(Color.rgb(255, 255, 255));
					btn.setBackgroundColor(ResourceManager.getColor(2));
				} else if (backgrounds[nCurPos].equals("popup_quarter_bg_grey")) {
					btn.setTextColor(ResourceManager.getColor(4));
					btn.setBackgroundColor(ResourceManager.getColor(66));
				} else {
					btn.setTextColor(ResourceManager.getColor(4));
					btn.setBackgroundColor(ResourceManager.getColor(66));
				}

				btn.setText(labels[nCurPos]);
				btn.setOnClickListener(clickListener);
				rowContainer.addView(btn, params);

				// A 2-pixel divider follows each button except the last one in a row and the last
				// label overall, so no divider trails a short row.
				if (nCurPos < nLength - 1 && c < columnCount - 1) {
					LinearLayout.LayoutParams vertParams = new LinearLayout.LayoutParams(2, LayoutParams.FILL_PARENT);
					ImageView iv = new ImageView(m_oContext);
					iv.setBackgroundColor(ResourceManager.getColor(16)); // 세로선색깔
					rowContainer.addView(iv, vertParams);
				}
			}

			maxRowWidth = Math.max(maxRowWidth, rowWidth);
			topContainer.addView(rowContainer, rowLayoutParams);
			// Horizontal dividers go only between rows, matching the (rowCount - 1) × LINE_SIZE
			// term in the constructor.
			if (r < rowCount - 1) {
				LinearLayout.LayoutParams vertParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2);
				ImageView iv = new ImageView(m_oContext);
				iv.setBackgroundColor(ResourceManager.getColor(16)); // 가로선색깔
				topContainer.addView(iv, vertParams);
			}
		}
		// Added after any label, which makes the panel child 1 when hasLabel holds and child 0
		// otherwise.
		container.addView(topContainer, con_params);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cleared before any check, so getInstance stops returning this popup even when the
			// tap is then ignored.
			m_oMoveScreenPopup = null;

			if (m_oParentForm == null) return;
			if (v == null) return;
			selectedId = v.getId()+"";
			if (selectedId == null) return;
			v.invalidate();
			if (m_oParentForm == null || m_oParentForm.getLayout() == null) return;
			
			// Posting delays the report and the dismiss until the current click handling has
			// returned. For example, the third button of type two sends "2" as the id and "2" as
			// the type.
			m_oParentForm.getLayout().post(new Runnable() {
				@Override
				public void run() {
					if (m_oParentForm != null)
						m_oParentForm.onCommonDialogReturn("MovePopup", selectedId, type + "");
					dismiss();
				}
			});
		}
	};

	@Override
	public void onDismiss() {
		m_oMoveScreenPopup = null;
				
		if (m_oParentForm != null) {
			m_oParentForm.onCommonDialogReturn("MovePopup", DISMISS, "");
			m_oParentForm = null;
		}
	}

	/**
	 * 설정된 위치값으로 Popup 생성
	 */
	public void showPopup() {
		if (dismissed)
			return;

		// Sets the window to the computed size, then shows it at the absolute posX and posY over
		// MainView with no gravity. The dismiss listener is attached only after it is shown.
		update(0, 0, popupWidth, popupHeight);
		showAtLocation(MainView.getInstance(), 0, posX, posY);
		setOnDismissListener(this);
	}

}
