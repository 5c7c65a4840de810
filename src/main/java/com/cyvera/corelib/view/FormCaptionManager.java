package com.cyvera.corelib.view;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvera.corelib.form.FormManager;

/**
 * The caption (title, back button, order-password button) of a form shown in a frame popup.
 * Its buttons live in the popup's caption container; the back button closes the popup's form.
 */
public class FormCaptionManager extends CaptionView {

    public FormCaptionManager(Context context, ViewGroup captionContainer, FormManager manager) {
        super(context, captionContainer, manager);
        setParent(captionContainer);
        setScreenInfo(manager);
    }
}
