/*
 * Shows a progress dialog on MessageDialog whose content is an inflated layout with one message
 * TextView. The constructor applies the ResourceManager font and text colour to that view, and
 * setMessage writes into the same view.
 */
package com.cyvera.mainlib.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.view.dialog.MessageDialog;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.ViewIds;

public class ProgressDialog2 extends MessageDialog {
	private LinearLayout contentLayout;
	
	private int textColor = Color.BLACK;
	
	public ProgressDialog2(Context context) {
		super(context);
		
		textColor = ResourceManager.getColor(4);
		
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, and set as the dialog's content just below.
		contentLayout = (LinearLayout) inflater.inflate(LayoutIds.dialog_progress_main, null);
		setContentView(contentLayout);
		
		ResourceManager.getInstance(context);
		Typeface tf = ResourceManager.getFont();
		
		TextView tv = (TextView) contentLayout.findViewById(ViewIds.dialog_progress_main_text);
		if (tv != null) {
			tv.setTypeface(tf);
			tv.setTextColor(textColor);
		}
	}
	
	@Override
	public void setMessage(CharSequence message) {
		TextView tv = (TextView) contentLayout.findViewById(ViewIds.dialog_progress_main_text);
		// Unlike the constructor, this has no null check, so the layout must contain the message
		// view.
		tv.setText(message);
	}
}
