/*
 * Builds one list cell: a padded frame holding a centered text view. The text view's background is
 * a rounded selector drawable that setShape rebuilds.
 */
package com.cyvera.corelib.control.recyclerlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;
import com.cyvera.corelib.util.SelectorDrawable;

public class RecyclerItemView extends FrameLayout {

    public TextView textView;

    public RecyclerItemView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, CoreUtils.calcVResize(60));
        // Starts with the solid border, matching a holder's initial mIsDragEnable of false.
        setShape(false);
        int padding = CoreUtils.calcHResize(8);
        setPadding(padding, padding, padding, padding);
    }

    public float[] getRadii() {
        float corner = CoreUtils.calcHResize(6);
        // setCornerRadii takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        return new float[]{corner,corner,corner,corner,corner,corner,corner,corner};
    }

    public void setShape(boolean isBorder) {
        SelectorDrawable sd = new SelectorDrawable();
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setColor(Color.TRANSPARENT);
        // With a border, the stroke is dashed, with a dash and a gap of 2 scaled units each;
        // otherwise the stroke is solid.
        if (isBorder)
            gdNormal.setStroke(CameraProfile.LINE_WIDTH,
                    ResourceManager.getColor(16), CoreUtils.calcHResize(2), CoreUtils.calcHResize(2));
        else
            gdNormal.setStroke(CameraProfile.LINE_WIDTH,
                    ResourceManager.getColor(16));

        gdNormal.setCornerRadii(getRadii());

        // A filled shape with a different stroke color, given to the selector in two of its slots.
        GradientDrawable gdDown = new GradientDrawable();
        gdDown.setColor(ResourceManager.getColor(100));
        gdDown.setStroke(CameraProfile.LINE_WIDTH, ResourceManager.getColor(58));

        gdDown.setCornerRadii(getRadii());

        sd.setSelectDrawable(gdDown, gdNormal, gdDown, null);
        // Each call builds new drawables and replaces the text view's background.
        textView.setBackground(sd);
    }

}
