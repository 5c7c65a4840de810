/*
 * Holds a reference to a CondTabBarView controller through a getter and setter; its constructor
 * only calls the base View constructor.
 */
package kr.co.velrorel.conds.view;

import android.content.Context;
import android.view.View;

public class CondTabBarView2 extends View {
	
	CondTabBarView condTabBarController;
	
	public CondTabBarView2(Context context) {
		super(context);
	}
	
	public CondTabBarView getCondTabBarController() {
		return condTabBarController;
	}

	public void setCondTabBarController(CondTabBarView condTabBarController) {
		this.condTabBarController = condTabBarController;
	}
}
