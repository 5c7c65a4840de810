/*
 * An abstract base that adds popup fields (a window, a parent layout and a back button) to the tab
 * bar view for subclasses to fill.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

abstract class PopupBaseView extends CondTabBarView2
{	
	public PopupWindow popupWindow;
	public View layout;
	public Button btnBack;
	public PopupBaseView(Context context) {
		super(context);
	}
}
