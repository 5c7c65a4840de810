/*
 * Keeps a set of controls pinned near the bottom of the form's main layout and slides them up or
 * down as a bottom menu appears or disappears. setFloatingControls turns comma-separated ids into
 * FloatingControl records and calls postMoveContrrols. On screen type 0, postMoveContrrols
 * measures each control's distance from the bottom of its original parent, moves the control into
 * the main layout, and schedules a placement. moveControls turns the menu state into layoutOffset.
 * placeControls then sets each control's top from the layout height, the control's bottom margin
 * and that offset. The parentsMoved flag stops postMoveContrrols from measuring and reparenting
 * more than once.
 */
package com.cyvera.corelib.form;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.cyvera.corelib.control.LAYOUT;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.CameraProfile;

import app.control.Control;

import java.util.ArrayList;

public class FloatingControls {
	/**
	 * Stays null until setFloatingControls first runs. isFloatingCtl checks for null, but
	 * placeControls, calcBottomMargin, changeParent and resetLayout iterate the list directly, so
	 * they expect setFloatingControls to have run first.
	 */
	ArrayList<FloatingControl> floatingItems;
	FormManager formManager; 
	/**
	 * Vertical offset added to every control's top. Integer.MAX_VALUE marks it as unset, so the
	 * next moveControls call sees a change and places the controls instead of returning early.
	 */
	int layoutOffset = Integer.MAX_VALUE;
	boolean parentsMoved = false;
	
	/**
	 * Duration in milliseconds shared by all three animation helpers.
	 */
	public static final int ANI_DUERATION = 100;
	
	public FloatingControls(FormManager formManager){
		this.formManager = formManager;
	}
	
	/**
	 * Holds one floating control. orgParent is captured before the view is reparented.
	 * bottomMargin is the pixel distance from the layout's bottom up to the control's top.
	 * bottomDevMargin is the same value passed through calcUnResizeV for the screen type, so
	 * resetLayout can rescale it later.
	 */
	class FloatingControl{
		
		public ViewGroup orgParent;
		public Control control;
		public int bottomMargin;
		public int bottomDevMargin;
		
		public FloatingControl( Control control){
			this.control = control;						
		}
	}
	
	/**
	 * Returns without doing anything when the main layout or its layout params are missing. When
	 * bMove is true, visible controls slide via startAnimnation2 and hidden ones jump straight to
	 * the target; when it is false, every control jumps.
	 */
	private void placeControls(boolean bMove){
		
		ViewGroup layout = formManager.getLayout();     // main layout
		
		if( layout == null )
			return;
		
		MarginLayoutParams plp = (MarginLayoutParams)layout.getLayoutParams();
		if(plp == null)
			return;
		
		for(FloatingControl fCtl : floatingItems){
			
			// Example: with a layout height of 1000, a bottomMargin of 99 and an offset of 0, top
			// is 901. With a menu offset of -80, top is 821.
			final int top = plp.height - fCtl.bottomMargin + layoutOffset;
						
			final View ctlView = (View)fCtl.control;
			
			if( bMove ){
				if( ctlView.getVisibility() == View.VISIBLE)
					startAnimnation2(ctlView, top);
				else
				    LAYOUT.setLayoutTop(ctlView, top);	
			}
			else
				LAYOUT.setLayoutTop(ctlView, top);
		}
				
	}
	
	/**
	 * Must run while each control still sits in orgParent, because it combines the control's own
	 * topMargin with that parent's height. Controls whose parent has no layout params keep their
	 * previous margins.
	 */
	public void calcBottomMargin(){
		
		for(FloatingControl fCtl : floatingItems){
			
			final View ctlView = (View)fCtl.control;
			MarginLayoutParams lp = (MarginLayoutParams)ctlView.getLayoutParams();	
			
			MarginLayoutParams plp = (MarginLayoutParams)fCtl.orgParent.getLayoutParams();
			
			if( plp != null){
				// Takes whichever is larger: the control's height, or the space from its top to
				// the parent's bottom, then subtracts 1. Example: parent height 400, topMargin 300
				// and control height 80 give max(80, 100) - 1 = 99.
				int bMargin = Math.max(lp.height, plp.height - lp.topMargin) - 1;				
				
				fCtl.bottomMargin = bMargin;
				fCtl.bottomDevMargin = (int)CoreUtils.calcUnResizeV(bMargin, formManager.getScreenType());
			}	
		}
			
	}
	
	/**
	 * Removes each control from its current parent and appends it to the main layout, so the
	 * layout's height becomes the reference for placeControls. Each view must have a parent, and
	 * the layout must be non-null.
	 */
	public void changeParent(){
		
		ViewGroup layout = formManager.getLayout();
		
		for(FloatingControl fCtl : floatingItems){
			final View ctlView = (View)fCtl.control;
			ViewGroup currentParent = ( ViewGroup)ctlView.getParent();
			currentParent.removeView( ctlView );
			layout.addView(ctlView);
		}
				
	}
	
	/**
	 * Compares by reference, not with equals, so only the very same control object matches.
	 */
	public boolean isFloatingCtl(Control ctl){
		
		if(floatingItems == null)
			return false;
		
		for( FloatingControl fCtl : floatingItems)
			if( fCtl.control == ctl )
				return true;
		
		return false;
		
	}
	
	/**
	 * When the menu is shown, the offset is minus the menu height plus one resized vertical unit;
	 * when it is hidden, the offset is 0. An unchanged offset returns early, so repeated calls
	 * with the same state neither reposition the controls nor restart their animations.
	 */
	public void moveControls(boolean bVisible, boolean bAnimation){
		
		int layoutOffsetTmp;
		if(bVisible){
			layoutOffsetTmp = -CameraProfile.QUICKMENU_HEIGHT + CoreUtils.calcVResize(1, formManager.getScreenType());
		}
		else
			layoutOffsetTmp = 0;
		
		if( layoutOffset == layoutOffsetTmp)
			return;
		
		layoutOffset = layoutOffsetTmp;
		
		placeControls(bAnimation);
	}
	
	/**
	 * Runs only for screen type 0. It resets layoutOffset to the unset value so the delayed
	 * moveControls call always places the controls. That call is posted to run about 10 ms later
	 * on the layout's thread.
	 */
	public void postMoveContrrols(){
		
		if( formManager.getScreenType() != 0)
			return;
		
		if( parentsMoved == false){
			calcBottomMargin();
			changeParent();
			parentsMoved = true;
		}
		layoutOffset = Integer.MAX_VALUE;
		
		formManager.getLayout().postDelayed(new Runnable() {			
			public void run() {
				// Treats the menu as hidden when the top form is a popup or no main view exists;
				// otherwise it reads the main view's bottom menu state.
				boolean bVisible = formManager.getTopFormManager().isPopupForm() ? false : CoreUtils.getIMainView() != null ? CoreUtils.getIMainView().isBottomMenuVisible() : false;
			    moveControls(bVisible, false);				
			}
		}, 10);
				
	}
	
	/**
	 * Posted to the layout's queue. It rebuilds each pixel bottomMargin from the stored
	 * bottomDevMargin for the current screen type, then places the controls without animation.
	 */
	public void resetLayout() {
		formManager.getLayout().post(new Runnable() {			
			public void run() {
				
				for(FloatingControl fCtl : floatingItems){
					fCtl.bottomMargin = CoreUtils.calcVResize(fCtl.bottomDevMargin, formManager.getScreenType());					
				}
				
				placeControls(false);					
			}
		});
		
	}
	
	/**
	 * Ids are split on commas and trimmed, and ids that resolve to no control are skipped. If an
	 * id is already floating, the method returns at once, so later ids are not added and
	 * postMoveContrrols is not called.
	 */
	public void setFloatingControls(String control){
				
		if( floatingItems == null )
			floatingItems = new ArrayList<FloatingControl>();
		
		String[] list = control.split(",");
		
		for( String ctlId: list){
			String controlId = ctlId.trim();
			
			Control ctrl = formManager.getControlObject(controlId);
			
			if( ctrl != null){
				if( isFloatingCtl(ctrl ) )
					return;
				
				FloatingControl fCtl = new FloatingControl(ctrl);
				
				// The parent is recorded now, because changeParent will later move the view away
				// from it.
				fCtl.orgParent = (ViewGroup)((View)ctrl).getParent();
				
				floatingItems.add(fCtl);
			}		
		}
		
		postMoveContrrols();		
	}
	
	/**
	 * Uses a ViewPropertyAnimator to move the view's absolute y to topTo. The listener's callbacks
	 * do nothing.
	 */
	public void startAnimnation(View v, int topTo){
	    v.animate()
	    .y(topTo)
	    .setDuration(ANI_DUERATION)
	        .setListener(new Animator.AnimatorListener() {
	            @Override
	            public void onAnimationStart(Animator animation) {

	            }

	            @Override
	            public void onAnimationEnd(Animator animation) {

	            }

	            @Override
	            public void onAnimationCancel(Animator animation) {

	            }

	            @Override
	            public void onAnimationRepeat(Animator animation) {

	            }
	        }).start();
					
	} 
	
	/**
	 * The TranslateAnimation only shifts where the view is drawn, by the difference between its
	 * current topMargin and topTo; its real margin changes in onAnimationEnd. Example: a topMargin
	 * of 901 with a topTo of 821 draws the view 80 px higher.
	 */
	public void startAnimnation2(final View v, final int topTo){

		MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
	
		TranslateAnimation animate = new TranslateAnimation(0,0,0, topTo - lp.topMargin);
		animate.setDuration(ANI_DUERATION);
		
		animate.setAnimationListener(new AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {			
				
			}
			public void onAnimationEnd(Animation animation) {
				// Clears the animation before the margin is set, so the view is not drawn with the
				// translation added on top of its new position.
				v.clearAnimation();
				
				MarginLayoutParams lp = (MarginLayoutParams)v.getLayoutParams();
				lp.topMargin = topTo;
				v.setLayoutParams(lp);
			}
		});
		
		animate.setFillAfter(false);    // 도중에 취했을때 취한 순간 위치에 머무는 것을 방지하려면 false
		
		v.startAnimation(animate);
	} 
	
	/**
	 * Animates y with a hardware layer. ViewPropertyAnimator starts this on its own even though
	 * start() is never called.
	 */
	public void startAnimnation3(final View v, final int topTo){
		
		v.animate()
		.y(topTo)
		.setDuration(ANI_DUERATION)
		.withLayer();
		
	} 
	
}
