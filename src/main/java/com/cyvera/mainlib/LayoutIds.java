/*
 * Holds layout resource ids under their R.layout names, for chart, dialog, keypad, permission,
 * popup, certificate, launcher, login and PDF layouts. Each value is read when the class
 * initializes and is an id to inflate, not a view.
 */
package com.cyvera.mainlib;

/**
 * Layout resource ids: each field copies the R.layout field of the same name, as ViewIds does for R.id.
 */
public final class LayoutIds {
    public static final int chart_choice_config = R.layout.chart_choice_config;
    public static final int dialog_message_normal = R.layout.dialog_message_normal;
    public static final int dialog_progress_main = R.layout.dialog_progress_main;
    public static final int dialog_progress_only = R.layout.dialog_progress_only;
    /**
     * The _land layout is a separate resource with its own id, apart from its portrait
     * counterpart. The field does no orientation check, so the caller chooses between the two.
     */
    public static final int orderpwd_seckeypad = R.layout.orderpwd_seckeypad;
    public static final int orderpwd_seckeypad_land = R.layout.orderpwd_seckeypad_land;
    public static final int permission_layout = R.layout.permission_layout;
    public static final int popup_main_alarm = R.layout.popup_main_alarm;
    public static final int popup_main_extras = R.layout.popup_main_extras;
    public static final int popup_main_message = R.layout.popup_main_message;
    public static final int popup_main_nettrace = R.layout.popup_main_nettrace;
    public static final int popup_order_calculator = R.layout.popup_order_calculator;
    public static final int popup_order_price = R.layout.popup_order_price;
    /**
     * popup_order_qty and popup_order_qtyfuop are distinct layouts, each with its own id.
     */
    public static final int popup_order_qty = R.layout.popup_order_qty;
    public static final int popup_order_qtyfuop = R.layout.popup_order_qtyfuop;
    public static final int popup_push_noti_off = R.layout.popup_push_noti_off;
    public static final int popup_push_noti_on = R.layout.popup_push_noti_on;
    public static final int price_dialog_list = R.layout.price_dialog_list;
    public static final int smartotp_activity_main = R.layout.smartotp_activity_main;
    public static final int vertical_recycler_view = R.layout.vertical_recycler_view;
    /**
     * The view_cert_ fields keep their alphabetical place like the rest. A layout missing from
     * R.layout stops the build here, so removing a layout file means removing its field as well.
     */
    public static final int view_cert_checkpwd = R.layout.view_cert_checkpwd;
    public static final int view_cert_import = R.layout.view_cert_import;
    public static final int view_cert_info = R.layout.view_cert_info;
    public static final int view_cert_list = R.layout.view_cert_list;
    public static final int view_cert_listitem = R.layout.view_cert_listitem;
    public static final int view_cert_manage = R.layout.view_cert_manage;
    public static final int view_launcher = R.layout.view_launcher;
    public static final int view_login_motu = R.layout.view_login_motu;
    public static final int view_main_usermenu = R.layout.view_main_usermenu;
    public static final int view_pdfview = R.layout.view_pdfview;
}
