/*
 * Shows a view inside a themed dialog whose content is a LinearLayout of fixed size and background
 * colour. The builder stores the dialog and layout in static fields, so resetPopupSize always acts
 * on the most recently created dialog and needs a create call first. Each constructor sets the
 * main activity's requested orientation.
 */
package com.cyvera.corelib.control;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvera.corelib.util.CoreUtils;

import com.cyvera.mainlib.R;

public class CtlCustomDialog extends Dialog
{
	/**
	 * Static and shared by all instances; each create or createSmall call replaces the previous
	 * layout and dialog.
	 */
	private static LinearLayout m_oLayout;
	private static CtlCustomDialog dialog;
	
	
	public static class Builder 
	{
		Context m_oContext;
		
		public Builder(Context context) {
			m_oContext = context;
		}
		
		public CtlCustomDialog create(View view, int cx, int cy,
										int nBackColor, int direction)
		{		
			dialog = new CtlCustomDialog(m_oContext, R.style.Theme_CustomDialog, direction);			
			
			m_oLayout = new LinearLayout(m_oContext);			
			m_oLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			m_oLayout.setBackgroundColor(nBackColor);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cx, cy);
			m_oLayout.addView(view, lp);		
						
			dialog.setContentView(m_oLayout, new ViewGroup.LayoutParams(cx, cy));
			return dialog;
		}
		
		/**
		 * Same as create except for the smaller dialog theme.
		 */
		public CtlCustomDialog createSmall(View view, int cx, int cy,
				int nBackColor, int direction)
		{
			dialog = new CtlCustomDialog(m_oContext, R.style.Theme_CustomSmallDialog, direction);

			m_oLayout = new LinearLayout(m_oContext);
			m_oLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			m_oLayout.setBackgroundColor(nBackColor);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cx, cy);
			m_oLayout.addView(view, lp);		

			dialog.setContentView(m_oLayout, new ViewGroup.LayoutParams(cx, cy));
			return dialog;
		}
	}
	
	public void resetPopupSize(View view, int cx, int cy, int direction)
	{			
		// Direction 2 anchors the view top-left; any other value restores the bottom-centre
		// gravity used by the builder.
		if(direction == 2) {
			m_oLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		} else {
			m_oLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		}
		// The old child is removed so the layout only ever holds the newest view.
		m_oLayout.removeAllViews();
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cx, cy);		
		m_oLayout.addView(view, lp);		

		// Applies to the static dialog, not necessarily to this instance.
		dialog.setContentView(m_oLayout, new ViewGroup.LayoutParams(cx, cy));
	}
	
	
	private CtlCustomDialog(Context context, int theme, int direction) 
	{
		super(context, theme);
		// Direction values other than 0, 1 and 2 leave the orientation unchanged.
		if(direction == 0) {
			CoreUtils.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		} else if(direction == 1) {
			CoreUtils.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if(direction == 2) {
			CoreUtils.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	private CtlCustomDialog(Context context) 
	{
		super(context);
		CoreUtils.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}	

	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
}
