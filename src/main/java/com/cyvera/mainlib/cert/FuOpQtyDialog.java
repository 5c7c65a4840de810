/*
 * Shows a dialog with a 16-button quantity picker and reports the tapped quantity back to a parent
 * form. The constructor stores the form and return key, then buildLayout inflates the layout,
 * sizes and styles it, and stores each button's quantity as that button's view id. A tap turns
 * that id into a string, sends it with the key and the tag "QtyFuOpPopup" to the form's
 * onCommonDialogReturn, and dismisses. The close button and touches outside the dialog dismiss it
 * without a callback.
 */
package com.cyvera.mainlib.cert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.form.FormManager;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;

/**
 * The quantity values 1 to 8, then 10 to 45 in steps of 5, live only in the buttons' ids, so the
 * ids are the data source for the callback.
 */
public class FuOpQtyDialog extends Dialog {
    public Context m_oContext = null;
    /**
     * May be null; button taps still dismiss the dialog but then send no result.
     */
    public FormManager m_oParentForm = null;
    LinearLayout rootLayout;
    /**
     * Passed back unchanged as the second argument of onCommonDialogReturn so the form can tell
     * which field asked.
     */
    private String returnKey;
    /**
     * Set on each tap just before the callback; holds the last tapped quantity as a string.
     */
    private String selectedValue;

    /**
     * The last argument is accepted but not read by the shown code.
     */
    public FuOpQtyDialog(Context context, FormManager form, String key, String selectOneValue) {
        super(context, StyleIds.Theme_CustomMessageDialog);
        m_oContext = context;
        m_oParentForm = form;
        returnKey = key;

        // Runs before buildLayout, which reads colors, fonts and images through ResourceManager's
        // static methods.
        ResourceManager.getInstance(m_oContext);

        // Closing by an outside touch goes through the dialog's own cancel path, so no result
        // reaches the form.
        setCanceledOnTouchOutside(true);

        // Must run after the fields are set, because the click listeners it installs read
        // m_oParentForm and returnKey.
        buildLayout();
    }

    /**
     * Inflates the layout, applies scaled sizes, fonts and colors, wires the buttons, and finally
     * sets the tree as the dialog content.
     */
    private void buildLayout() {

        // layout
        final LayoutInflater inflater = (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root gets explicit FrameLayout params at the end of this
        // method.
        rootLayout = (LinearLayout) inflater.inflate(LayoutIds.popup_order_qtyfuop, null);
        rootLayout.setBackgroundColor(ResourceManager.getColor(28));

        // title Layout
        FrameLayout titleLayout = (FrameLayout) rootLayout.findViewById(ViewIds.titlelayout);
        // The title bar height is the same scaled 67 as the title view below, so the text fills
        // the bar vertically.
        LinearLayout.LayoutParams titleLLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CoreUtils.calcResize(67, CoreUtils.VERTICAL));
        titleLayout.setLayoutParams(titleLLp);
        titleLayout.setBackgroundColor(ResourceManager.getColor(89));

        // title
        TextView title = (TextView) rootLayout.findViewById(ViewIds.titleView);
        title.setTypeface(ResourceManager.getFontBold());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
        title.setTextColor(Color.rgb(255, 255, 255));
        title.setGravity(Gravity.CENTER | Gravity.CENTER);
        LayoutParams tLp = new LayoutParams(LayoutParams.MATCH_PARENT, CoreUtils.calcResize(67, CoreUtils.VERTICAL), Gravity.CENTER);
        title.setLayoutParams(tLp);

        // close
        Button titleClose = (Button) rootLayout.findViewById(ViewIds.titleclose);
        titleClose.setBackgroundDrawable(ResourceManager.getSingleNineImage("popclose"));
        titleClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both sides use the horizontal scale, so the close button stays square; it sits at the
        // right edge, vertically centered, 15 scaled units in.
        LayoutParams rLp = new LayoutParams(CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rLp.setMargins(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
        titleClose.setLayoutParams(rLp);

        // body Layout
        // line 1
        LinearLayout llay1 = (LinearLayout) rootLayout.findViewById(ViewIds.linearLayout1);
        // Child views keep the params created during inflation; the cast needs them to sit inside
        // a LinearLayout, and editing them in place keeps any other XML settings.
        LinearLayout.LayoutParams llLp1 = (LinearLayout.LayoutParams) llay1.getLayoutParams();
        llLp1.topMargin = CoreUtils.calcResize(34, CoreUtils.VERTICAL);
        llLp1.leftMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llLp1.rightMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llay1.setLayoutParams(llLp1);

        // line 2
        LinearLayout llay2 = (LinearLayout) rootLayout.findViewById(ViewIds.linearLayout2);
        LinearLayout.LayoutParams llLp2 = (LinearLayout.LayoutParams) llay2.getLayoutParams();
        llLp2.topMargin = CoreUtils.calcResize(5, CoreUtils.VERTICAL);
        llLp2.leftMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llLp2.rightMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llay2.setLayoutParams(llLp2);

        // line 3
        LinearLayout llay3 = (LinearLayout) rootLayout.findViewById(ViewIds.linearLayout3);
        LinearLayout.LayoutParams llLp3 = (LinearLayout.LayoutParams) llay3.getLayoutParams();
        llLp3.topMargin = CoreUtils.calcResize(5, CoreUtils.VERTICAL);
        llLp3.leftMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llLp3.rightMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llay3.setLayoutParams(llLp3);

        // line 4
        LinearLayout llay4 = (LinearLayout) rootLayout.findViewById(ViewIds.linearLayout4);
        LinearLayout.LayoutParams llLp4 = (LinearLayout.LayoutParams) llay4.getLayoutParams();
        llLp4.topMargin = CoreUtils.calcResize(5, CoreUtils.VERTICAL);
        // Only the last row gets a bottom margin, so the grid has a 34-unit inset on all four
        // sides and 5 units between rows.
        llLp4.bottomMargin = CoreUtils.calcResize(34, CoreUtils.VERTICAL);
        llLp4.leftMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llLp4.rightMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llay4.setLayoutParams(llLp4);

        // buttons
        int qtyCount = 16;
        // All lookups by the layout's ids must finish before the setId calls below, because those
        // calls replace the ids the lookups rely on.
        Button[] qtyBtns = new Button[qtyCount];
        qtyBtns[0] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty1);
        qtyBtns[1] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty2);
        qtyBtns[2] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty3);
        qtyBtns[3] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty4);
        qtyBtns[4] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty5);
        qtyBtns[5] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty6);
        qtyBtns[6] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty7);
        qtyBtns[7] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty8);
        qtyBtns[8] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty9);
        qtyBtns[9] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty10);
        qtyBtns[10] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty11);
        qtyBtns[11] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty12);
        qtyBtns[12] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty13);
        qtyBtns[13] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty14);
        qtyBtns[14] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty15);
        qtyBtns[15] = (Button) rootLayout.findViewById(ViewIds.btn_fuop_qty16);

        // Each button's id becomes its quantity; for example qtyBtns[9] gets 15, so tapping it
        // sends "15".
        qtyBtns[0].setId(1);
        qtyBtns[1].setId(2);
        qtyBtns[2].setId(3);
        qtyBtns[3].setId(4);
        qtyBtns[4].setId(5);
        qtyBtns[5].setId(6);
        qtyBtns[6].setId(7);
        qtyBtns[7].setId(8);
        qtyBtns[8].setId(10);
        qtyBtns[9].setId(15);
        qtyBtns[10].setId(20);
        qtyBtns[11].setId(25);
        qtyBtns[12].setId(30);
        qtyBtns[13].setId(35);
        qtyBtns[14].setId(40);
        qtyBtns[15].setId(45);

        // Gives every button the same bold font, text size, color, background and click handler.
        for (int n = 0; n < qtyBtns.length; n++) {
            qtyBtns[n].setTypeface(ResourceManager.getFontBold());
            qtyBtns[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
            qtyBtns[n].setTextColor(ResourceManager.getColor(63));
            qtyBtns[n].setWidth(CoreUtils.calcResize(93, CoreUtils.HORIZONTAL));
            // Height uses the horizontal scale like the width, so the button keeps its 93:68
            // proportion on any screen.
            qtyBtns[n].setHeight(CoreUtils.calcResize(68, CoreUtils.HORIZONTAL));
            qtyBtns[n].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For a Button the id holds the quantity; any other view yields an empty
                    // string.
                    if (v instanceof Button) {
                        Button btn = (Button) v;
                        selectedValue = String.valueOf(btn.getId());
                    } else {
                        selectedValue = "";
                    }
                    // Without a parent form the tap only closes the dialog.
                    if (m_oParentForm != null) {
                        // Writes the key and value to the log at error level for each selection.
                        Log.e("onCommonDialogReturn", returnKey + " " + selectedValue);
                        m_oParentForm.onCommonDialogReturn("QtyFuOpPopup", returnKey, selectedValue);
                    }

                    // Runs after the callback, so the form handles the value while the dialog is
                    // still showing.
                    dismiss();
                }
            });
            qtyBtns[n].setBackgroundDrawable(ResourceManager.getImage("ctl_btn_qty.9"));
        }
        FrameLayout.LayoutParams rootlayP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootlayP);
        // Must come last so the dialog shows the fully configured view tree.
        this.setContentView(rootLayout);
    }
}
