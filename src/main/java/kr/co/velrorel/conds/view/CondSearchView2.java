/*
 * Inflates a layout named at runtime, keeps it in condSearchView and adds it so that it fills the
 * given parent, which is also stored in the inherited layout field.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CondSearchView2 extends PopupBaseView {
  public View condSearchView = null;
	
  public CondSearchView2(Context context, ViewGroup layout) {
		super(context);
		this.layout = layout;
	  
		int resId = context.getResources().getIdentifier("cond_search", "layout", getContext().getPackageName());
		// The layout's root must be a LinearLayout or the cast throws.
		condSearchView = (LinearLayout) LayoutInflater.from(context).inflate(resId, null);
		layout.addView(condSearchView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
}
