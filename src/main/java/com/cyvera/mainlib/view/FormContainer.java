/*
 * Holds the form currently on screen and forwards refreshes, events, reloads and layout changes to
 * its FormManager; each of these does nothing while no form is set. changeView swaps in a new form
 * and then detaches the old one, either keeping it as a cached screen or destroying it. initView
 * must run after construction, since it creates the gesture detector and fetches the view manager
 * used by dispatchTouchEvent, onScroll and resetLayout. Vertical scrolls over the content start
 * the caption and bottom menu animations.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.data.tran.DataManager2;

import com.cyvera.corelib.control.CtlForm;
import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.HandlerMessages;
import com.lanvatix.engine.form.FormManager2;

public class FormContainer extends FrameLayout implements GestureDetector.OnGestureListener {
	/**
	 * Scaled height shared by all instances; initView and resetLayout replace it with the resized
	 * value of 654 vertical units.
	 */
	public static int LAYOUT_HEIGHT = 388;
	
	private MainView controller = null;
	private CtlForm currView = null;
	private CtlForm prevView = null;
	private MainViewManager viewManager = null;
	private GestureDetector gestureDetector = null;
	
	/**
	 * Destroys only the current form's FormManager; prevView needs no handling because changeView
	 * always leaves it null.
	 */
	public void releaseView()
	{
		if(currView != null)
		{
			currView.getFormManager().destroy();
			currView = null;
		}
	}
	
	public FormContainer(Context context, MainView controller) {
		super(context);
		this.controller = controller;
	}
	
	public void initView() {
		Context ctx = getContext();
		
		setVisibility(View.VISIBLE);

        LAYOUT_HEIGHT = CoreUtils.calcResize(654, CoreUtils.VERTICAL);
        
        gestureDetector = new GestureDetector(this);
        
        viewManager = controller.getViewManager();
    }
	
	/**
	 * Clears the current form's wait cursor and pending requests before asking it to refresh for
	 * the given request number.
	 */
	public void refreshSession(int nRqstNo, boolean bClearAll) {
		if(currView == null) {
			return;
		}
		
		FormManager formManager = currView.getFormManager();
		if(formManager == null) {
			return;
		}
		
		formManager.hideWaitCursor();
		formManager.clearAllRequest(bClearAll);
		formManager.onRefresh(nRqstNo);
	}
	
	/**
	 * Detaches a replaced form. If the view manager keeps its FormManager as a cached screen, the
	 * view is hidden, closed and has its requests cleared, but it is not destroyed. Otherwise its
	 * FormManager is destroyed.
	 */
	public void clearPrevScreen(View prev) {
		if(prev == null) {
			return;
		}
		
		FormManager cacheManager = null;
		
		removeView(prev);
		
		if(prev instanceof CtlForm) {
			cacheManager = ((CtlForm) prev).getFormManager();
			if(cacheManager != null) {
				if(MainView.getInstance().getViewManager().isSavedCacheScreen(cacheManager)) {
					prev.setVisibility(View.GONE);
					cacheManager.onFormClose();
					cacheManager.hideWaitCursor();
					cacheManager.clearAllRequest(true);
				}
				else {
					cacheManager.destroy();
				}
			}
		}
	}
	
	/**
	 * Like clearPrevScreen, but it clears requests at once and passes the FormManager to the
	 * controller as MESSAGE_CLEAR_PREV_SCREEN for later handling instead of deciding here.
	 */
	public void delayClearPrevScreen(View prev) {
		if(prev == null) {
			return;
		}
		
		FormManager cacheManager = null;
		
		removeView(prev);
		
		if(prev instanceof CtlForm) {
			cacheManager = ((CtlForm) prev).getFormManager();
			cacheManager.getDataManager().clearAllRequest(true);
			controller.sendMessage(HandlerMessages.MESSAGE_CLEAR_PREV_SCREEN, cacheManager);
		}
	}
	
	/**
	 * Only forms declared for both orientations are switched; a form fixed to one layout keeps it.
	 */
	public void setLayoutMode(boolean bLandscape) {
		if(currView == null) {
			return;
		}
		
		FormManager formManager = currView.getFormManager();
		if(formManager == null) {
			return;
		}
		
		if(formManager.getLayoutMode() == FormManager2.LAYOUT_BOTH) {
			formManager.changeLayoutMode(bLandscape ? FormManager2.LTYPE_HORIZON : FormManager2.LTYPE_VERTICAL);
		}
	}
	
	/**
	 * The new form becomes current before the old one is cleared. An unattached form is added at
	 * the container's width and height when the form has a scroll view and the container has a
	 * width and layout params; otherwise it is added with default params. Passing the form that is
	 * already current skips clearing, so it is not removed.
	 */
	public void changeView(CtlForm view) {
		prevView = currView;
		currView = view;
		
		if(view.getParent() == null) {
			MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
			
			if(view.getScrollView() == null || getWidth() == 0 || params == null) {
				addView(view);
			}
			else {
				addView(view, getWidth(), params.height);
			}
		}
		
        long start = System.currentTimeMillis();
		if(prevView != currView) {
			clearPrevScreen(prevView);
		}
        
		prevView = null;
	}
	
	/**
	 * @param type 해당 화면에 대하여 전송될 Type
	 */
	public void fireEvent(String type, String param1, String param2) {
		if(currView == null) {
			return;
		}
		
		FormManager formManager = currView.getFormManager();
		if(formManager == null) {
			return;
		}
		
		formManager.triggerEvent(type, param1, param2);
	}
	
	public void onActiveReload(String reloadType) {
		if(currView == null) {
			return;
		}
		
		FormManager formManager = currView.getFormManager();
		if(formManager == null) {
			return;
		}
		
		formManager.onActiveReload(reloadType);
	}
	
	public void clearAllRequest() {
		if(currView == null)
			return;
		
		FormManager fm = currView.getFormManager();
		if(fm == null)
			return;
		
		DataManager2 dM = fm.getDataManager();
		if(dM == null)
			return;
		
		dM.clearAllRequest(true);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
		}
		
		// The detector only observes; every event still reaches the children through super, so
		// forms scroll normally.
		gestureDetector.onTouchEvent(ev);
	 
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * With the caption visible, the container starts CaptionView.LAYOUT_HEIGHT down and is that
	 * much shorter than the screen. The current form is then resized to the full screen width and
	 * that new height.
	 */
	public void resetLayout() {
		LAYOUT_HEIGHT = CoreUtils.calcResize(654, CoreUtils.VERTICAL);
		
		int nScreenWidth = CoreUtils.GetScreenWidth(CoreUtils.isLandscape());
		int nScreenHeight = CoreUtils.GetScreenHeight(CoreUtils.isLandscape());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		
		int nAdjustTopMargin = (viewManager.getCaptionView().getVisibility() == View.VISIBLE ? CaptionView.LAYOUT_HEIGHT : 0);
		
		params.topMargin = nAdjustTopMargin;
		params.height = nScreenHeight - nAdjustTopMargin;
		setLayoutParams(params);
		
		// Form Size Set
		if(currView == null) {
			return;
		}
		
		currView.getFormManager().resetLayout();
		currView.changeFormSize(nScreenWidth, params.height);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll steps smaller than a scaled 17 vertical units are ignored. A positive distanceY,
		// meaning the finger moves up, starts both animations with false; a negative one starts
		// them with true.
		if(Math.abs(distanceY) < CoreUtils.calcResize(17, CoreUtils.VERTICAL)) {
			return false;
		}
		
		if(distanceY > 0.0f) {
			viewManager.captionStartAnimation(false);
			viewManager.bottomStartAnimation(false);
		}
		else {
			viewManager.captionStartAnimation(true);
			viewManager.bottomStartAnimation(true);
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	public FormManager getFormManager() {
		if(currView == null) {
			return null;
		}
		
		return currView.getFormManager();
	}
	
	public CtlForm getCurrView()
	{
		return this.currView;
	}
}
