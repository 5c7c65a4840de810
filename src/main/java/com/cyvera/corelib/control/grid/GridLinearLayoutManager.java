package com.cyvera.corelib.control.grid;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class GridLinearLayoutManager  extends LinearLayoutManager
{
	public GridLinearLayoutManager(Context context) {
		super(context);
	}

	/**
	 * @param context       Current context, will be used to access resources.
	 * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
	 *                      #VERTICAL}.
	 * @param reverseLayout When set to true, layouts from end to start.
	 */
	public GridLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	/**
	 * Returning false makes RecyclerView skip predictive item animations and the pre-layout pass
	 * they need, so changes appear without them.
	 */
	@Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
