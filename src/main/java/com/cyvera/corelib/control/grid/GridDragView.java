package com.cyvera.corelib.control.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The picture of the row being dragged in a GridListView: a snapshot of the row shown in a popup
 * window that follows the finger. Positions are window coordinates of the popup's top-left corner.
 */
public class GridDragView extends ImageView {
    private final PopupWindow m_oPopup;

    public GridDragView(Context context, Bitmap bmpDrag, int nWidth, int nHeight) {
        super(context);
        setImageBitmap(bmpDrag);
        setScaleType(ScaleType.FIT_XY);
        m_oPopup = new PopupWindow(this, nWidth, nHeight, false);
        m_oPopup.setClippingEnabled(false);
        m_oPopup.setTouchable(false);
    }

    public void showDrag(View root, int x, int y) {
        m_oPopup.showAtLocation(root, Gravity.TOP | Gravity.START, x, y);
    }

    public void moveDrag(int x, int y) {
        if (m_oPopup.isShowing()) m_oPopup.update(x, y, -1, -1);
    }

    public void hideDrag() {
        if (m_oPopup.isShowing()) m_oPopup.dismiss();
        setImageBitmap(null);
    }
}
