/*
 * Shows a dialog with nine fixed quantity buttons from 10 to 10000 and reports the tapped value to
 * a parent form. The constructor keeps the form and key, then buildLayout inflates the layout,
 * fixes its width to a scaled 498, styles it, and uses each button's view id to hold its quantity.
 * A tap sends the id as a string, with the key and the tag "QtyPopup", to the form's
 * onCommonDialogReturn and then dismisses. Closing through the title button or an outside touch
 * sends nothing.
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
 * The quantity values 10, 20, 30, 50, 100, 500, 1000, 5000 and 10000 exist only as button ids.
 */
public class QtyDialog extends Dialog {
    public Context m_oContext = null;
    /**
     * May be null; taps then close the dialog without reporting a value.
     */
    public FormManager m_oParentForm = null;
    LinearLayout rootLayout;
    /**
     * Echoed back as the second callback argument so the form can match the result to its request.
     */
    private String returnKey;
    private String selectedValue;

    /**
     * The last argument is accepted but not read by the shown code.
     */
    public QtyDialog(Context context, FormManager form, String key, String selectOneValue) {
        super(context, StyleIds.Theme_CustomMessageDialog);

        m_oContext = context;
        m_oParentForm = form;
        returnKey = key;

        // A touch outside cancels the dialog without any call to the parent form.
        setCanceledOnTouchOutside(true);

        // Must run after the fields are set, because the listeners it creates read the form and
        // key when tapped.
        buildLayout();
    }

    private void buildLayout() {
        final LayoutInflater inflater = (LayoutInflater) m_oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(LayoutIds.popup_order_qty, null);
        // Fixes the root width to the scaled 498 that the content area, title bar and title also
        // use, so all of them line up.
        FrameLayout.LayoutParams rootLayoutP = new FrameLayout.LayoutParams(CoreUtils.calcResize(498, CoreUtils.HORIZONTAL), FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootLayoutP);

        LinearLayout contentLayout = (LinearLayout) rootLayout.findViewById(ViewIds.contentView);
        contentLayout.setBackgroundColor(ResourceManager.getColor(28));
        // The content area gets a fixed scaled height of 337 instead of wrapping its rows.
        LinearLayout.LayoutParams contentLLp = new LinearLayout.LayoutParams(CoreUtils.calcResize(498, CoreUtils.HORIZONTAL), CoreUtils.calcResize(337, CoreUtils.VERTICAL));
        contentLayout.setLayoutParams(contentLLp);

        // title Layout
        FrameLayout titleLayout = (FrameLayout) rootLayout.findViewById(ViewIds.titlelayout);
        LinearLayout.LayoutParams titleLLp = new LinearLayout.LayoutParams(CoreUtils.calcResize(498, CoreUtils.HORIZONTAL), CoreUtils.calcResize(67, CoreUtils.VERTICAL));
        titleLayout.setLayoutParams(titleLLp);
        titleLayout.setBackgroundColor(ResourceManager.getColor(89));

        // title
        TextView title = (TextView) rootLayout.findViewById(ViewIds.titleView);
        title.setTypeface(ResourceManager.getFontBold());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(5));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER | Gravity.CENTER);
        LayoutParams tLp = new LayoutParams(CoreUtils.calcResize(498, CoreUtils.HORIZONTAL), CoreUtils.calcResize(67, CoreUtils.VERTICAL), Gravity.CENTER);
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
        // Width and height share the horizontal scale, keeping the close button square at the
        // right of the title bar.
        LayoutParams rLp = new LayoutParams(CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), CoreUtils.calcResize(30, CoreUtils.HORIZONTAL), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rLp.setMargins(0, 0, CoreUtils.calcResize(15, CoreUtils.HORIZONTAL), 0);
        titleClose.setLayoutParams(rLp);

        // body Layout
        // line 1
        LinearLayout llay1 = (LinearLayout) rootLayout.findViewById(ViewIds.linearLayout1);
        // The params come from inflation inside a LinearLayout parent; they are changed in place
        // so other XML values survive.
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
        // The third and last row alone gets a bottom margin, so the grid has a 34-unit inset on
        // every side.
        llLp3.bottomMargin = CoreUtils.calcResize(34, CoreUtils.VERTICAL);
        llLp3.leftMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llLp3.rightMargin = CoreUtils.calcResize(34, CoreUtils.HORIZONTAL);
        llay3.setLayoutParams(llLp3);

        // buttons
        int qtyCount = 9;
        Button[] qtyBtns = new Button[qtyCount];
        // All lookups must run before setId below, since replacing the ids would make later
        // lookups by layout id fail.
        qtyBtns[0] = (Button) rootLayout.findViewById(ViewIds.btn_qty1);
        qtyBtns[1] = (Button) rootLayout.findViewById(ViewIds.btn_qty2);
        qtyBtns[2] = (Button) rootLayout.findViewById(ViewIds.btn_qty3);
        qtyBtns[3] = (Button) rootLayout.findViewById(ViewIds.btn_qty4);
        qtyBtns[4] = (Button) rootLayout.findViewById(ViewIds.btn_qty5);
        qtyBtns[5] = (Button) rootLayout.findViewById(ViewIds.btn_qty6);
        qtyBtns[6] = (Button) rootLayout.findViewById(ViewIds.btn_qty7);
        qtyBtns[7] = (Button) rootLayout.findViewById(ViewIds.btn_qty8);
        qtyBtns[8] = (Button) rootLayout.findViewById(ViewIds.btn_qty9);

        // The first four ids are the small quantities 10 to 50; tapping qtyBtns[3] sends "50".
        qtyBtns[0].setId(10);
        qtyBtns[1].setId(20);
        qtyBtns[2].setId(30);
        qtyBtns[3].setId(50);

        // The last five ids cover 100 to 10000; qtyBtns[8] sends "10000".
        qtyBtns[4].setId(100);
        qtyBtns[5].setId(500);
        qtyBtns[6].setId(1000);
        qtyBtns[7].setId(5000);
        qtyBtns[8].setId(10000);

        for (int n = 0; n < qtyBtns.length; n++) {
            qtyBtns[n].setTypeface(ResourceManager.getFontBold());
            qtyBtns[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(11));
            qtyBtns[n].setTextColor(ResourceManager.getColor(63));
            qtyBtns[n].setWidth(CoreUtils.calcResize(137, CoreUtils.HORIZONTAL));
            // Height uses the horizontal scale as the width does, so the 137:76 shape holds on
            // every screen.
            qtyBtns[n].setHeight(CoreUtils.calcResize(76, CoreUtils.HORIZONTAL));
            qtyBtns[n].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v instanceof Button) {
                        Button btn = (Button) v;
                        // Turns the id back into text, which is the value the form receives.
                        selectedValue = String.valueOf(btn.getId());
                    } else {
                        selectedValue = "";
                    }
                    if (m_oParentForm != null) {
                        Log.e("onCommonDialogReturn", returnKey + " " + selectedValue);
                        // Called before dismiss, so the form handles the value while the dialog is
                        // still open.
                        m_oParentForm.onCommonDialogReturn("QtyPopup", returnKey, selectedValue);
                    }

                    dismiss();
                }
            });
            qtyBtns[n].setBackgroundDrawable(ResourceManager.getImage("ctl_btn_qty.9"));
        }

        this.setContentView(rootLayout);
    }
}
