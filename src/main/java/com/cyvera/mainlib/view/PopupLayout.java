/*
 * Keeps child 0 as the main content, with each later child a popup stacked above it.
 * Single-argument adds push a popup, and adds with layout params insert a view at the bottom. Back
 * presses and removals pop the top child, while m_isHavePopup tracks whether any popup remains.
 */
package com.cyvera.mainlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvera.corelib.control.CtlStockFind;
import com.cyvera.corelib.view.FormPopup;

public class PopupLayout extends FrameLayout
{
	public boolean m_isHavePopup = false;
	public boolean m_isAnimationing = false;
	public boolean m_isFormPopup = true;
	
	public PopupLayout(Context context)
	{
		super(context);

	}
  
	@Override
	public void addView(View child)
	{
		m_isHavePopup = true;
		super.addView(child, getChildCount());
	}
	
	public void closeAllPopup(){
  	// Removes children from the top down to index 1, keeping the main view.
  	for(int i = getChildCount()-1; i >= 1; i--)
  	{
  		removeViewAt(i);
  	}
	}
	
	public void hideMain(){
  	// Hides the main view only while at least one popup is stacked on it.
  	if(getChildCount() >= 2)
  		getChildAt(0).setVisibility(View.GONE);
	}
	
	public void initView()
	{
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

  	public boolean onBackPressed(boolean ignoreFormPopup)
  	{
  		if(getChildCount() <= 1)
  		{
  			m_isHavePopup = false;
  			return false;
  		}

  		// A FormPopup on top may handle back itself unless told to ignore it. Any other popup
  		// first lets CtlStockFind consume the press, and otherwise the top view is removed.
  		if(getChildAt(getChildCount()-1).getClass().getSimpleName().equals("FormPopup"))  
		{
			FormPopup popup = (FormPopup)getChildAt(getChildCount()-1); 
  			if(ignoreFormPopup == false && popup.onBackPressed())
  				return true;
		}
  		else
  		{
  			if (CtlStockFind.checkBackPressed())
  			{
  				return true;
  			}

  		}
		
		this.removeCurView();

  		return true;
	}
	
	
	
	public void removeCurView(){
		
		if(getChildCount() > 1)
			if(getChildAt(getChildCount()-1) instanceof FormPopup)
				((FormPopup)getChildAt(getChildCount()-1)).releasePopup(true);
			else
		  	this.removeViewAt(getChildCount()-1);
	}
		
	@Override
	public void removeViewAt(int index)
	{
		getChildAt(index);
		
		super.removeViewAt(index);
		
		// The flag is true while anything besides the main view remains.
		if (this.getChildCount() > 1)
			m_isHavePopup = true;
		else
			m_isHavePopup = false;
	}

	public void showMain(){
  	// Shows the main view again only when exactly one popup is left.
  	if(getChildCount() == 2)
  		getChildAt(0).setVisibility(View.VISIBLE);
	}
	
	public void releaseView()
	{
		
	}
  	@Override
  	public void addView(View child, int width, int height)
  	{
  		m_isHavePopup = true;
  		m_isFormPopup = false;
  		super.addView(child, width, height);
		
  	}
	
	@Override
	public void addView(View child, ViewGroup.LayoutParams params) 
	{
	  // Index 0 places the view beneath every popup, as the main view.
	  super.addView(child, 0, params);
	}
	
}
