package com.cyvera.corelib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * A drawable that draws another one; baseDrawable is the wrapped drawable
 * (StockSignalRow.getDrawableRecalcSize measures through it).
 */
public class WrapperDrawable extends DrawableWrapper {
    public final Drawable baseDrawable;

    public WrapperDrawable(Drawable baseDrawable) {
        super(baseDrawable);
        this.baseDrawable = baseDrawable;
    }
}
