/*
 * Base dialog that wraps content in a fixed-width layout under a coloured title bar with a centred
 * title, a close button at the right and a thin border line along the bottom. The constructor
 * applies a themed style and a 0.7 window dim, then initDialog builds the root layout and installs
 * it through the parent class's setContentView. Both setContentView overrides swap only the child
 * of the inner content area, so subclasses keep the title bar.
 */
package com.cyvera.corelib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;

import com.cyvera.mainlib.StyleIds;

public class MessageDialog extends Dialog {
	/**
	 * Computed once when the class is initialized; the root, content, title and border views all
	 * use this width.
	 */
	public static int LAYOUT_WIDTH = CoreUtils.calcResize(422, CoreUtils.HORIZONTAL);

	protected int titleHeight = CoreUtils.calcResize(67, CoreUtils.VERTICAL);
	protected int closeSize   = CoreUtils.calcResize(30, CoreUtils.HORIZONTAL);

	protected TextView titleView;
	protected Button closeButton;

	protected Context context;

	private LinearLayout rootLayout, contentLayout;

	public MessageDialog(Context context) {
		super(context, StyleIds.Theme_CustomMessageDialog);
		int titleFontSize = CoreUtils.calcResize(57, CoreUtils.VERTICAL);
	    
		this.context = context;
		WindowManager.LayoutParams lpWindow = this.getWindow().getAttributes();
		lpWindow.dimAmount = 0.7f;
		this.getWindow().setAttributes(lpWindow);
	    
		// Runs inside the constructor, so titleView and closeButton exist before a subclass
		// constructor body runs; ColumnEditDialog calls setTitle right after super.
		initDialog();
	}
	
	public void initDialog() {
		int space = CoreUtils.calcResize(15, CoreUtils.HORIZONTAL);
	    
		rootLayout = new LinearLayout(this.getContext());
    	rootLayout.setOrientation(LinearLayout.VERTICAL);
    	rootLayout.setLayoutParams(new ViewGroup.LayoutParams(LAYOUT_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));

    	contentLayout = new LinearLayout(this.getContext());
    	contentLayout.setBackgroundColor(ResourceManager.getColor(28));
    	contentLayout.setGravity(Gravity.CENTER);
    	contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LAYOUT_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
	    
    	FrameLayout titleLayout = new FrameLayout(this.getContext());
    	titleLayout.setBackgroundColor(ResourceManager.getColor(89));

    	FrameLayout.LayoutParams lpTitleLayoutParam = new FrameLayout.LayoutParams(LAYOUT_WIDTH, titleHeight);
    	lpTitleLayoutParam.gravity = Gravity.CENTER;
    	titleView = new TextView(this.getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(3));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceManager.getColor(63));
        titleView.setTypeface(ResourceManager.getFontBold());
        titleView.setBackgroundColor(ResourceManager.getColor(89));

        FrameLayout.LayoutParams lpCloseButtonParam = new FrameLayout.LayoutParams(closeSize, closeSize);
        lpCloseButtonParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lpCloseButtonParam.setMargins(0, 0, space, 0);

        closeButton = new Button(this.getContext());
        closeButton.setBackgroundDrawable(ResourceManager.getSingleNineImage("popclose"));
        closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
        
        View borderView = new View(this.getContext());
        borderView.setBackgroundColor(ResourceManager.getColor(70));
        FrameLayout.LayoutParams lpBorderViewParam = new FrameLayout.LayoutParams(LAYOUT_WIDTH, CoreUtils.calcResize(2, CoreUtils.VERTICAL), Gravity.BOTTOM);
        
        titleLayout.addView(titleView, lpTitleLayoutParam);
        titleLayout.addView(closeButton, lpCloseButtonParam);
        titleLayout.addView(borderView, lpBorderViewParam);

        rootLayout.addView(titleLayout);
        rootLayout.addView(contentLayout);
	    
        // The parent's version is needed because this class's override would try to add rootLayout
        // into its own child contentLayout.
        super.setContentView(rootLayout);
	}
	
	@Override
	public void setContentView(View view) {
		// Whatever was shown before is removed, so the content area holds a single view at a time.
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}
	
	public void setShowClose(boolean bShowing) {
		if (bShowing) 
			closeButton.setVisibility(View.VISIBLE);
		else 
			closeButton.setVisibility(View.GONE);
	}
	
	public void setTitle(String strTitle) {
		titleView.setText(strTitle);
	}
	
	@Override
	public void setContentView(View v, ViewGroup.LayoutParams param) {
		contentLayout.removeAllViews();
		contentLayout.addView(v, param);
	}	
}
