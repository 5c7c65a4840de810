/*
 * Holds dimension resource ids under the same names as their R.dimen fields, for the login_ and
 * main_ dimensions. Each value is read from the generated R.dimen when the class first
 * initializes, so a field holds a resource id, not a pixel size.
 */
package com.cyvera.mainlib;

/**
 * Dimension resource ids: each field copies the R.dimen field of the same name, as ViewIds does for R.id.
 */
public final class DimenRes {
    /**
     * Fields stay in alphabetical order of the resource name, with login_ before main_. A new
     * field needs its dimension defined in the resources first, since a name missing from R.dimen
     * stops the build.
     */
    public static final int login_adline_height = R.dimen.login_adline_height;
    public static final int login_buttonline_button_height = R.dimen.login_buttonline_button_height;
    public static final int login_inputline_button_height = R.dimen.login_inputline_button_height;
    /**
     * The numbered variants such as height2 and height3 are resources of their own, not scaled
     * copies of login_inputline_button_height. Each field copies only its own id, so changing one
     * value in the resources leaves the others as they are.
     */
    public static final int login_inputline_button_height2 = R.dimen.login_inputline_button_height2;
    public static final int login_inputline_button_height3 = R.dimen.login_inputline_button_height3;
    public static final int login_inputline_button_text_size = R.dimen.login_inputline_button_text_size;
    public static final int login_inputline_button_width = R.dimen.login_inputline_button_width;
    public static final int login_inputline_button_width2 = R.dimen.login_inputline_button_width2;
    /**
     * The check, edit and logo dimensions follow the same pattern: width, height, text size and
     * spacing are distinct resources. They become pixels only when the id is resolved against the
     * current display.
     */
    public static final int login_inputline_check_spacing = R.dimen.login_inputline_check_spacing;
    public static final int login_inputline_check_text_size = R.dimen.login_inputline_check_text_size;
    public static final int login_inputline_check_width = R.dimen.login_inputline_check_width;
    public static final int login_inputline_edit_height = R.dimen.login_inputline_edit_height;
    public static final int login_inputline_edit_text_size = R.dimen.login_inputline_edit_text_size;
    public static final int login_inputline_edit_width = R.dimen.login_inputline_edit_width;
    public static final int login_inputline_height = R.dimen.login_inputline_height;
    public static final int login_inputline_padding = R.dimen.login_inputline_padding;
    public static final int login_logoline_logo_height = R.dimen.login_logoline_logo_height;
    public static final int login_logoline_logo_width = R.dimen.login_logoline_logo_width;
    public static final int login_topline_height = R.dimen.login_topline_height;
    public static final int login_topline_logo_height = R.dimen.login_topline_logo_height;
    public static final int login_topline_logo_width = R.dimen.login_topline_logo_width;
    public static final int login_topline_padding = R.dimen.login_topline_padding;
    public static final int login_topline_text_size = R.dimen.login_topline_text_size;
    public static final int main_nettrace_height = R.dimen.main_nettrace_height;
    public static final int main_nettrace_width = R.dimen.main_nettrace_width;
    public static final int main_popup_tab_padding_h = R.dimen.main_popup_tab_padding_h;
    public static final int main_popup_tab_padding_v = R.dimen.main_popup_tab_padding_v;
    /**
     * The ticker item fields share the main_ticker_item_ prefix. Renaming a resource means
     * renaming its field here too, or this assignment no longer compiles.
     */
    public static final int main_ticker_item_diff = R.dimen.main_ticker_item_diff;
    public static final int main_ticker_item_diffratio = R.dimen.main_ticker_item_diffratio;
    public static final int main_ticker_item_jisu = R.dimen.main_ticker_item_jisu;
    public static final int main_ticker_item_title = R.dimen.main_ticker_item_title;
    public static final int main_ticker_item_updown = R.dimen.main_ticker_item_updown;
}
