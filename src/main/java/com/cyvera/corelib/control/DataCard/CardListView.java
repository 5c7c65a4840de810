/*
 * A RecyclerView reporting its first visible position, or 0 when it has no LinearLayoutManager.
 */
package com.cyvera.corelib.control.DataCard;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CardListView extends RecyclerView
{
	public CardListView(Context context)
	{
		super(context);
	}
	
	public int getFirstVisiblePosition()
	{
		if (getLayoutManager() == null || !(getLayoutManager() instanceof LinearLayoutManager))
		{
			return 0;
		}
		// LinearLayoutManager gives RecyclerView.NO_POSITION (-1) here when nothing is visible.
		return ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
	}
}
