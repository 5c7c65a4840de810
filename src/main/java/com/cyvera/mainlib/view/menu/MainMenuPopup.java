/*
 * Manages a single full-screen popup that shows the main menu form, one of three forms chosen
 * through SystemInfo. showPopup creates the shared instance on demand, sizes it to the main view's
 * visible rect and tints the status bar. hidePopup and the dismiss listener release the form,
 * restore the status bar colour and clear the instance, so the next showPopup builds a fresh form.
 * dismiss first closes an open menu search instead of closing the popup.
 */
package com.cyvera.mainlib.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.cyvera.corelib.form.FormLoader;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.SystemInfo;
import com.cyvera.mainlib.StyleIds;
import com.cyvera.mainlib.WMSmartBaseActivity;
import com.cyvera.mainlib.view.MainView;

/**
 * 메인 메뉴를 표시하는 팝업창
 */
public class MainMenuPopup extends PopupWindow
							  implements PopupWindow.OnDismissListener
{
    private FormManager formManager;		//팝업폼 관리자

	/**
	 * Set by the constructor and cleared by onDismiss or hidePopup; the static methods do nothing
	 * while it is null.
	 */
	private static MainMenuPopup instance = null;	//단일 인스턴스
	
	// private constructor
	private MainMenuPopup(Context context)
	{
		super(context);
		
		formManager = null;
		instance = this;
		
		setupForm();
	}
	
	private void setupForm()
	{
		//폼관리자 생성한다.
		if (SystemInfo.isPension())
			formManager = FormLoader.getFormManagerWithLoad( CoreUtils.getMainActivity(), null, null, "X48m1000", null );

		else if (SystemInfo.isMoTu())
			formManager = FormLoader.getFormManagerWithLoad( CoreUtils.getMainActivity(), null, null, "X92m001t", null );

		else
			formManager = FormLoader.getFormManagerWithLoad( CoreUtils.getMainActivity(), null, null, "X32m001m", null );

		setContentView( formManager.getLayout() );

		setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
		
		//팝업창 종료 리스너 설정한다.
		setOnDismissListener( this );
		
		// Being focusable lets the popup receive key input such as back, which PopupWindow routes
		// through dismiss.
		setFocusable(true);
		setOutsideTouchable(false);
		
		//SOFT INPUT 창일때 팝업처리한다.
		setInputMethodMode( INPUT_METHOD_NEEDED );
		setAnimationStyle( StyleIds.Animation_MainMenuPopup );
	}
	
	/**
	 * Called only from onDismiss; it destroys the form and undoes the status bar colour set in
	 * showPopup.
	 */
	private void releaseForm()
	{
		formManager.destroy();
		
		WMSmartBaseActivity.getInstance().getMainView().getViewManager().resetStatusBarColor();
	}
	
	/**
	 * 메인메뉴 창을 닫는다.
	 */
	public static void hidePopup()
	{
		if (instance == null)
			return;
			
		// dismiss may return early while the search panel is open, leaving the popup showing; in
		// that case the instance is kept for the next hidePopup.
		instance.dismiss();
		if (instance != null && !instance.isShowing())
			instance = null;
	}
	
	/**
	 * 메인메뉴 창 위치를 설정한다.
	 */
	public static void resetLayout()
	{
		if (instance == null)
			return;
			
		instance.recalcLayout();
	}
	
	/**
	 * 메인메뉴를 보여준다.
	 * 
	 * @param parent 팝업을 표시할 상위 메인창
	 */
	public static void showPopup(MainView parent)
	{
		if (parent == null)
			return;
			
		if (instance == null)
			instance = new MainMenuPopup( parent.getContext() );
		
		//팝업창을 표시한다.
		Rect rc = CoreUtils.getMainGlobalVisibleRect();
		// The landscape branch passes the rect height and width to update in the opposite order
		// from the portrait branch.
		if(CoreUtils.isLandscape() == true)
		{
			//폭과 높이를 재계산한다.
			instance.setWindowLayoutMode( rc.width(), rc.height() );
			instance.update( rc.left, rc.top, rc.height(), rc.width() );
			instance.showAtLocation( parent, Gravity.TOP|Gravity.LEFT, rc.left, rc.top );
		}
		else
		{
			//폭과 높이를 재계산한다.
			instance.setWindowLayoutMode( rc.height(), rc.width() );
			instance.update( rc.left, rc.top, rc.width(), rc.height() );
			instance.showAtLocation( parent, Gravity.TOP|Gravity.LEFT, rc.left, rc.top );
			
		}

		//상태바 색을 변경한다.
		WMSmartBaseActivity.getInstance().getMainView().postDelayed( new Runnable() { public void run() {
			WMSmartBaseActivity.getInstance().setStatusColor(ResourceManager.getColor(18));
		}}, 10 );

		CoreUtils.sendScreenToGA("메인메뉴", "MainMenu", "MainMenuPopup", null);
	}
	
	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * 검색창이 열려 있으면 팝업 대신 검색창을 닫는다.<br>
	 */
	@Override
	public void dismiss()
	{
		// A shared value of "1" for MENU_SEARCH marks the search panel as open; the trigger event
		// closes that panel and the popup stays open.
		if (formManager.getFormSharedData("MENU_SEARCH").equals("1"))
		{
			//검색창을 닫는다.
			formManager.onTriggerEvent( "MENU_SEARCH", "close" );
			return;
		}
		
		super.dismiss();
	}
	
	@Override
	public void onDismiss()
	{
		releaseForm();
		
		// Only the current shared instance is cleared, so a popup that is no longer the instance
		// cannot clear a newer one.
		if (this == instance)
			instance = null;
	}
	
	/**
	 * 메인메뉴 창 위치를 설정한다.
	 */
	public void recalcLayout()
	{
		//폼 사이즈를 변경한다.
		if (formManager == null)
			return;
		
		formManager.resetLayout();
		
		// The form is first resized to the handset size for the current orientation; the window is
		// then repositioned by the same rules as showPopup, applied to the shared instance.
		int nWidth  = CoreUtils.GetHandsetWidth(CoreUtils.isLandscape());
		int nHeight = CoreUtils.GetHandsetHeight(CoreUtils.isLandscape());
		formManager.getLayout().changeFormSize(nWidth, nHeight);
		
		//레이아웃 위치 변경한다.
		Rect rc = CoreUtils.getMainGlobalVisibleRect();

		//폭과 높이를 재계산한다.
		if(CoreUtils.isLandscape() == true)
		{
			instance.setWindowLayoutMode( rc.width(), rc.height() );
			instance.update( rc.left, rc.top, rc.height(), rc.width() );
		}
		else
		{
			instance.setWindowLayoutMode( rc.height(), rc.width() );
			instance.update( rc.left, rc.top, rc.width(), rc.height() );
		}
	}
}
