// Stand-in for the Naver map SDK (com.nhn.android.maps, not on any registry): a plain map with no tiles.
package com.nhn.android.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Gives the drawable of each marker id. */
public abstract class NMapResourceProvider {
    protected final Context context;

    public NMapResourceProvider(Context context) {
        this.context = context;
    }

    public abstract Drawable getDrawable(int markerId, boolean focused, NMapOverlayItem item);
}
