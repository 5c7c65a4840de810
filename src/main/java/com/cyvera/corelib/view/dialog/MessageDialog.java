/*
 * Builds a themed modal dialog from an inflated layout with a caption, a message area and up to
 * three buttons, and routes button clicks, cancel and dismiss through its own handlers to
 * listeners the caller sets. The constructor sets default colours and sizes, then initView
 * inflates and styles the views. The setters change children of contentRoot, and show() reweights
 * whichever buttons are visible just before display. Each button setter stores its listener and
 * makes this dialog the click handler, so onClick picks the listener by view id. On dismissal the
 * listeners and contentRoot are cleared, so this instance cannot be configured or shown again.
 */
package com.cyvera.corelib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvera.corelib.util.CoreUtils;
import com.cyvera.corelib.util.ResourceManager;
import com.cyvera.corelib.util.CameraProfile;

import com.cyvera.mainlib.ViewIds;
import com.cyvera.mainlib.LayoutIds;
import com.cyvera.mainlib.StyleIds;

import java.util.ArrayList;

/**
 * Implements the click, dismiss and cancel interfaces itself so that one object receives events
 * from its own buttons and from the Dialog superclass.
 */
public class MessageDialog extends Dialog
        implements android.view.View.OnClickListener, android.content.DialogInterface.OnDismissListener, android.content.DialogInterface.OnCancelListener
{

    public MessageDialog(Context context)
    {
        // The field assignments below must come before initView, because initView reads them for
        // colours, text sizes and button height.
        super(context, StyleIds.Theme_CustomMessageDialog);
        captionTitleColor = -16777216;
        captionBackgroundColor = -1;
        contentTextColor = -16777216;
        yesButtonTextColor = -1;
        noButtonTextColor = -16777216;
        // Holds only until initView, which overwrites it with a value from CoreUtils.calcResize.
        m_nButtonHeight = 45;
        positiveListener = null;
        negativeListener = null;
        neutralListener = null;
        cancelListener = null;
        dismissListener = null;
        contentRoot = null;
        clickedButton = false;
        // These are codes passed to ResourceManager.getFontSize, not sizes; the value it returns
        // is applied as pixels.
        captionTextSize = 4;
        contentTextSize = 0;
        buttonTextSize = 4;
        initView(context);
    }

    /**
     * Inflates the layout, makes it the dialog content, then styles each part in place. The client
     * area and the three buttons are null-checked because a layout may lack them; the other views
     * are assumed present.
     */
    private void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's own layout params; resetContentView can
        // supply explicit ones later.
        contentRoot = (FrameLayout)inflater.inflate(LayoutIds.dialog_message_normal, null);
        super.setContentView(contentRoot);
        Typeface typeface = ResourceManager.getFont();
        captionBackgroundColor = -1;
        // The public m_nButtonHeight is used for every button's layout params here and again in
        // show(), so a change after construction takes effect at the next show().
        m_nButtonHeight = CoreUtils.calcResize(75, CoreUtils.HORIZONTAL);
        ((LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_body)).setBackgroundColor(-1);
        LinearLayout linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_caption);
        linearlayout.setBackgroundColor(captionBackgroundColor);
        // The caption spans the full width, with a scaled height.
        linearlayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.calcResize(72, CoreUtils.VERTICAL)));
        TextView captionTitle = (TextView)contentRoot.findViewById(ViewIds.dialog_message_caption_title);
        captionTitle.setTypeface(typeface);
        captionTitle.setTextColor(captionTitleColor);
        captionTitle.setGravity(Gravity.CENTER);
        // Applied as pixels, so the caption text does not follow the system font scale.
        captionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(captionTextSize));
        View view = contentRoot.findViewById(ViewIds.dialog_message_caption_line);
        // Thin divider under the caption, its height taken from CameraProfile.LINE_WIDTH.
        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CameraProfile.LINE_WIDTH));
        view.setBackgroundColor(Color.rgb(224, 224, 224));
        linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_client);
        if(linearlayout != null)
            linearlayout.setMinimumWidth(CoreUtils.calcResize(405, CoreUtils.HORIZONTAL));
        FrameLayout framelayout = (FrameLayout)contentRoot.findViewById(ViewIds.dialog_message_content);
        int padding = CoreUtils.calcHResize(35);
        // The same scaled padding is used on all four sides of the scrolling content frame.
        framelayout.setPadding(padding, padding, padding, padding);
        TextView textview = (TextView)contentRoot.findViewById(ViewIds.dialog_message_content_text);
        textview.setTypeface(typeface);
        textview.setTextColor(contentTextColor);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(contentTextSize));
        // Line spacing is 1.2 times the font height.
        textview.setGravity(Gravity.LEFT);
        textview.setLineSpacing(0.0F, 1.2F);
        Button yesButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_yes);
        if(yesButton != null)
        {
            // Yes and OK share the same background colour code and text colour; No uses its own
            // pair.
            yesButton.setBackgroundColor(ResourceManager.getColor(59));
            yesButton.setTypeface(typeface);
            yesButton.setTextColor(yesButtonTextColor);
            yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(buttonTextSize));
            // These unweighted params are temporary; show() replaces them with weighted ones for
            // visible buttons.
            yesButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_nButtonHeight));
            yesButton.setPadding(0, 0, 0, 0);
        }
        Button noButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_no);
        if(noButton != null)
        {
            noButton.setBackgroundColor(ResourceManager.getColor(60));
            noButton.setTypeface(typeface);
            noButton.setTextColor(noButtonTextColor);
            noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(buttonTextSize));
            noButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_nButtonHeight));
            noButton.setPadding(0, 0, 0, 0);
        }
        Button okButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_ok);
        if(okButton != null)
        {
            okButton.setBackgroundColor(ResourceManager.getColor(59));
            okButton.setTypeface(typeface);
            okButton.setTextColor(yesButtonTextColor);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(buttonTextSize));
            okButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_nButtonHeight));
            okButton.setPadding(0, 0, 0, 0);
        }
        // The dialog forwards these events to the listeners set by callers
        super.setOnDismissListener(this);
        super.setOnCancelListener(this);
    }

    /**
     * Releases listener and view references after dismissal. contentRoot becomes null, so any
     * later setter, show() or resetContentView on this instance would dereference null.
     */
    private void releaseDialog()
    {
        positiveListener = null;
        negativeListener = null;
        neutralListener = null;
        cancelListener = null;
        dismissListener = null;
        contentRoot = null;
    }

    /**
     * One-button alert: builds the dialog, sets title and message, adds a positive button whose
     * listener only dismisses, and shows it. A null or empty title hides the caption through
     * setTitle.
     */
    public static void showConfirmAlert(Context context, String title, String message)
    {
        MessageDialog messagedialog = new MessageDialog(context);
        messagedialog.setTitle(title);
        messagedialog.setMessage(message);
        messagedialog.setPositiveButton("\uD655\uC778", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i)
            {
                dialoginterface.dismiss();
            }
        });
        messagedialog.show();
    }

    /**
     * Only setClickedButton changes this flag; onClick does not set it, so callers decide what it
     * means.
     */
    public boolean getClickedButton()
    {
        return clickedButton;
    }

    /**
     * Returns the tag stored by setKey, or null if none was stored.
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Forwards to the caller's listener. A cancelled Dialog is then dismissed, which runs
     * onDismiss and the cleanup.
     */
    public void onCancel(android.content.DialogInterface dialoginterface)
    {
        if(cancelListener != null)
            cancelListener.onCancel(dialoginterface);
    }

    /**
     * Matches the clicked view's id against the three buttons. With a listener, the dialog stays
     * open unless the listener dismisses it; without one, the click just dismisses. Other ids do
     * nothing.
     */
    public void onClick(View view)
    {
        int id = view.getId();
        if(id == ViewIds.dialog_message_button_yes)
        {
            if(positiveListener != null)
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            else
                dismiss();
        } else
        if(id == ViewIds.dialog_message_button_no)
        {
            if(negativeListener != null)
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else
                dismiss();
        } else
        if(id == ViewIds.dialog_message_button_ok)
            if(neutralListener != null)
                neutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            else
                dismiss();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * The caller's listener runs first, while listeners and views are still set; only then is
     * everything cleared.
     */
    public void onDismiss(android.content.DialogInterface dialoginterface)
    {
        if(dismissListener != null)
            dismissListener.onDismiss(dialoginterface);
        releaseDialog();
    }

    /**
     * Sets the same inflated root again with explicit pixel width and height, because the first
     * setContentView passed none.
     */
    public void resetContentView(int width, int height)
    {
        super.setContentView(contentRoot, new android.widget.FrameLayout.LayoutParams(width, height));
    }

    public void setClickedButton(boolean flag)
    {
        clickedButton = flag;
    }

    /**
     * Takes a width in the same unscaled units as the 405 used in initView and passes it through
     * calcResize.
     */
    public void setContentMinimumWidth(int width)
    {
        LinearLayout linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_client);
        if(linearlayout != null)
            linearlayout.setMinimumWidth(CoreUtils.calcResize(width, CoreUtils.HORIZONTAL));
    }

    /**
     * Unlike setContentMinimumWidth, applies the values as given, without scaling, and does
     * nothing if the layout lacks this frame.
     */
    public void setContentPaddingNoScroll(int left, int top, int right, int bottom)
    {
        FrameLayout framelayout = (FrameLayout)contentRoot.findViewById(ViewIds.dialog_message_content_noscroll);
        if(framelayout != null)
            framelayout.setPadding(left, top, right, bottom);
    }

    /**
     * Replaces the message text. The text is cleared and set to GONE, and the view goes in at
     * index 0 of the content frame.
     */
    public void setContentView(View view)
    {
        // Each call adds another child at index 0, and views added earlier stay in the frame.
        TextView textview = (TextView)contentRoot.findViewById(ViewIds.dialog_message_content_text);
        textview.setText("");
        textview.setVisibility(View.GONE);
        FrameLayout framelayout = (FrameLayout)contentRoot.findViewById(ViewIds.dialog_message_content);
        framelayout.addView(view, 0);
    }

    /**
     * Hides the whole scrolling frame, including the message text, and shows the alternate frame
     * holding the view. Unlike setContentPaddingNoScroll, this method does not check that the
     * frame exists.
     */
    public void setContentViewNoScroll(View view)
    {
        ((FrameLayout)contentRoot.findViewById(ViewIds.dialog_message_content)).setVisibility(View.GONE);
        FrameLayout framelayout = (FrameLayout)contentRoot.findViewById(ViewIds.dialog_message_content_noscroll);
        framelayout.addView(view, 0);
        framelayout.setVisibility(View.VISIBLE);
    }

    public void setFrameXButtonVisible(boolean flag)
    {
    }

    public void setKey(String s)
    {
        key = s;
    }

    /**
     * Writes into the TextView that setContentView clears and hides, so a message set after
     * setContentView stays invisible.
     */
    public void setMessage(CharSequence charsequence)
    {
        ((TextView)contentRoot.findViewById(ViewIds.dialog_message_content_text)).setText(charsequence);
    }

    public void setMessageGravity(int gravity)
    {
        ((TextView)contentRoot.findViewById(ViewIds.dialog_message_content_text)).setGravity(gravity);
    }

    /**
     * size is a getFontSize code, like the constructor's size fields, and is applied as pixels.
     */
    public void setMessageTextSize(int size)
    {
        ((TextView)contentRoot.findViewById(ViewIds.dialog_message_content_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(size));
    }

    /**
     * A null or empty label hides the No button and clears its listener, but leaves the button row
     * as it was. Otherwise the row and button are shown, the label gets one space on each side
     * ("Cancel" becomes " Cancel "), and this dialog handles the click. If the layout has no such
     * button, the method returns with nothing changed.
     */
    public void setNegativeButton(String label, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_buttons);
        Button button = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_no);
        if(button == null)
            return;
        if(label == null || label.equals(""))
        {
            button.setVisibility(View.GONE);
            negativeListener = null;
        } else
        {
            if(linearlayout != null)
                linearlayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setText((new StringBuilder(" ")).append(label).append(" ").toString());
            button.setOnClickListener(this);
            negativeListener = onclicklistener;
        }
    }

    /**
     * Same rules as setNegativeButton, applied to the OK button and the neutral listener.
     */
    public void setNeutralButton(String label, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_buttons);
        Button button = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_ok);
        if(button == null)
            return;
        if(label == null || label.equals(""))
        {
            button.setVisibility(View.GONE);
            neutralListener = null;
        } else
        {
            if(linearlayout != null)
                linearlayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setText((new StringBuilder(" ")).append(label).append(" ").toString());
            button.setOnClickListener(this);
            neutralListener = onclicklistener;
        }
    }

    /**
     * The Dialog's real cancel listener stays this object, set in initView; the caller's listener
     * is only stored here and called from onCancel.
     */
    public void setOnCancelListener(android.content.DialogInterface.OnCancelListener oncancellistener)
    {
        cancelListener = oncancellistener;
    }

    /**
     * The caller's listener is only stored here; onDismiss calls it before clearing the dialog's
     * references.
     */
    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener ondismisslistener)
    {
        dismissListener = ondismisslistener;
    }

    /**
     * Same rules as setNegativeButton, applied to the Yes button and the positive listener;
     * showConfirmAlert relies on this.
     */
    public void setPositiveButton(String label, android.content.DialogInterface.OnClickListener onclicklistener)
    {
        LinearLayout linearlayout = (LinearLayout)contentRoot.findViewById(ViewIds.dialog_message_buttons);
        Button button = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_yes);
        if(button == null)
            return;
        if(label == null || label.equals(""))
        {
            button.setVisibility(View.GONE);
            positiveListener = null;
        } else
        {
            if(linearlayout != null)
                linearlayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setText((new StringBuilder(" ")).append(label).append(" ").toString());
            button.setOnClickListener(this);
            positiveListener = onclicklistener;
        }
    }

    /**
     * Besides disabling clicks, dims the background by setting its alpha to 100 out of 255;
     * enabling the button restores 255.
     */
    public void setPositiveButtonEnable(boolean flag)
    {
        Button button = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_yes);
        if(button == null)
            return;
        button.setClickable(flag);
        button.setEnabled(flag);
        Drawable drawable = button.getBackground();
        int alpha;
        if(flag)
            alpha = 255;
        else
            alpha = 100;
        drawable.setAlpha(alpha);
    }

    /**
     * A null or empty title hides the caption container; otherwise the container is shown and the
     * text set. The Dialog window title is not used.
     */
    public void setTitle(CharSequence charsequence)
    {
        if(charsequence == null || charsequence.equals(""))
        {
            contentRoot.findViewById(ViewIds.dialog_message_caption).setVisibility(View.GONE);
        } else
        {
            contentRoot.findViewById(ViewIds.dialog_message_caption).setVisibility(View.VISIBLE);
            ((TextView)contentRoot.findViewById(ViewIds.dialog_message_caption_title)).setText(charsequence);
        }
    }

    /**
     * Visible buttons get equal weights before the dialog is shown.
     */
    public void show()
    {
        // Collects the visible buttons in the order No, Yes, OK.
        ArrayList arraylist = new ArrayList();
        Button noButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_no);
        Button yesButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_yes);
        Button okButton = (Button)contentRoot.findViewById(ViewIds.dialog_message_button_ok);
        if(noButton.getVisibility() == View.VISIBLE)
            arraylist.add(noButton);
        if(yesButton.getVisibility() == View.VISIBLE)
            arraylist.add(yesButton);
        if(okButton.getVisibility() == View.VISIBLE)
            arraylist.add(okButton);
        // With no visible buttons, the existing layout params are left unchanged.
        if(arraylist.size() > 0)
        {
            // Visible buttons share the row with equal weights
            float weight = 100 / arraylist.size();
            // The weight is computed with integer division before it becomes a float: two buttons
            // get 50 each and three get 33 each. The weights stay equal, so the buttons still
            // split the row evenly.
            for(int i = 0; i < arraylist.size(); i++)
            {
                Button visibleButton = (Button)arraylist.get(i);
                android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_nButtonHeight, weight);
                layoutparams.setMargins(0, 0, 0, 0);
                visibleButton.setLayoutParams(layoutparams);
            }
        }
        // Runs only after every visible button has its final layout params.
        super.show();
    }

    /**
     * Null means a click on the matching button just dismisses the dialog.
     */
    private android.content.DialogInterface.OnClickListener positiveListener;
    private android.content.DialogInterface.OnClickListener negativeListener;
    private android.content.DialogInterface.OnClickListener neutralListener;
    /**
     * Caller listeners called from onCancel and onDismiss; they are not registered with Dialog.
     */
    private android.content.DialogInterface.OnCancelListener cancelListener;
    private android.content.DialogInterface.OnDismissListener dismissListener;
    /**
     * The inflated root that every view lookup goes through; null after dismissal.
     */
    private FrameLayout contentRoot;
    private int captionTitleColor;
    private int captionBackgroundColor;
    private int contentTextColor;
    private int yesButtonTextColor;
    private int noButtonTextColor;
    private boolean clickedButton;
    /**
     * Opaque tag set and read only through setKey and getKey.
     */
    private String key;
    public int m_nButtonHeight;
    private int captionTextSize;
    private int contentTextSize;
    private int buttonTextSize;

}
