/*
 * Builds a caption bar from a title text, back, setting, extra (etc) and submenu buttons, and
 * keeps it in step with the FormManager of the current screen. The constructor calls createView,
 * which makes and styles the views without attaching them. setScreenInfo then loads a CaptionState
 * string from the manager and sets the title. It finishes with applyState, which attaches the
 * views to the caption container or to the form layout and sets each view's visibility.
 * layoutTitle and layoutEtcButton place the views in pixels for the current orientation. Clicks
 * are sent to the manager as caption events. With etcType 4 the extra button works as an
 * order-password button whose image follows the stored password and notify calls.
 */
package com.cyvera.corelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvatix.engine.form.FixedLayout;
import com.cyvera.corelib.baseintrf.OrderPwdListener;
import com.cyvera.corelib.control.common.ShapeItem;
import com.cyvera.corelib.dialog.OrderPwdDialog;
import com.cyvera.corelib.dialog.OrderPwdKeypadDialog;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.SystemInfo;
import app.account.list.LinkData;

public class CaptionView implements View.OnClickListener, OrderPwdListener
{
	/**
	 * Sizes are in design units and go through CoreUtils.calcHResize or calcVResize with the
	 * orientation index before they reach any layout params.
	 */
	public int LAYOUT_HEIGHT = 60;
	public int BACKBTN_WIDTH = 60;
	public int BACKBTN_HEIGHT = 60;
	public int SETTINGBTN_WIDTH = 60;
	public int SETTINGBTN_HEIGHT = 60;
	public int ETCBTN_WIDTH = 90;
	public int ETCBTN_HEIGHT = 38;
	public int ETCHOTBTN_WIDTH = 76;
	public int SUBMENUBTN_WIDTH = 30;
	public int SUBMENUBTN_HEIGHT = 60;
    /**
     * Scaled caption height, set by the constructors and resetLayout; it is the title height and
     * the base for centering the extra button.
     */
    public int m_captionHeight;

	private int captionTextColor = ResourceManager.getColor(19);
	protected ViewGroup captionContainer;
	protected Drawable hotIcon;
	protected TextView titleView = null;
	protected ImageButton backButton = null;
	protected ImageButton settingButton = null;
	protected Button etcButton = null;
	protected ImageButton submenuButton = null;
	protected Context context = null;
	/**
	 * Last parent given to setParent, either the caption container or the form layout.
	 */
	protected ViewGroup targetView;
	protected CaptionState captionState = new CaptionState();
	
	protected FormManager formManager = null;
    protected boolean useOrderPassword = false;	// 주문비밀번호 키패드
	protected boolean orderPwdOverride = false;	// etc 버튼 표시 여부를 외부에서 지정했는지 여부
	
	/**
	 * Static, so every instance sees the colour from the most recent setBackColor call on any
	 * instance.
	 */
	public static int m_lastStatusBarColor = ResourceManager.getColor(18);
	protected int savedBackColor = ResourceManager.getColor(18);

	/**
	 * onClick dispatches on these view IDs, so they must stay distinct.
	 */
	public final int TITLE_ID = 100;
	public final int BACK_ID = 101;
	public final int SUBMENU_ID = 102;
	public final int SETTING_ID = 103;
	public final int ETC_ID = 104;
	
	/**
	 * Returns 1 in landscape and 0 in portrait; every resize helper call takes this as its
	 * orientation argument.
	 */
	private int getOrientationIndex(){return CoreUtils.isLandscape()?1:0;}

	/**
	 * etc버튼 width, height구하는 부분
	 * @param etcType
     */
	private void layoutEtcButton(int etcType){
        int width = ETCBTN_WIDTH;
        int height = ETCBTN_HEIGHT;

        // Type 1 uses the narrower HOT width, type 4 a 50 by 50 square, and types 2, 3 and any
        // other value keep the 90 by 38 default.
        switch (etcType) {
            case 1: width = ETCHOTBTN_WIDTH; break;
            case 2:
            case 3: break;
            case 4: width = 50; height = 50; break;
        }
        width = CoreUtils.calcHResize(width, getOrientationIndex());
		height = CoreUtils.calcVResize(height, getOrientationIndex());

        ViewGroup.MarginLayoutParams etcParam = (ViewGroup.MarginLayoutParams) etcButton.getLayoutParams();
		// The margin counts back from the handset width; a screen type of 1 passes true to
		// GetHandsetWidth.
		if (formManager == null){
			etcParam.leftMargin = CoreUtils.GetHandsetWidth(false) - width;
		}else{
			etcParam.leftMargin = CoreUtils.GetHandsetWidth(formManager.getScreenType()==1?true:false) - width;
		}

        // Leaves room for the setting button plus a 7-unit gap when it is shown, else a 23-unit
        // gap from the right edge.
        if((captionState.isSettingShow)){
	        etcParam.leftMargin -= CoreUtils.calcHResize(SETTINGBTN_WIDTH + 7, getOrientationIndex());
        }else{
            etcParam.leftMargin -= CoreUtils.calcHResize(23, getOrientationIndex());
        }

        etcParam.width = width;
        etcParam.height = height;
        // Centres the button vertically; with a 60-pixel caption and a 38-pixel button the top
        // margin is (60 - 38) / 2 = 11.
        etcParam.topMargin = (m_captionHeight - height)/2;
        etcButton.setLayoutParams(etcParam);
	}

	/**
	 * 타이틀 글자 폭에 맞춰 타이틀과 서브메뉴 버튼을 가운데 배치한다.
     */
    private void layoutTitle(){
		if (titleView != null) {
			// Posted to the view's queue so the measurement runs later than the current call,
			// after the text set just before.
			titleView.post(new Runnable() {
				@Override
				public void run() {
					Rect bounds = new Rect();
					Paint textPaint = titleView.getPaint();
					textPaint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bounds);
					// Adds 10 design units to the measured text width as padding.
					bounds.right = bounds.right + CoreUtils.calcHResize(10, getOrientationIndex());
					ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
					param.width = bounds.width();
					param.height = getHeight();

					// Centres the title on the display width. With a 720 display and a 200 text
					// width, the title starts at 260 and the submenu at (720 + 200) / 2 = 460,
					// which is the title's right edge.
					if(getOrientationIndex() == 1) {
						param.leftMargin = (int) (CameraProfile.DISPLAY_LANDSCAPE_WIDTH - bounds.width()) / 2;
					}else{
						param.leftMargin = (int) (CameraProfile.DISPLAY_PORTRAIT_WIDTH - bounds.width()) / 2;
					}
					titleView.setLayoutParams(param);

					param = (ViewGroup.MarginLayoutParams) submenuButton.getLayoutParams();
					if(getOrientationIndex() == 1) {
						param.leftMargin = (int) (CameraProfile.DISPLAY_LANDSCAPE_WIDTH + bounds.width()) / 2;
					}else{
						param.leftMargin = (int) (CameraProfile.DISPLAY_PORTRAIT_WIDTH + bounds.width()) / 2;
					}
					submenuButton.setLayoutParams(param);
				}
			});
		}
	}

	/**
	 * Either constructor calls createView, so the views exist before any other method runs. This
	 * one scales the height with calcVResize and keeps the manager for layout and events.
	 */
	public CaptionView(Context context, ViewGroup originView, FormManager manager){
		this.context = context;
		captionContainer = originView;
		this.formManager = manager;
		m_captionHeight = CoreUtils.calcVResize(LAYOUT_HEIGHT, getOrientationIndex());
		createView();
	}

	/**
	 * No FormManager is set here, so methods that use it need setScreenInfo first.
	 */
	public CaptionView(Context context, ViewGroup originView) {
		this.context = context;
		captionContainer = originView;
		this.m_captionHeight = CoreUtils.calcResize(LAYOUT_HEIGHT, CoreUtils.VERTICAL);
		createView();
	}

	/**
	 * Subclass hooks; the defaults give no submenu button and an enabled back button.
	 */
	protected boolean isTitleSpaced(){return false;}	// 타이틀 뒤에 서브메뉴 버튼을 둘지 여부
	protected boolean isBackEnabled(){return true;}	// 뒤로 가기 버튼 사용 여부

	/**
	 * isTrash picks the delete image for the setting button instead of the more image. A hidden
	 * caption moves the views into the form layout, so this needs formManager to be set.
	 */
	public void applyState(boolean isTrash)
	{
		if (captionState.showCaptionView)
        {
			captionContainer.setVisibility(View.VISIBLE);
			setParent(captionContainer);
		}
		else
        {
			captionContainer.setVisibility(View.GONE);
			setParent(formManager.getFormLayout());
		}

		updateBackButton();
		updateTitleViews();

		if (isTrash)
        {
            Drawable drawable = ResourceManager.getSingleImage("ss_btn_delete");
            settingButton.setImageDrawable(drawable);
		}
		else
        {
            Drawable drawable = ResourceManager.getSingleImage("ss_btn_more");
            settingButton.setImageDrawable(drawable);
		}
		settingButton.setVisibility(captionState.isSettingShow ? View.VISIBLE : View.GONE);
		updateEtcButton(captionState.etcType);
	}

	protected void updateBackButton(){
		// The back button shows only when the state asks for it and the subclass enables it.
		if (captionState.isBackShow && isBackEnabled()){
			backButton.setVisibility(View.VISIBLE);
		}else{
			backButton.setVisibility(View.GONE);
		}
	}

	protected void updateTitleViews()
    {
		// The submenu button can show only together with the title and only when isTitleSpaced is
		// true.
		if (captionState.isTitleShow)
        {
            titleView.setVisibility(View.VISIBLE);

			if (isTitleSpaced()) {
				submenuButton.setVisibility(View.VISIBLE);
			}else{
				submenuButton.setVisibility(View.GONE);
			}
		}
		else
        {
			titleView.setVisibility(View.GONE);
			submenuButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 화면방향이 변경될 때 호출된다.
	 * @param isLandscape
     */
	public void changeOrientation(boolean isLandscape) {
		// The title is re-laid every time. The rest runs only when the caption container is hidden
		// and the views sit in the form layout. There, landscape hides them all and portrait
		// restores them from the state.
		layoutTitle();

        if (captionState.showCaptionView)
            return;

		if(isLandscape) {
			backButton.setVisibility(View.GONE);
			submenuButton.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			etcButton.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
		}else{
			updateBackButton();
            updateTitleViews();
			settingButton.setVisibility(captionState.isSettingShow ? View.VISIBLE : View.GONE);
			etcButton.setVisibility(captionState.etcType > 0 ? View.VISIBLE : View.GONE);
		}
	}
	
	public void createView()
    {
		int orient = getOrientationIndex();

		// The views are created here but attached only by setParent.
		titleView = new TextView(context);
		backButton = new ImageButton(context);
		settingButton = new ImageButton(context);
		etcButton = new Button(context);
		submenuButton = new ImageButton(context);

		titleView.setId(TITLE_ID);
		backButton.setId(BACK_ID);
		settingButton.setId(SETTING_ID);
		etcButton.setId(ETC_ID);
		submenuButton.setId(SUBMENU_ID);

		titleView.setClickable(true);

		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		etcButton.setOnClickListener(this);
		submenuButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// 타이틀 정보
        titleView.setTypeface(ResourceManager.getFont());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		titleView.setTextColor(captionTextColor);
		titleView.setGravity(Gravity.CENTER);

		// The title starts at the full design width and caption height; layoutTitle later narrows
		// it to its text.
		FixedLayout.FixedLayoutParams params = new FixedLayout.FixedLayoutParams(
				CoreUtils.calcHResize((int)CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH, getOrientationIndex()),
                CoreUtils.calcVResize(LAYOUT_HEIGHT, getOrientationIndex()));
		titleView.setLayoutParams(params);

		// 뒤로 가기 버튼
		params = new FixedLayout.FixedLayoutParams(
                CoreUtils.calcHResize(BACKBTN_WIDTH, getOrientationIndex()),
                CoreUtils.calcVResize(BACKBTN_HEIGHT, getOrientationIndex()));
		// Vertically centres the button; with equal caption and button heights of 60 the margin is
		// (60 - 60) / 2 = 0.
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - BACKBTN_HEIGHT), getOrientationIndex()) / 2;
		backButton.setLayoutParams(params);
        backButton.setBackground(ResourceManager.getTransparentDrawable());
        Drawable drawable = ResourceManager.getSingleImage("ss_btn_back", true);
        if(drawable != null){
            int textHeight = drawable.getIntrinsicHeight();
            backButton.setImageDrawable(drawable);
            // Equal top and bottom padding of (button height - image height) / 2 centres the image
            // vertically.
            backButton.setPadding(0, (params.height - textHeight) / 2, 0, (params.height - textHeight) / 2);
            backButton.setScaleType(ImageButton.ScaleType.CENTER);
        }

		// 설정 버튼
        params = new FixedLayout.FixedLayoutParams(CoreUtils.calcHResize(SETTINGBTN_WIDTH, getOrientationIndex()), CoreUtils.calcVResize(SETTINGBTN_HEIGHT, orient));
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - SETTINGBTN_HEIGHT), orient) / 2;
		// Puts the setting button flush with the right edge of the design width.
		params.leftMargin = CoreUtils.calcHResize((int)(CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH - SETTINGBTN_WIDTH), orient);
        settingButton.setLayoutParams(params);
        settingButton.setBackground(ResourceManager.getTransparentDrawable());
        drawable = ResourceManager.getSingleImage("ss_btn_more", true);
        if(drawable != null){
            int textHeight = drawable.getIntrinsicHeight();
            settingButton.setImageDrawable(drawable);
            settingButton.setPadding(0, (params.height - textHeight) / 2, 0, (params.height - textHeight) / 2);
            settingButton.setScaleType(ImageButton.ScaleType.CENTER);
        }

		// 기타 버튼
        params = new FixedLayout.FixedLayoutParams(CoreUtils.calcHResize(ETCBTN_WIDTH, getOrientationIndex()), CoreUtils.calcVResize(ETCBTN_HEIGHT, getOrientationIndex()));
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - ETCBTN_HEIGHT), getOrientationIndex()) / 2;
        // Starting place just left of the setting button; layoutEtcButton recomputes it when a
        // state is applied.
        params.leftMargin = CoreUtils.calcHResize((int)(CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH - SETTINGBTN_WIDTH - ETCBTN_WIDTH), getOrientationIndex());
		etcButton.setLayoutParams(params);
		etcButton.setBackground(ResourceManager.getTransparentDrawable());

		params = new FixedLayout.FixedLayoutParams(CoreUtils.calcHResize(SUBMENUBTN_WIDTH, getOrientationIndex()),  CoreUtils.calcVResize(SUBMENUBTN_HEIGHT, getOrientationIndex()));
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - SUBMENUBTN_HEIGHT), getOrientationIndex()) / 2;
		// The submenu's left margin is set only in layoutTitle, once the title's text width is
		// known.
		submenuButton.setPadding(0, CoreUtils.calcVResize(5, orient), 0, 0);
		submenuButton.setLayoutParams(params);
		submenuButton.setBackground(ResourceManager.getTransparentDrawable());
        submenuButton.setImageDrawable(ResourceManager.getSingleImage("ss_btn_drop", true));

		// hot 아이콘
		hotIcon = ResourceManager.getSingleImage("ss_img_hot", true);
	}

	protected void attachView(View view, ViewGroup parent)
	{
		// Doing nothing when the view already has this parent avoids a remove and re-add. An
		// Android view can have only one parent, so it is removed from the old one first. A null
		// parent leaves it detached and hidden.
		if (view.getParent() != parent)
		{
			if (view.getParent() != null)
			{
				((ViewGroup)view.getParent()).removeView(view);
			}

			if (parent != null)
			{
				parent.addView(view);
			}
			else
			{
				view.setVisibility(View.GONE);
			}
		}
	}	
	
	protected void fireCaptionEvent(String btn)
	{
		if (formManager != null)
		{
			// The button name goes in a fixed payload, for example "<<back>><<>>"; nothing is sent
			// without a manager.
			formManager.fireEvent("Form", "OnClickCaptionBtn", "SS", String.format("<<%s>><<>>", btn));
		}
	}
	
	public int getHeight()
	{
		return m_captionHeight;
	}
	
	public ViewGroup getTargetView()
	{
		return targetView;
	}
	
    @Override
    public boolean getUseOrderPassword()
    {
        return useOrderPassword;
    }
    
    boolean isCaptionViewShown()
    {
    	return captionState.showCaptionView;
    }
    
    /**
     * Type 0 hides the button and returns before any restyling. While orderPwdOverride is set, the
     * visibility chosen by showOrderPwd is kept. useOrderPassword is set only here and gates both
     * notify and the click dialog.
     */
    protected void updateEtcButton(int etcType) {
    	if (null == etcButton)
        {
   		    return;
        }

   		if (etcType == 0)
        {
   			etcButton.setVisibility(View.GONE);
   			return;
   		}

   		if (orderPwdOverride == false)
		{
   			int visibility = (etcType > 0 ? View.VISIBLE : View.GONE);
   			etcButton.setVisibility(visibility);
		}

   		useOrderPassword = (etcType == 4);
   		int orient = getOrientationIndex();
   		layoutEtcButton(etcType);
		// Clears text, compound drawables and background left by the previous type before the new
		// styling.
		etcButton.setText("");
		etcButton.setCompoundDrawables(null, null, null, null);
		etcButton.setBackground(null);

        // 주문 비밀번호 버튼
   		if(useOrderPassword){
			showOrderPwdBtn(false);
			return;
        }

        // 주문/현재가/HOT 버튼
        String text = "";
        // Default stroke colour; type 1 outside Tx uses colour 22 for both stroke and text.
        int strokeColor = ResourceManager.getColor(19);
        etcButton.setPadding(0, 0, 0, 0);
		etcButton.setCompoundDrawablePadding(CoreUtils.calcHResize(5, orient));
		etcButton.setTextColor(Color.WHITE);
		etcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceManager.getFontSize(-3));

   		switch (etcType){
		    case 2: text = "현재가"; break;
		    case 3: text = "주문하기"; break;
		    case 1:
                if(!SystemInfo.isTx()) {
                    strokeColor = ResourceManager.getColor(22);
                    etcButton.setTextColor(strokeColor);
                }
                int btnWidth = hotIcon.getIntrinsicHeight();
                int textHeight = hotIcon.getIntrinsicWidth();
                int paddingLeft = CoreUtils.calcHResize(12, orient);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here:
                // the icon's intrinsic size shifted right by 12 design units.
                hotIcon.setBounds(paddingLeft, 0, textHeight + paddingLeft, btnWidth);
                etcButton.setCompoundDrawables(hotIcon, null, null, null);
		        etcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,  ResourceManager.getFontSize(-5));
			    text = "HOT";
			    break;
        }

        ShapeItem item = new ShapeItem();
		// Tx gets a black fill and stroke; otherwise the fill is transparent with the chosen
		// stroke colour.
		if(SystemInfo.isTx())
			item.setShape(Color.BLACK, Color.BLACK, CameraProfile.LINE_WIDTH , CameraProfile.DEF_RADIUS, 15);
		else
			item.setShape(Color.TRANSPARENT, strokeColor, CameraProfile.LINE_WIDTH , CameraProfile.DEF_RADIUS ,  15);
		etcButton.setBackground(item.getShapeDrawable());
		etcButton.setText(text);
    }

	@Override
	public void notify(String key, String value) {
		// "entering" for key "orderpwd" selects the focused images, and only in order-password
		// mode; orientation "1" means landscape.
		if(key.equals("orderpwd") && useOrderPassword) {
			showOrderPwdBtn(value.equals("entering"));
		}
		if(key.equals("orientation")) {
			changeOrientation(value.equals("1"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case TITLE_ID:
			case SUBMENU_ID:
				fireCaptionEvent("title");
				onClickSubMenu();
				break;
			case BACK_ID:
				fireCaptionEvent("back");
				onClickBackBtn();
				break;
			case SETTING_ID:
				fireCaptionEvent("config");
				break;
			case ETC_ID:    // 주문비밀번호 버튼
				fireCaptionEvent("etc");

				if(useOrderPassword){
					// Landscape opens the keypad dialog and portrait the other password dialog,
					// both given the current manager.
					if(getOrientationIndex() == 1)
						new OrderPwdKeypadDialog(context, formManager, true).show();
					else
						new OrderPwdDialog(context, formManager, true).show();
				}
				break;
		}
	}

    /**
     * 뒤로 가기 버튼의 기본 기능으로 현재 폼을 닫는다.
     */
    public void onClickBackBtn(){
        // Needs a non-null formManager.
        formManager.closeForm();
    }

	/**
	 * 서브메뉴용
	 */
	public void onClickSubMenu(){
	}

    public void releaseView() {

    }

    public void refreshColor(){
		// Reapplies the last colour to the container and status bar, for example after the
		// activity changed.
		setBackColor(savedBackColor);
	}

	public void resetLayout(){
		int orient = getOrientationIndex();

		// Recomputes the height and the back and setting params for the current orientation before
		// the extra button and title are laid out from them.
		m_captionHeight = CoreUtils.calcVResize(LAYOUT_HEIGHT, getOrientationIndex());

		// 뒤로 가기 버튼
		FixedLayout.FixedLayoutParams params = new FixedLayout.FixedLayoutParams(
				CoreUtils.calcHResize(BACKBTN_WIDTH, getOrientationIndex()),
				CoreUtils.calcVResize(BACKBTN_HEIGHT, getOrientationIndex()));
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - BACKBTN_HEIGHT), getOrientationIndex()) / 2;
		backButton.setLayoutParams(params);
		Drawable drawable = ResourceManager.getSingleImage("ss_btn_back", true);
		if(drawable != null){
			int textHeight = drawable.getIntrinsicHeight();
			backButton.setPadding(0, (params.height - textHeight) / 2, 0, (params.height - textHeight) / 2);
		}

		// 설정 버튼
		params = new FixedLayout.FixedLayoutParams(CoreUtils.calcHResize(SETTINGBTN_WIDTH, getOrientationIndex()), CoreUtils.calcVResize(SETTINGBTN_HEIGHT, orient));
		params.topMargin = CoreUtils.calcVResize((LAYOUT_HEIGHT - SETTINGBTN_HEIGHT), orient) / 2;
		params.leftMargin = CoreUtils.calcHResize((int)(CameraProfile.FORM_DESIGN_PORTRAIT_WIDTH - SETTINGBTN_WIDTH), orient);
		settingButton.setLayoutParams(params);
		drawable = ResourceManager.getSingleImage("ss_btn_more", true);
		if(drawable != null){
			int textHeight = drawable.getIntrinsicHeight();
			settingButton.setPadding(0, (params.height - textHeight) / 2, 0, (params.height - textHeight) / 2);
		}

		layoutEtcButton(captionState.etcType);
		layoutTitle();
		if(titleView != null){
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(4));
		}
	}

	/**
	 * 배경 색상 변환
	 * @param color
     */
	@Override
	public void setBackColor(int color){
		// Updates the container and the main activity's status bar, then stores the colour in the
		// static and instance fields for refreshColor.
		if(captionContainer != null)
			captionContainer.setBackgroundColor(color);

		if(CoreUtils.getMainActivity() != null)
			CoreUtils.getMainActivity().setStatusColor(color);

		m_lastStatusBarColor = color;
		savedBackColor = color;
	}

	public void setParent(ViewGroup targetParent){
		targetView = targetParent;

		attachView(titleView, targetParent);
		attachView(backButton, targetParent);
		attachView(settingButton, targetParent);
		attachView(etcButton, targetParent);
		attachView(submenuButton, targetParent);
	}

	public void setScreenInfo(FormManager formManager){
		// Clears any earlier showOrderPwd override and registers this view as the manager's
		// caption listener. The state is loaded before applyState so that applyState reads the new
		// screen's values.
		orderPwdOverride = false;
		this.formManager = formManager;
		setBackColor(savedBackColor);
		if (this.formManager != null){
			this.formManager.setCaptionListenr(this);
		}

		captionState.setState(this.formManager.getCaptionState());
		setScreenTitle(this.formManager.getScreenName());
		applyState(false);
	}
	
	public void setScreenTitle(String text)
    {
		if (isTitleSpaced()){
			text += " ";	// 글자와 메뉴 버튼 사이의 여유 공간을 만들기 위해 한 칸의 공백을 주었다.
		}
		titleView.setText(text);
		layoutTitle();
	}

	public void showBackButton(boolean show){
		// Stored in the state, so later applyState and changeOrientation calls keep this choice.
		captionState.isBackShow = show;
		updateBackButton();
	}
    
    public void showButtons(boolean show){
        // Sets every button directly without changing the state, so the next applyState reverts
        // this.
        int visible = show ? View.VISIBLE : View.GONE;
        backButton.setVisibility(visible);
        settingButton.setVisibility(visible);
        etcButton.setVisibility(visible);
        titleView.setVisibility(visible);
        submenuButton.setVisibility(visible);
    }

	public void showMainCaptionView(boolean show){
		// Does nothing while the state hides the caption, so the container stays hidden.
		if (captionState.showCaptionView == false)
        {
			return;
        }

		if (show){
			captionContainer.setVisibility(View.VISIBLE);
		}else{
			captionContainer.setVisibility(View.GONE);
		}
	}

    @Override
    public void showOrderPwd(boolean show){
		// Sets the override so later updateEtcButton calls keep this visibility until
		// setScreenInfo clears it.
		orderPwdOverride = true;
		etcButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showOrderPwdBtn(boolean hasFocus){
        etcButton.setText("");

		// 비밀번호 보유 여부를 파악한다.
        String pwd = formManager.getFormSharedData(FormManager.ORDERPWD_KEY);
		boolean orderPwdCorrect = LinkData.isOrderPwdCorrect();
		boolean hasOrderPwd = (pwd != null && !pwd.isEmpty());
		if(orderPwdCorrect && !LinkData.getData("&ORDER_ENCPWD").isEmpty())
			hasOrderPwd = true;

        if(hasFocus){
			if(hasOrderPwd){
				etcButton.setBackground(ResourceManager.getSingleImage("ms_btn_pwsave_sn"));    // 클릭, 비밀번호 있음
			}else{
				etcButton.setBackground(ResourceManager.getSingleImage("ms_btn_pwopen_sn"));    // 클릭, 비밀번호 없음
			}
        }else{
			// Unfocused with a held password, the image depends on whether LinkData reports it
			// correct.
			if(hasOrderPwd){
				if(orderPwdCorrect)
					etcButton.setBackground(ResourceManager.getSingleImage("ms_btn_pwsave_nn"));	// 비클릭, 비밀번호 있음
				else
					etcButton.setBackground(ResourceManager.getSingleImage("ss_btn_pwnosave"));	    // 비클릭, 비밀번호 있음
			}else{
				etcButton.setBackground(ResourceManager.getSingleImage("ms_btn_pwopen_nn"));    // 비클릭, 비밀번호 없음
			}
        }
    }

}
