/*
 * Shows a modal loading overlay: a square image spinning at the centre of a view that is added on
 * top of a form's layout or any given parent. A constructor calls initPopup, which builds the view
 * tree, sizes the overlay to the handset screen and attaches it. Then start brings it to the front
 * and runs the rotate animation. dismiss detaches it and clears the form's wait cursor. All taps
 * and touches are absorbed so the views underneath cannot be used while it is shown.
 */
package com.cyvera.corelib.form;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import com.cyvera.mainlib.AnimRes;

public class LoadingPopup extends FrameLayout {

    /**
     * The image is square, and both sides use the horizontal scale of 62, so the height follows
     * the width scaling.
     */
    public final int IMG_SIZE_W = CoreUtils.calcResize(62, CoreUtils.HORIZONTAL);
    public final int IMG_SIZE_H = CoreUtils.calcResize(62, CoreUtils.HORIZONTAL);
    /**
     * Kept only so that dismiss can clear the wait cursor of the form that owns the popup; stays
     * null when the ViewGroup constructor is used.
     */
    private FormManager formManager       = null;
    private FrameLayout container           = null;
    private ImageView   loadingImage        = null;
    private Animation   spinAnimation       = null;
    private ViewGroup parentLayout = null;
    
    public LoadingPopup(Context context, ViewGroup parent) {
        super(context);
        initPopup(context, parent, null);
    }
    
    /**
     * When context or form is null, initPopup is not called, so the popup is never attached and
     * start would fail on the null image.
     */
    public LoadingPopup(Context context, FormManager form) {
        super(context);
        if( context != null && form != null ) {
            ViewGroup formLayout = form.getLayout();
            initPopup(context, formLayout, form);            
        }
    }

    /**
     * Drops the view references, detaches from the parent and clears the form's wait cursor; the
     * null checks make a second call do nothing further. start must not be called after this,
     * because loadingImage and spinAnimation are now null.
     */
    public void dismiss() {
        container = null;
        loadingImage = null;
        spinAnimation = null;
        if( parentLayout != null ) {
            parentLayout.removeView(this);
            parentLayout = null;
        }
        if( formManager != null ) {
            formManager.clearWaitCursor();
            formManager = null;
        }
    }

    /**
     * Returns without building anything when context or layout is null, which leaves every field
     * null. Otherwise it records the owner and parent, puts the image inside an inner container of
     * the same size, and adds this overlay to the parent at full handset size.
     */
    public void initPopup(Context context, ViewGroup layout, FormManager form) {
        if( context == null || layout == null ) {
            return;
        }
        
        formManager = form;
    	parentLayout = layout;
    	
        container = new FrameLayout(context);
        spinAnimation = AnimationUtils.loadAnimation(context, AnimRes.anim_progress_rotate);

        // Landscape sizing is used only when the device reports landscape and the rotation is 90
        // or 270; for example, rotation 90 with a portrait report falls back to portrait sizing.
        boolean screenLandscape = CoreUtils.isLandscape();
        int orientation = CoreUtils.getOrientationEx();
        if( (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) && screenLandscape  == true ) {
            screenLandscape  = true;
        } else {
            screenLandscape  = false;
        }
        
        // layout mode 2 always takes the landscape handset size
        if( form != null && form.getLayoutMode() == 2 ) {
            screenLandscape  = true;
        }
        
        Drawable loadingDrawable = ResourceManager.getSingleImage("ss_img_blackloading", true);
        loadingImage = new ImageView(context);
        loadingImage.setImageDrawable(loadingDrawable);
        container.addView(loadingImage, new FrameLayout.LayoutParams(IMG_SIZE_W, IMG_SIZE_H, Gravity.CENTER));
        
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.addView(container, new FrameLayout.LayoutParams(IMG_SIZE_W, IMG_SIZE_H, Gravity.CENTER));

        // Width and height come from the chosen orientation, so the overlay covers the whole
        // screen area rather than only the image.
        int StrWidth = CoreUtils.GetHandsetWidth(screenLandscape);
        int StrHeight = CoreUtils.GetHandsetHeight(screenLandscape);
        
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
        									StrWidth,
        									StrHeight);

        loadingLayoutParams.setMargins(0, 0, 0, 0);
        
        // Added last, so the overlay sits above views the parent already holds; start brings it to
        // the front again in case views were added later.
        parentLayout.addView(this, loadingLayoutParams);
        // empty click listener so clicks do not reach the views below the popup
        this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    }

    /**
     * Returning true keeps every touch from reaching the child image and container, so the popup
     * itself handles it through its click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        event.getAction();
        return true;
    }
    
    /**
     * Needs a successful initPopup first, since it uses the image and animation that initPopup
     * creates.
     */
    public void start() {
    	this.bringToFront();
        loadingImage.startAnimation(spinAnimation);    	
    }
}
