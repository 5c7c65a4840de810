/*
 * Gives view ids as a flat set of int constants, one per id name, so other code can write
 * ViewIds.x where it would otherwise write R.id.x. Every field but BOTTOM_END and BOTTOM_START
 * copies the R.id field of the same name; those two are plain integer literals. No initialiser
 * reads another field of this class, so there is no shared state and no order between entries. A
 * value here is only useful as a key: it is compared with a view's id or passed to a lookup such
 * as findViewById.
 */
package com.cyvera.mainlib;

/**
 * Declared final and holding only static fields, so no subclass or instance is needed to read an
 * id. Each initialiser names an R.id field, so if an id is removed or renamed in the resources,
 * this class stops compiling at the matching entry; remove or rename the entry here too. The field
 * name and the R.id name are typed separately, and a mismatch still compiles when both names
 * exist, leaving a field whose name points at another view's id. Java rejects a second field with
 * a name already used.
 */
public final class ViewIds {

    /**
     * Unlike TOP_END and TOP_START, which copy R.id, this pair is written as fixed hexadecimal
     * literals. They keep these exact values whatever ids the resource build assigns. No resource
     * name is linked to them, so a change in the resources raises no compile error here. A static
     * final int set from a literal is a compile-time constant, so javac copies the value into
     * every class that reads it, and changing it means recompiling those callers as well.
     */
    public static final int BOTTOM_END = 0x7f090001;
    /**
     * This value is one more than BOTTOM_END (0x7f090002 against 0x7f090001), so the two literal
     * entries never compare equal to each other.
     */
    public static final int BOTTOM_START = 0x7f090002;


    /**
     * Btn_0, Btn_00 and Btn_000 are three separate fields, each read from its own R.id name. Ids
     * compare as plain ints, so a view whose id is Btn_00 never matches a test against Btn_0.
     * findViewById returns null when no view in the searched hierarchy carries the given id, so an
     * entry is only useful while a layout that declares it has been inflated.
     */
    public static final int Btn_0 = R.id.Btn_0;
    public static final int Btn_00 = R.id.Btn_00;
    public static final int Btn_000 = R.id.Btn_000;

    /**
     * When the R.id field on the right is itself a constant expression, each of these fields is
     * also a compile-time constant and may be used as a switch case label. If the R.id field is
     * not final, the field here is set once during class initialisation and cannot appear in a
     * case label. Which of the two holds depends on how R is generated, not on anything in this
     * class.
     */
    public static final int Btn_1 = R.id.Btn_1;
    public static final int Btn_2 = R.id.Btn_2;
    public static final int Btn_3 = R.id.Btn_3;
    public static final int Btn_4 = R.id.Btn_4;
    public static final int Btn_5 = R.id.Btn_5;
    public static final int Btn_6 = R.id.Btn_6;
    public static final int Btn_7 = R.id.Btn_7;
    public static final int Btn_8 = R.id.Btn_8;
    /**
     * Btn_1 through Btn_9 run in numeric order. With Btn_0 above them that makes ten entries with
     * one-digit suffixes. Because each suffix has one digit, string order and numeric order agree
     * here.
     */
    public static final int Btn_9 = R.id.Btn_9;
    /**
     * Btn_Del sorts after Btn_9 because 'D' (0x44) comes after '9' (0x39) in character order. It
     * is a separate field from the lower-case btn_del and btn_delete further down.
     */
    public static final int Btn_Del = R.id.Btn_Del;

    /**
     * Nothing in this file guarantees that Btn_Side2 equals Btn_Side1 + 1. Code should name each
     * field directly rather than work out one id from another by arithmetic on the suffix.
     */
    public static final int Btn_Side1 = R.id.Btn_Side1;
    public static final int Btn_Side2 = R.id.Btn_Side2;
    public static final int Btn_Side3 = R.id.Btn_Side3;


    /**
     * Button01 to Button11 are eleven entries with a capital B. They are separate from the
     * lower-case button01 to button09 further down, so Button01 and button01 read two different
     * R.id fields, and a lookup must use the exact case.
     */
    public static final int Button01 = R.id.Button01;
    public static final int Button02 = R.id.Button02;
    public static final int Button03 = R.id.Button03;
    public static final int Button04 = R.id.Button04;
    public static final int Button05 = R.id.Button05;
    public static final int Button06 = R.id.Button06;
    public static final int Button07 = R.id.Button07;
    public static final int Button08 = R.id.Button08;
    public static final int Button09 = R.id.Button09;
    public static final int Button10 = R.id.Button10;
    public static final int Button11 = R.id.Button11;


    /**
     * FrameLayout01 is separate from frameLayout1, usf_FrameLayout01 and the other frame entries.
     * ImageView01 on the next line is likewise separate from imageView1, imageView2 and
     * fctc_ImageView01.
     */
    public static final int FrameLayout01 = R.id.FrameLayout01;
    public static final int ImageView01 = R.id.ImageView01;

    /**
     * LinearLayout01 to LinearLayout03 use a capital L and two-digit suffixes. The lower-case
     * linearLayout0 to linearLayout5 and linearlayout1 further down are all separate fields, so
     * linearLayout1, linearlayout1 and LinearLayout01 are three different ids.
     */
    public static final int LinearLayout01 = R.id.LinearLayout01;
    public static final int LinearLayout02 = R.id.LinearLayout02;
    public static final int LinearLayout03 = R.id.LinearLayout03;
    /**
     * ListView01 is separate from the lower-case listView and from select_dialog_listview; only
     * the exact name selects this entry.
     */
    public static final int ListView01 = R.id.ListView01;


    /**
     * NO_DEBUG, SHOW_ALL, SHOW_PATH, SHOW_PROGRESS, TOP_END and TOP_START look like constant
     * names, but like the rest they are read from R.id. The capitals change nothing about how
     * their values are obtained.
     */
    public static final int NO_DEBUG = R.id.NO_DEBUG;
    public static final int OutSideLayout = R.id.OutSideLayout;
    /**
     * PriceText and RateText are separate from pricetv, tv_price, tv_rate, btn_rate and cmb_rate.
     * Each of these names reads its own R.id field.
     */
    public static final int PriceText = R.id.PriceText;
    public static final int RateText = R.id.RateText;

    /**
     * RelativeLayout01 and RelativeLayout02 have two-digit suffixes and a capital R. The
     * lower-case relativeLayout1 to relativeLayout6 are other fields, so RelativeLayout01 and
     * relativeLayout1 are different ids.
     */
    public static final int RelativeLayout01 = R.id.RelativeLayout01;
    public static final int RelativeLayout02 = R.id.RelativeLayout02;
    public static final int SHOW_ALL = R.id.SHOW_ALL;
    public static final int SHOW_PATH = R.id.SHOW_PATH;
    public static final int SHOW_PROGRESS = R.id.SHOW_PROGRESS;
    /**
     * StrategyView comes after SHOW_PROGRESS because 'H' (0x48) sorts before 't' (0x74). It is a
     * separate field from ll_strategyView and strategyInfoView.
     */
    public static final int StrategyView = R.id.StrategyView;
    /**
     * TOP_END and TOP_START read R.id, so they follow whatever values the resource build assigns.
     * BOTTOM_END and BOTTOM_START are fixed literals instead.
     */
    public static final int TOP_END = R.id.TOP_END;
    public static final int TOP_START = R.id.TOP_START;

    /**
     * TextView01 is separate from the lower-case textview01, from textView1 and from the prefixed
     * code_, fcta_, fctb_, fctd_ and usf_ text entries. TextViewA01 to TextViewB02 form another
     * set of four.
     */
    public static final int TextView01 = R.id.TextView01;
    public static final int TextViewA01 = R.id.TextViewA01;
    public static final int TextViewA02 = R.id.TextViewA02;
    public static final int TextViewB01 = R.id.TextViewB01;
    public static final int TextViewB02 = R.id.TextViewB02;


    /**
     * All the upper-case names come before this entry because ordering is by character code. 'Z'
     * is 0x5A and 'a' is 0x61, so TextViewB02 precedes accelerate. Order carries no meaning at run
     * time, since each initialiser reads only R.id; it only helps a reader find an entry.
     */
    public static final int accelerate = R.id.accelerate;
    public static final int acceptbtn = R.id.acceptbtn;


    /**
     * accessibility_action_clickable_span stands alone; it is not part of the numbered
     * accessibility_custom_action run below.
     */
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;

    /**
     * The 32 accessibility_custom_action entries cover suffixes 0 to 31, sorted as strings: _10 to
     * _19 sit between _1 and _2, and _30 and _31 between _3 and _4. To reach the entry for a
     * number n, name the field directly. Nothing here maps an index to a field, and position in
     * this file does not follow numeric order.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    /**
     * _2 follows _19 because at the first differing character '1' (0x31) sorts before '2' (0x32).
     * All ten two-digit suffixes that start with 1 therefore come first.
     */
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    /**
     * _30 and _31 close the run of 32 entries. _4 to _9 follow because '3' sorts before '4'.
     */
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;


    /**
     * The accorderinfo_ entries share a prefix only by name. Each reads its own R.id field, and
     * nothing here groups them, so code that needs the whole set must list the fields itself.
     */
    public static final int accorderinfo_button = R.id.accorderinfo_button;
    public static final int accorderinfo_cancel = R.id.accorderinfo_cancel;

    public static final int accorderinfo_check = R.id.accorderinfo_check;
    public static final int accorderinfo_list = R.id.accorderinfo_list;
    /**
     * The five move_ entries are in letter order (bottom, down, title, top, up), not screen order.
     * title precedes top because 'i' (0x69) sorts before 'o' (0x6F).
     */
    public static final int accorderinfo_move_bottom = R.id.accorderinfo_move_bottom;
    public static final int accorderinfo_move_down = R.id.accorderinfo_move_down;
    public static final int accorderinfo_move_title = R.id.accorderinfo_move_title;
    public static final int accorderinfo_move_top = R.id.accorderinfo_move_top;
    public static final int accorderinfo_move_up = R.id.accorderinfo_move_up;
    public static final int accorderinfo_save = R.id.accorderinfo_save;
    /**
     * The txt_ entries come in two parallel runs: colindex, colname, colno, then titleindex,
     * titlename, titleno and titleuse. A copied line must have its stem changed in both the field
     * name and the R.id name, or the field will read the other view's id.
     */
    public static final int accorderinfo_txt_colindex = R.id.accorderinfo_txt_colindex;
    public static final int accorderinfo_txt_colname = R.id.accorderinfo_txt_colname;
    public static final int accorderinfo_txt_colno = R.id.accorderinfo_txt_colno;
    public static final int accorderinfo_txt_titleindex = R.id.accorderinfo_txt_titleindex;
    public static final int accorderinfo_txt_titlename = R.id.accorderinfo_txt_titlename;
    public static final int accorderinfo_txt_titleno = R.id.accorderinfo_txt_titleno;
    public static final int accorderinfo_txt_titleuse = R.id.accorderinfo_txt_titleuse;

    /**
     * action0 precedes action_bar because '0' (0x30) sorts before '_' (0x5F).
     */
    public static final int action0 = R.id.action0;
    /**
     * action_bar comes before action_bar_activity_content and the other action_bar_ entries
     * because a name that is a prefix of another sorts first.
     */
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;

    public static final int action_bar_spinner = R.id.action_bar_spinner;

    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;

    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;

    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;

    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    /**
     * actions follows action_text because '_' (0x5F) sorts before 's' (0x73), so every action_
     * entry comes before it.
     */
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int add = R.id.add;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    /**
     * alertTitle precedes alert_btn_no because 'T' (0x54) sorts before '_' (0x5F). It is a
     * separate field from alert_title, a few entries later, despite the similar name.
     */
    public static final int alertTitle = R.id.alertTitle;
    /**
     * alert_btn_no, alert_btn_ok and alert_btn_yes parallel confirm_btn_no/ok/yes,
     * popup_btn_no/yes and the dialog_message_button_ trio. Every one of these is a separate id,
     * so a handler written for one set does not match views that carry another.
     */
    public static final int alert_btn_no = R.id.alert_btn_no;
    public static final int alert_btn_ok = R.id.alert_btn_ok;
    public static final int alert_btn_yes = R.id.alert_btn_yes;
    public static final int alert_message = R.id.alert_message;
    public static final int alert_title = R.id.alert_title;
    public static final int aligned = R.id.aligned;
    /**
     * analcolortextview and analthicktextview are separate from colortextview and thicktextview.
     * The anal prefix is part of each resource name.
     */
    public static final int analcolortextview = R.id.analcolortextview;
    public static final int analthicktextview = R.id.analthicktextview;
    public static final int analtoolmenuScrollView = R.id.analtoolmenuScrollView;
    /**
     * An entry and its _title companion, such as analtoolsettingview_chk_minmaxprice and
     * analtoolsettingview_chk_minmaxprice_title, are two ids. Setting one has no effect on the
     * view that carries the other.
     */
    public static final int analtoolsettingview_chk_minmaxprice = R.id.analtoolsettingview_chk_minmaxprice;
    public static final int analtoolsettingview_chk_minmaxprice_title = R.id.analtoolsettingview_chk_minmaxprice_title;
    /**
     * The enddate entries sort as enddate, enddate_price, enddate_price_title, enddate_title. The
     * bare name is a prefix and comes first, then '_p' precedes '_t'.
     */
    public static final int analtoolsettingview_enddate = R.id.analtoolsettingview_enddate;
    public static final int analtoolsettingview_enddate_price = R.id.analtoolsettingview_enddate_price;
    public static final int analtoolsettingview_enddate_price_title = R.id.analtoolsettingview_enddate_price_title;
    public static final int analtoolsettingview_enddate_title = R.id.analtoolsettingview_enddate_title;
    public static final int analtoolsettingview_startdate = R.id.analtoolsettingview_startdate;
    public static final int analtoolsettingview_startdate_price = R.id.analtoolsettingview_startdate_price;
    /**
     * analtooltextfield_left, _middle and _right are in letter order, which here also happens to
     * be left-to-right order.
     */
    public static final int analtooltextfield_left = R.id.analtooltextfield_left;
    public static final int analtooltextfield_middle = R.id.analtooltextfield_middle;
    public static final int analtooltextfield_right = R.id.analtooltextfield_right;
    /**
     * animateToEnd precedes animateToStart because 'E' sorts before 'S'. The same rule orders
     * jumpToEnd and jumpToStart, and autoCompleteToEnd and autoCompleteToStart.
     */
    public static final int animateToEnd = R.id.animateToEnd;
    public static final int animateToStart = R.id.animateToStart;
    public static final int arrow = R.id.arrow;
    public static final int arrow_right = R.id.arrow_right;
    public static final int asConfigured = R.id.asConfigured;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    /**
     * autoComplete, autoCompleteTextView1, autoCompleteToEnd and autoCompleteToStart are four
     * fields. TextView1 precedes ToEnd because 'e' (0x65) sorts before 'o' (0x6F).
     */
    public static final int autoComplete = R.id.autoComplete;
    public static final int autoCompleteTextView1 = R.id.autoCompleteTextView1;
    public static final int autoCompleteToEnd = R.id.autoCompleteToEnd;
    public static final int autoCompleteToStart = R.id.autoCompleteToStart;
    public static final int autotermfield = R.id.autotermfield;
    /**
     * autotitle01 to autotitle08 are zero-padded to two digits, so string order equals numeric
     * order. The same holds for autotrendlinear01 to 08 and baselinear01 to 08, each a run of
     * eight.
     */
    public static final int autotitle01 = R.id.autotitle01;
    public static final int autotitle02 = R.id.autotitle02;
    public static final int autotitle03 = R.id.autotitle03;
    public static final int autotitle04 = R.id.autotitle04;
    public static final int autotitle05 = R.id.autotitle05;
    public static final int autotitle06 = R.id.autotitle06;
    public static final int autotitle07 = R.id.autotitle07;
    public static final int autotitle08 = R.id.autotitle08;
    /**
     * autotrendNavBar, autotrend_bglayout and autotrendlinear01 appear in that order because 'N'
     * (0x4E) < '_' (0x5F) < 'l' (0x6C).
     */
    public static final int autotrendNavBar = R.id.autotrendNavBar;
    public static final int autotrend_bglayout = R.id.autotrend_bglayout;
    public static final int autotrendlinear01 = R.id.autotrendlinear01;
    public static final int autotrendlinear02 = R.id.autotrendlinear02;
    public static final int autotrendlinear03 = R.id.autotrendlinear03;
    public static final int autotrendlinear04 = R.id.autotrendlinear04;
    public static final int autotrendlinear05 = R.id.autotrendlinear05;
    public static final int autotrendlinear06 = R.id.autotrendlinear06;
    public static final int autotrendlinear07 = R.id.autotrendlinear07;
    public static final int autotrendlinear08 = R.id.autotrendlinear08;
    public static final int averageLayout = R.id.averageLayout;
    public static final int averagetypetv = R.id.averagetypetv;
    public static final int back_close = R.id.back_close;
    public static final int barrier = R.id.barrier;
    /**
     * baseLayout, basechart_xml and baseline follow character order: 'L' (0x4C) sorts before 'c'
     * (0x63), which sorts before 'l' (0x6C).
     */
    public static final int baseLayout = R.id.baseLayout;
    public static final int basechart_xml = R.id.basechart_xml;
    public static final int baseline = R.id.baseline;
    /**
     * baselineNavbar ends in a lower-case b, while autotrendNavBar, conditionNavBar,
     * indicatorNavBar and viewnumtextviewNavBar use a capital B. Each name must be typed exactly.
     */
    public static final int baselineNavbar = R.id.baselineNavbar;
    public static final int baselinear01 = R.id.baselinear01;
    public static final int baselinear02 = R.id.baselinear02;
    public static final int baselinear03 = R.id.baselinear03;
    public static final int baselinear04 = R.id.baselinear04;
    public static final int baselinear05 = R.id.baselinear05;
    public static final int baselinear06 = R.id.baselinear06;
    public static final int baselinear07 = R.id.baselinear07;
    public static final int baselinear08 = R.id.baselinear08;
    public static final int baselinebottomline = R.id.baselinebottomline;
    /**
     * baselinesetting_gsetItem1 and baselinesetting_gsetItem2 are separate from gsetItem1,
     * gsetItem2, l_gsetItem1 and l_gsetItem2. Each prefix gives a different R.id name and so a
     * different id.
     */
    public static final int baselinesetting_gsetItem1 = R.id.baselinesetting_gsetItem1;
    public static final int baselinesetting_gsetItem2 = R.id.baselinesetting_gsetItem2;
    public static final int baselinesetting_middle_line = R.id.baselinesetting_middle_line;
    public static final int baselinesettinglinear = R.id.baselinesettinglinear;
    public static final int baselinesettingtv = R.id.baselinesettingtv;
    public static final int baselinetopmargin = R.id.baselinetopmargin;
    public static final int blocking = R.id.blocking;
    /**
     * The three bns_gbn_ radio entries are separate ids. Telling which one is checked means
     * comparing against each field, since their values follow no pattern in this file.
     */
    public static final int bns_gbn_auto_radio_btn = R.id.bns_gbn_auto_radio_btn;
    public static final int bns_gbn_black_radio_btn = R.id.bns_gbn_black_radio_btn;
    public static final int bns_gbn_white_radio_btn = R.id.bns_gbn_white_radio_btn;
    public static final int bodyLayout = R.id.bodyLayout;
    /**
     * bottom, bottom_bg and bottom_top_line are read from R.id. BOTTOM_END and BOTTOM_START,
     * despite the similar name, are the literal entries at the top.
     */
    public static final int bottom = R.id.bottom;
    public static final int bottom_bg = R.id.bottom_bg;
    public static final int bottom_top_line = R.id.bottom_top_line;
    public static final int bounce = R.id.bounce;
    /**
     * btnEdit precedes btn_accept because 'E' (0x45) sorts before '_' (0x5F). It is a separate
     * field from btn_edit.
     */
    public static final int btnEdit = R.id.btnEdit;
    public static final int btn_accept = R.id.btn_accept;
    public static final int btn_add = R.id.btn_add;
    /**
     * The btn_add_ run shows the ordering rules at work. btn_add_cond2 precedes
     * btn_add_cond_by_tree because '2' (0x32) < '_' (0x5F), and btn_add_cond_by_tree precedes
     * btn_add_condition because '_' < 'i'.
     */
    public static final int btn_add_and_element = R.id.btn_add_and_element;
    public static final int btn_add_cond = R.id.btn_add_cond;
    public static final int btn_add_cond2 = R.id.btn_add_cond2;
    public static final int btn_add_cond_by_tree = R.id.btn_add_cond_by_tree;
    public static final int btn_add_condition = R.id.btn_add_condition;
    public static final int btn_add_enter = R.id.btn_add_enter;
    public static final int btn_add_left_bracket = R.id.btn_add_left_bracket;
    /**
     * btn_add_or_del_jipyo and tv_add_or_del_jipyo share a stem but are two fields, one per R.id
     * name.
     */
    public static final int btn_add_or_del_jipyo = R.id.btn_add_or_del_jipyo;
    public static final int btn_add_or_element = R.id.btn_add_or_element;
    public static final int btn_add_right_bracket = R.id.btn_add_right_bracket;
    /**
     * btn_add_left_bracket, btn_add_right_bracket, btn_add_select_bracket,
     * btn_add_select_bracket_right, btn_add_system_bracket, btn_del_bracket, btn_del_bracket_all,
     * btn_and_bracket_all and btn_or_bracket_all are nine separate ids. A click handler must test
     * each one it serves.
     */
    public static final int btn_add_select_bracket = R.id.btn_add_select_bracket;
    public static final int btn_add_select_bracket_right = R.id.btn_add_select_bracket_right;
    public static final int btn_add_strategy = R.id.btn_add_strategy;
    public static final int btn_add_system_bracket = R.id.btn_add_system_bracket;
    public static final int btn_alarm = R.id.btn_alarm;
    /**
     * btn_all_condition is separate from iv_all_condition and lv_all_cond. Only the prefix tells
     * them apart.
     */
    public static final int btn_all_condition = R.id.btn_all_condition;
    public static final int btn_and_bracket_all = R.id.btn_and_bracket_all;
    /**
     * btn_autotermfield_clear, btn_endnamefield_clear and btn_prenamefield_clear pair by name with
     * autotermfield, endnamefield and prenamefield. The pairing exists only in the names; nothing
     * here links the values.
     */
    public static final int btn_autotermfield_clear = R.id.btn_autotermfield_clear;
    public static final int btn_back = R.id.btn_back;
    public static final int btn_baseline_refresh = R.id.btn_baseline_refresh;
    public static final int btn_blind = R.id.btn_blind;
    /**
     * btn_bottom_del and tv_bottom_del are two ids sharing a stem.
     */
    public static final int btn_bottom_del = R.id.btn_bottom_del;


    /**
     * btn_bottomdown pairs by name with ll_bottomdown, and btn_topup with ll_topup, but each is
     * its own R.id field.
     */
    public static final int btn_bottomdown = R.id.btn_bottomdown;
    /**
     * btn_cancel, cancelBtn, cancel_action and cancel_button are four different names, so four
     * different ids. Matching a view against one of them does not match the others.
     */
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_clear = R.id.btn_clear;
    public static final int btn_close = R.id.btn_close;
    /**
     * btn_compound_tab, btn_cond_compound, tab_compound and tv_compound_tab_badge all contain
     * compound but are separate ids.
     */
    public static final int btn_compound_tab = R.id.btn_compound_tab;
    /**
     * btn_cond_compound, btn_cond_del and btn_cond_list come before btn_condcnt because '_' (0x5F)
     * sorts before 'c' (0x63).
     */
    public static final int btn_cond_compound = R.id.btn_cond_compound;
    public static final int btn_cond_del = R.id.btn_cond_del;
    public static final int btn_cond_list = R.id.btn_cond_list;
    /**
     * btn_condcnt is lower case throughout, while tv_Condcnt has a capital C. The case difference
     * is part of each R.id name.
     */
    public static final int btn_condcnt = R.id.btn_condcnt;

    /**
     * btn_confirm is separate from confirmBtn, confirm_button and the confirm_btn_ trio. Each of
     * those five names maps to its own id.
     */
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_copy = R.id.btn_copy;


    /**
     * btn_del and btn_delete are two fields, and Btn_Del near the top is a third. Case and the
     * extra letters both matter.
     */
    public static final int btn_del = R.id.btn_del;
    public static final int btn_del_bracket = R.id.btn_del_bracket;
    public static final int btn_del_bracket_all = R.id.btn_del_bracket_all;
    public static final int btn_del_save_mode = R.id.btn_del_save_mode;
    public static final int btn_delete = R.id.btn_delete;
    public static final int btn_description = R.id.btn_description;
    public static final int btn_detail = R.id.btn_detail;
    public static final int btn_down = R.id.btn_down;
    /**
     * btn_edit and btn_edit_logic sort after btn_down and before btn_empty. btn_edit is a
     * different field from btnEdit.
     */
    public static final int btn_edit = R.id.btn_edit;
    public static final int btn_edit_logic = R.id.btn_edit_logic;
    public static final int btn_empty = R.id.btn_empty;
    public static final int btn_endnamefield_clear = R.id.btn_endnamefield_clear;
    public static final int btn_explain = R.id.btn_explain;
    /**
     * btn_favorite is one of several favorite ids, alongside chk_favorite, iv_favorite,
     * ll_favorite, rl_favorite and lv_favorite_cond. Each reads its own R.id field.
     */
    public static final int btn_favorite = R.id.btn_favorite;

    /**
     * btn_fuop_qty1 to btn_fuop_qty16 are listed in numeric order, unlike most numbered runs in
     * this file. Strict string order would put qty10 to qty16 straight after qty1. Java ignores
     * field order, so either placement compiles the same.
     */
    public static final int btn_fuop_qty1 = R.id.btn_fuop_qty1;
    public static final int btn_fuop_qty2 = R.id.btn_fuop_qty2;
    public static final int btn_fuop_qty3 = R.id.btn_fuop_qty3;
    public static final int btn_fuop_qty4 = R.id.btn_fuop_qty4;
    public static final int btn_fuop_qty5 = R.id.btn_fuop_qty5;
    public static final int btn_fuop_qty6 = R.id.btn_fuop_qty6;
    public static final int btn_fuop_qty7 = R.id.btn_fuop_qty7;
    public static final int btn_fuop_qty8 = R.id.btn_fuop_qty8;
    public static final int btn_fuop_qty9 = R.id.btn_fuop_qty9;
    /**
     * btn_fuop_qty10 follows btn_fuop_qty9 here. The run continues up to btn_fuop_qty16, sixteen
     * entries in all.
     */
    public static final int btn_fuop_qty10 = R.id.btn_fuop_qty10;
    public static final int btn_fuop_qty11 = R.id.btn_fuop_qty11;
    public static final int btn_fuop_qty12 = R.id.btn_fuop_qty12;
    public static final int btn_fuop_qty13 = R.id.btn_fuop_qty13;
    public static final int btn_fuop_qty14 = R.id.btn_fuop_qty14;
    public static final int btn_fuop_qty15 = R.id.btn_fuop_qty15;
    public static final int btn_fuop_qty16 = R.id.btn_fuop_qty16;


    /**
     * btn_group_modify and btn_modify are separate; the group_ part is part of the resource name.
     */
    public static final int btn_group_modify = R.id.btn_group_modify;
    public static final int btn_home_tab = R.id.btn_home_tab;
    public static final int btn_info = R.id.btn_info;
    /**
     * btn_interDel keeps a capital D inside the name; a lookup must match that case.
     */
    public static final int btn_interDel = R.id.btn_interDel;
    public static final int btn_jongsearch = R.id.btn_jongsearch;
    /**
     * btn_minus, btn_minus_inquire, btn_plus and btn_plus_inquire are separate from btnminus and
     * btnplus. The underscore is what tells btn_minus from btnminus.
     */
    public static final int btn_minus = R.id.btn_minus;
    public static final int btn_minus_inquire = R.id.btn_minus_inquire;
    public static final int btn_modify = R.id.btn_modify;
    public static final int btn_move = R.id.btn_move;

    public static final int btn_my_strategy = R.id.btn_my_strategy;

    public static final int btn_ok = R.id.btn_ok;
    public static final int btn_or_bracket_all = R.id.btn_or_bracket_all;
    /**
     * btn_period and btn_periodset are separate from periodSetBtn, tab_period, cmb_period,
     * tv_period and layout_period.
     */
    public static final int btn_period = R.id.btn_period;
    public static final int btn_periodset = R.id.btn_periodset;
    public static final int btn_plus = R.id.btn_plus;
    public static final int btn_plus_inquire = R.id.btn_plus_inquire;
    public static final int btn_prenamefield_clear = R.id.btn_prenamefield_clear;

    /**
     * btn_qty1 to btn_qty9 are nine single-digit entries, so string and numeric order agree. They
     * are a different set from the btn_fuop_qty run.
     */
    public static final int btn_qty1 = R.id.btn_qty1;
    public static final int btn_qty2 = R.id.btn_qty2;
    public static final int btn_qty3 = R.id.btn_qty3;
    public static final int btn_qty4 = R.id.btn_qty4;
    public static final int btn_qty5 = R.id.btn_qty5;
    public static final int btn_qty6 = R.id.btn_qty6;
    public static final int btn_qty7 = R.id.btn_qty7;
    public static final int btn_qty8 = R.id.btn_qty8;
    public static final int btn_qty9 = R.id.btn_qty9;


    public static final int btn_qvhome = R.id.btn_qvhome;

    /**
     * The 30 in btn_ranking30 is part of the name, shared with iv_ranking30. It is not a value or
     * index.
     */
    public static final int btn_ranking30 = R.id.btn_ranking30;
    public static final int btn_rate = R.id.btn_rate;
    public static final int btn_recommend = R.id.btn_recommend;
    /**
     * btn_refresh is separate from btn_baseline_refresh and widget_gwansim_refresh.
     */
    public static final int btn_refresh = R.id.btn_refresh;
    public static final int btn_request_set = R.id.btn_request_set;
    public static final int btn_reset = R.id.btn_reset;
    public static final int btn_reset_element = R.id.btn_reset_element;
    public static final int btn_result = R.id.btn_result;
    /**
     * btn_save, btn_save_route and savebutton are three separate ids.
     */
    public static final int btn_save = R.id.btn_save;
    public static final int btn_save_route = R.id.btn_save_route;
    /**
     * btn_search and btn_search_tab are separate from search_button and the other search_ entries.
     */
    public static final int btn_search = R.id.btn_search;
    public static final int btn_search_tab = R.id.btn_search_tab;
    public static final int btn_selected = R.id.btn_selected;
    public static final int btn_sendrequest = R.id.btn_sendrequest;
    public static final int btn_share = R.id.btn_share;

    /**
     * btn_step and btn_step_by_step differ only by the suffix. btn_step is a prefix of the other,
     * so it sorts first.
     */
    public static final int btn_step = R.id.btn_step;
    public static final int btn_step_by_step = R.id.btn_step_by_step;

    /**
     * btn_sterm, btn_sterm_minus and btn_sterm_plus are three fields. tv_sterm is a fourth id with
     * the same stem.
     */
    public static final int btn_sterm = R.id.btn_sterm;
    public static final int btn_sterm_minus = R.id.btn_sterm_minus;
    public static final int btn_sterm_plus = R.id.btn_sterm_plus;
    public static final int btn_strategysetting = R.id.btn_strategysetting;
    public static final int btn_sync_indicator = R.id.btn_sync_indicator;

    public static final int btn_topup = R.id.btn_topup;
    public static final int btn_up = R.id.btn_up;
    /**
     * btnchartsettingclose follows btn_up because '_' (0x5F) sorts before 'c' (0x63). Every btn_
     * entry therefore comes before the btn-without-underscore names.
     */
    public static final int btnchartsettingclose = R.id.btnchartsettingclose;
    public static final int btnchartsettingreset = R.id.btnchartsettingreset;

    public static final int btnminus = R.id.btnminus;
    public static final int btnplus = R.id.btnplus;
    /**
     * button01 to button09 are zero-padded, two-digit and lower-case. They are separate from
     * Button01 to Button11 and from the unpadded button1, button2 and button3 that follow.
     */
    public static final int button01 = R.id.button01;
    public static final int button02 = R.id.button02;
    public static final int button03 = R.id.button03;
    public static final int button04 = R.id.button04;
    public static final int button05 = R.id.button05;
    public static final int button06 = R.id.button06;
    public static final int button07 = R.id.button07;
    public static final int button08 = R.id.button08;
    public static final int button09 = R.id.button09;
    /**
     * The unpadded run holds button1, button2, button3 and button10 to button35, sorted as
     * strings: button10 to button19 sit between button1 and button2. button1 and button01 are two
     * different fields.
     */
    public static final int button1 = R.id.button1;
    public static final int button10 = R.id.button10;
    public static final int button11 = R.id.button11;
    public static final int button12 = R.id.button12;
    public static final int button13 = R.id.button13;
    public static final int button14 = R.id.button14;
    public static final int button15 = R.id.button15;
    public static final int button16 = R.id.button16;
    public static final int button17 = R.id.button17;
    public static final int button18 = R.id.button18;
    public static final int button19 = R.id.button19;
    /**
     * button2 follows button19 and precedes button20 to button29, again string order: '2' alone is
     * shorter than '20', so it sorts first.
     */
    public static final int button2 = R.id.button2;
    public static final int button20 = R.id.button20;
    public static final int button21 = R.id.button21;
    public static final int button22 = R.id.button22;
    public static final int button23 = R.id.button23;
    public static final int button24 = R.id.button24;
    public static final int button25 = R.id.button25;
    public static final int button26 = R.id.button26;
    public static final int button27 = R.id.button27;
    public static final int button28 = R.id.button28;
    public static final int button29 = R.id.button29;
    public static final int button3 = R.id.button3;
    /**
     * button30 to button35 close the numbered run. button3 comes just before them because it is
     * their prefix.
     */
    public static final int button30 = R.id.button30;
    public static final int button31 = R.id.button31;
    public static final int button32 = R.id.button32;
    public static final int button33 = R.id.button33;
    public static final int button34 = R.id.button34;
    public static final int button35 = R.id.button35;
    /**
     * buttonPanel follows button35 because '3' (0x33) sorts before 'P' (0x50).
     */
    public static final int buttonPanel = R.id.buttonPanel;
    /**
     * callgate_webview_bottom_button and callgate_webview_bottom_text are two ids sharing a stem.
     */
    public static final int callgate_webview_bottom_button = R.id.callgate_webview_bottom_button;
    public static final int callgate_webview_bottom_text = R.id.callgate_webview_bottom_text;

    public static final int cancelBtn = R.id.cancelBtn;
    public static final int cancel_action = R.id.cancel_action;
    public static final int cancel_button = R.id.cancel_button;
    /**
     * candle_button_baseprice is separate from jipyo_baseprice and candle_button_samecolor.
     */
    public static final int candle_button_baseprice = R.id.candle_button_baseprice;
    public static final int candle_button_samecolor = R.id.candle_button_samecolor;
    /**
     * candle_combo_text1 to candle_combo_text3 are three single-digit entries, in numeric order.
     */
    public static final int candle_combo_text1 = R.id.candle_combo_text1;
    public static final int candle_combo_text2 = R.id.candle_combo_text2;
    public static final int candle_combo_text3 = R.id.candle_combo_text3;
    /**
     * Each candle_*_check entry has a separate _label entry. The check and its label are two
     * views' ids, so updating one does not touch the other. candle_log_check and
     * candle_minmax_check pair with _text entries instead of _label.
     */
    public static final int candle_eumha_check = R.id.candle_eumha_check;
    public static final int candle_eumha_check_label = R.id.candle_eumha_check_label;
    public static final int candle_eumsang_check = R.id.candle_eumsang_check;
    public static final int candle_eumsang_check_label = R.id.candle_eumsang_check_label;
    public static final int candle_log_check = R.id.candle_log_check;
    public static final int candle_log_text = R.id.candle_log_text;
    public static final int candle_minmax_check = R.id.candle_minmax_check;
    public static final int candle_minmax_text = R.id.candle_minmax_text;
    public static final int candle_yangha_check = R.id.candle_yangha_check;
    public static final int candle_yangha_check_label = R.id.candle_yangha_check_label;
    public static final int candle_yangsang_check = R.id.candle_yangsang_check;
    public static final int candle_yangsang_check_label = R.id.candle_yangsang_check_label;
    /**
     * The candlecolor_ entries come after all candle_ entries because '_' (0x5F) sorts before 'c'
     * (0x63). Each colour name has its own _title entry.
     */
    public static final int candlecolor_eumha = R.id.candlecolor_eumha;
    public static final int candlecolor_eumha_title = R.id.candlecolor_eumha_title;
    public static final int candlecolor_eumsang = R.id.candlecolor_eumsang;
    public static final int candlecolor_eumsang_title = R.id.candlecolor_eumsang_title;
    public static final int candlecolor_yangha = R.id.candlecolor_yangha;
    public static final int candlecolor_yangha_title = R.id.candlecolor_yangha_title;
    public static final int candlecolor_yangsang = R.id.candlecolor_yangsang;
    public static final int candlecolor_yangsang_title = R.id.candlecolor_yangsang_title;
    public static final int candlesetting = R.id.candlesetting;
    /**
     * cb_sync_period and cb_sync_stock pair by name with tv_sync_period and tv_sync_stock. The
     * values are not linked.
     */
    public static final int cb_sync_period = R.id.cb_sync_period;
    public static final int cb_sync_stock = R.id.cb_sync_stock;
    public static final int celltype_ll_dupladd = R.id.celltype_ll_dupladd;
    public static final int center = R.id.center;
    public static final int chain = R.id.chain;
    /**
     * chartBtn, chartLayout and chartList mirror jipyoBtn, jipyoLayout, jipyoList and overlayBtn,
     * overlayLayout, overlayList. These are nine separate ids, three per stem.
     */
    public static final int chartBtn = R.id.chartBtn;
    public static final int chartLayout = R.id.chartLayout;
    public static final int chartList = R.id.chartList;
    /**
     * chart_conf_Chart and chart_conf_ChartLayout are separate; the longer name sorts after its
     * prefix. The other chart_conf_ and chart_each_ entries also keep their capitals.
     */
    public static final int chart_conf_Chart = R.id.chart_conf_Chart;
    public static final int chart_conf_ChartLayout = R.id.chart_conf_ChartLayout;
    public static final int chart_conf_Content = R.id.chart_conf_Content;
    public static final int chart_conf_Indica = R.id.chart_conf_Indica;
    public static final int chart_conf_IndicaLayout = R.id.chart_conf_IndicaLayout;
    public static final int chart_conf_MainList = R.id.chart_conf_MainList;
    public static final int chart_conf_Save = R.id.chart_conf_Save;
    public static final int chart_conf_SubList = R.id.chart_conf_SubList;
    public static final int chart_conf_Title = R.id.chart_conf_Title;
    public static final int chart_conf_TitleLayout = R.id.chart_conf_TitleLayout;
    public static final int chart_each_Body = R.id.chart_each_Body;
    public static final int chart_each_Bottom = R.id.chart_each_Bottom;
    public static final int chart_each_Content = R.id.chart_each_Content;
    public static final int chart_each_Title = R.id.chart_each_Title;
    public static final int chart_each_TitleLayout = R.id.chart_each_TitleLayout;
    public static final int chart_each_conf = R.id.chart_each_conf;
    public static final int chart_jipyo = R.id.chart_jipyo;
    /**
     * check, checkBox, checkbox and checked are four fields. checkBox and checkbox differ only in
     * case.
     */
    public static final int check = R.id.check;
    public static final int checkBox = R.id.checkBox;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    /**
     * chip precedes chip1 to chip3, which precede chip_group, because the bare name is a prefix
     * and '1' (0x31) sorts before '_' (0x5F). zero_corner_chip at the very end is another separate
     * id.
     */
    public static final int chip = R.id.chip;
    public static final int chip1 = R.id.chip1;
    public static final int chip2 = R.id.chip2;
    public static final int chip3 = R.id.chip3;
    public static final int chip_group = R.id.chip_group;
    public static final int chk_account_no = R.id.chk_account_no;
    /**
     * chk_basesetting_1 and chk_basesetting_2 share suffixes with ed_basesetting_1/2 and
     * tv_basesetting_1/2. That is three ids per number, linked only by name.
     */
    public static final int chk_basesetting_1 = R.id.chk_basesetting_1;
    public static final int chk_basesetting_2 = R.id.chk_basesetting_2;
    public static final int chk_black_background = R.id.chk_black_background;
    public static final int chk_blind_flag = R.id.chk_blind_flag;
    public static final int chk_cond_allselect = R.id.chk_cond_allselect;
    public static final int chk_cond_item = R.id.chk_cond_item;
    public static final int chk_easy = R.id.chk_easy;
    public static final int chk_favorite = R.id.chk_favorite;
    public static final int chk_interest = R.id.chk_interest;
    public static final int chk_isSelect = R.id.chk_isSelect;
    public static final int chk_mng = R.id.chk_mng;
    public static final int chk_not = R.id.chk_not;
    public static final int chk_sellingsignal = R.id.chk_sellingsignal;
    /**
     * chk_stand_scale_label_position_right, chk_stand_scale_percent_show and
     * chk_stand_scale_volume_show pair by name with tv_stand_scale_ entries. chk_standscaleshow,
     * without underscores, is a fourth separate check id.
     */
    public static final int chk_stand_scale_label_position_right = R.id.chk_stand_scale_label_position_right;
    public static final int chk_stand_scale_percent_show = R.id.chk_stand_scale_percent_show;
    public static final int chk_stand_scale_volume_show = R.id.chk_stand_scale_volume_show;
    public static final int chk_standscaleshow = R.id.chk_standscaleshow;
    /**
     * chk_use_pw and chk_user_id are separate from ll_use_pw, ll_user_id and ed_user_id. Each
     * prefix gives its own R.id name.
     */
    public static final int chk_use_pw = R.id.chk_use_pw;
    public static final int chk_user_id = R.id.chk_user_id;
    public static final int chronometer = R.id.chronometer;
    public static final int circle_center = R.id.circle_center;
    public static final int clear_text = R.id.clear_text;
    public static final int clockwise = R.id.clockwise;
    public static final int close = R.id.close;
    public static final int closeBtn = R.id.closeBtn;
    /**
     * cmb_group, cmb_group1 and cmb_group2 are three fields. The bare name sorts first because it
     * is a prefix.
     */
    public static final int cmb_group = R.id.cmb_group;
    public static final int cmb_group1 = R.id.cmb_group1;
    public static final int cmb_group2 = R.id.cmb_group2;

    public static final int cmb_mng = R.id.cmb_mng;
    public static final int cmb_period = R.id.cmb_period;
    public static final int cmb_rate = R.id.cmb_rate;
    public static final int cmb_time = R.id.cmb_time;
    /**
     * code_AbsoluteLayout01, code_TextViewA01 and code_TextViewA02 are separate from the fcta_ and
     * unprefixed entries with the same tail.
     */
    public static final int code_AbsoluteLayout01 = R.id.code_AbsoluteLayout01;
    public static final int code_TextViewA01 = R.id.code_TextViewA01;
    public static final int code_TextViewA02 = R.id.code_TextViewA02;
    public static final int codefield = R.id.codefield;
    public static final int codelist = R.id.codelist;
    /**
     * The color_change_ entries sort before colorbottomline because '_' (0x5F) sorts before 'b'
     * (0x62).
     */
    public static final int color_change_linear_layout = R.id.color_change_linear_layout;
    public static final int color_change_scrollview = R.id.color_change_scrollview;
    public static final int color_change_tablelayout = R.id.color_change_tablelayout;
    public static final int colorbottomline = R.id.colorbottomline;
    public static final int colorlayout = R.id.colorlayout;
    public static final int colorlinear = R.id.colorlinear;
    public static final int colortextview = R.id.colortextview;
    public static final int colortopmargin = R.id.colortopmargin;
    public static final int colortv = R.id.colortv;
    /**
     * combo_bottom_bg and bottom_bg are two ids; the combo_ prefix is part of the name.
     */
    public static final int combo_add_new_group = R.id.combo_add_new_group;
    public static final int combo_bottom_bg = R.id.combo_bottom_bg;
    public static final int conditionNavBar = R.id.conditionNavBar;
    /**
     * condsList precedes conds_desc because 'L' (0x4C) sorts before '_' (0x5F). conds_desc,
     * conds_desc_explain, conds_desc_period and conds_desc_standard follow in prefix-then-letter
     * order.
     */
    public static final int condsList = R.id.condsList;
    public static final int conds_desc = R.id.conds_desc;
    public static final int conds_desc_explain = R.id.conds_desc_explain;
    public static final int conds_desc_period = R.id.conds_desc_period;
    public static final int conds_desc_standard = R.id.conds_desc_standard;
    /**
     * confirmBtn, confirm_btn_no, confirm_btn_ok, confirm_btn_yes, confirm_button, confirm_layout
     * and confirm_title are seven separate ids.
     */
    public static final int confirmBtn = R.id.confirmBtn;
    public static final int confirm_btn_no = R.id.confirm_btn_no;
    public static final int confirm_btn_ok = R.id.confirm_btn_ok;
    public static final int confirm_btn_yes = R.id.confirm_btn_yes;
    public static final int confirm_button = R.id.confirm_button;
    public static final int confirm_layout = R.id.confirm_layout;
    public static final int confirm_title = R.id.confirm_title;
    /**
     * container, content, contentPanel, contentView and contiguous show prefix-first ordering and
     * case order. content is a prefix of contentPanel; 'P' (0x50) sorts before 'V' (0x56); and 'e'
     * sorts before 'i' in contiguous.
     */
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int contentView = R.id.contentView;
    public static final int contiguous = R.id.contiguous;
    /**
     * convenient_rowlinear_1 to _12 sort as strings, so _10, _11 and _12 sit between _1 and _2.
     * The named entries analtool, indicator, request_count and valuesearch come after every digit
     * because letters sort after digits.
     */
    public static final int convenient_rowlinear_1 = R.id.convenient_rowlinear_1;
    public static final int convenient_rowlinear_10 = R.id.convenient_rowlinear_10;
    public static final int convenient_rowlinear_11 = R.id.convenient_rowlinear_11;
    public static final int convenient_rowlinear_12 = R.id.convenient_rowlinear_12;
    public static final int convenient_rowlinear_2 = R.id.convenient_rowlinear_2;
    public static final int convenient_rowlinear_3 = R.id.convenient_rowlinear_3;
    public static final int convenient_rowlinear_4 = R.id.convenient_rowlinear_4;
    public static final int convenient_rowlinear_5 = R.id.convenient_rowlinear_5;
    public static final int convenient_rowlinear_6 = R.id.convenient_rowlinear_6;
    public static final int convenient_rowlinear_7 = R.id.convenient_rowlinear_7;
    public static final int convenient_rowlinear_8 = R.id.convenient_rowlinear_8;
    public static final int convenient_rowlinear_9 = R.id.convenient_rowlinear_9;
    /**
     * convenient_rowlinear_analtool is separate from tv_convenient_analtool and
     * tv_convenient_analtool_init, and convenient_rowlinear_request_count from tv_requestCount.
     */
    public static final int convenient_rowlinear_analtool = R.id.convenient_rowlinear_analtool;
    public static final int convenient_rowlinear_indicator = R.id.convenient_rowlinear_indicator;
    public static final int convenient_rowlinear_request_count = R.id.convenient_rowlinear_request_count;
    public static final int convenient_rowlinear_valuesearch = R.id.convenient_rowlinear_valuesearch;
    /**
     * coordinator, cos and counterclockwise sort by their third letter: 'o' < 's' < 'u'.
     * clockwise, further up, is another id.
     */
    public static final int coordinator = R.id.coordinator;
    public static final int cos = R.id.cos;
    public static final int counterclockwise = R.id.counterclockwise;
    /**
     * custom precedes customPanel and custom_textfield_dummy. 'P' (0x50) sorts before '_' (0x5F).
     */
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int custom_textfield_dummy = R.id.custom_textfield_dummy;
    public static final int cut = R.id.cut;
    public static final int dark = R.id.dark;
    public static final int date_picker_actions = R.id.date_picker_actions;
    /**
     * decelerate and decelerateAndComplete are two ids; accelerate near the top of the lower-case
     * names is a third.
     */
    public static final int decelerate = R.id.decelerate;
    public static final int decelerateAndComplete = R.id.decelerateAndComplete;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    /**
     * detail_drawtype_combo and detail_drawtype_combo_text are separate, as are detail_settingview
     * and detail_thick_combo.
     */
    public static final int detail_drawtype_combo = R.id.detail_drawtype_combo;
    public static final int detail_drawtype_combo_text = R.id.detail_drawtype_combo_text;
    public static final int detail_settingview = R.id.detail_settingview;
    public static final int detail_thick_combo = R.id.detail_thick_combo;
    /**
     * dialog_button, dialog_button_left and dialog_button_right are three ids. The bare name sorts
     * first as the shared prefix.
     */
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_button_left = R.id.dialog_button_left;
    public static final int dialog_button_right = R.id.dialog_button_right;
    public static final int dialog_imageView = R.id.dialog_imageView;
    public static final int dialog_linearlayout_dialogContainer = R.id.dialog_linearlayout_dialogContainer;
    public static final int dialog_linearlayout_dialogSubContainer = R.id.dialog_linearlayout_dialogSubContainer;
    /**
     * The dialog_message_ entries form the largest shared-prefix group in this part of the file.
     * button_no, button_ok and button_yes are separate ids from dialog_message_buttons, which
     * sorts after them because 'y' sorts before 's' is false here; buttons follows because
     * "button_" ('_' 0x5F) precedes "buttons" ('s' 0x73).
     */
    public static final int dialog_message_body = R.id.dialog_message_body;
    public static final int dialog_message_button_no = R.id.dialog_message_button_no;
    public static final int dialog_message_button_ok = R.id.dialog_message_button_ok;
    public static final int dialog_message_button_yes = R.id.dialog_message_button_yes;
    public static final int dialog_message_buttons = R.id.dialog_message_buttons;
    /**
     * dialog_message_caption, dialog_message_caption_line and dialog_message_caption_title are
     * three ids. The bare caption sorts first as a prefix.
     */
    public static final int dialog_message_caption = R.id.dialog_message_caption;
    public static final int dialog_message_caption_line = R.id.dialog_message_caption_line;
    public static final int dialog_message_caption_title = R.id.dialog_message_caption_title;
    public static final int dialog_message_client = R.id.dialog_message_client;
    /**
     * dialog_message_content, _content_noscroll and _content_text are separate. A lookup of one
     * never returns the view that carries another.
     */
    public static final int dialog_message_content = R.id.dialog_message_content;
    public static final int dialog_message_content_noscroll = R.id.dialog_message_content_noscroll;
    public static final int dialog_message_content_text = R.id.dialog_message_content_text;
    /**
     * dialog_message_firstinfo_info1/2 and dialog_message_firstinfo_link1/2 are four ids. The info
     * pair sorts before the link pair because 'i' (0x69) < 'l' (0x6C).
     */
    public static final int dialog_message_firstinfo_info1 = R.id.dialog_message_firstinfo_info1;
    public static final int dialog_message_firstinfo_info2 = R.id.dialog_message_firstinfo_info2;
    public static final int dialog_message_firstinfo_link1 = R.id.dialog_message_firstinfo_link1;
    public static final int dialog_message_firstinfo_link2 = R.id.dialog_message_firstinfo_link2;
    public static final int dialog_message_frame = R.id.dialog_message_frame;
    /**
     * The dialog_message_pushalert_ run holds check, info1 to info3 and seperator, in that string
     * order. The names are spelled exactly as the resources spell them, and lookups must use the
     * same spelling.
     */
    public static final int dialog_message_pushalert_check = R.id.dialog_message_pushalert_check;
    public static final int dialog_message_pushalert_info1 = R.id.dialog_message_pushalert_info1;
    public static final int dialog_message_pushalert_info2 = R.id.dialog_message_pushalert_info2;
    public static final int dialog_message_pushalert_info3 = R.id.dialog_message_pushalert_info3;
    public static final int dialog_message_pushalert_seperator = R.id.dialog_message_pushalert_seperator;
    /**
     * dialog_progressBar precedes dialog_progress_layout because 'B' (0x42) sorts before '_'
     * (0x5F).
     */
    public static final int dialog_progressBar = R.id.dialog_progressBar;
    public static final int dialog_progress_layout = R.id.dialog_progress_layout;
    public static final int dialog_progress_main_text = R.id.dialog_progress_main_text;
    public static final int dialog_progress_rotate = R.id.dialog_progress_rotate;
    public static final int dialog_progress_text = R.id.dialog_progress_text;
    public static final int dialog_progress_triangle = R.id.dialog_progress_triangle;
    public static final int dialog_relativelayout_mediaContainer = R.id.dialog_relativelayout_mediaContainer;
    public static final int dialog_relativelayout_viewContainer = R.id.dialog_relativelayout_viewContainer;
    public static final int dialog_textview_content = R.id.dialog_textview_content;
    public static final int dialog_textview_title = R.id.dialog_textview_title;
    public static final int dialog_webView = R.id.dialog_webView;
    public static final int disjoint = R.id.disjoint;
    /**
     * divide01 to divide08 are zero-padded, so numeric and string order agree. dividearrow follows
     * divide08 because '0' (0x30) sorts before 'a' (0x61).
     */
    public static final int divide01 = R.id.divide01;
    public static final int divide02 = R.id.divide02;
    public static final int divide03 = R.id.divide03;
    public static final int divide04 = R.id.divide04;
    public static final int divide05 = R.id.divide05;
    public static final int divide06 = R.id.divide06;
    public static final int divide07 = R.id.divide07;
    public static final int divide08 = R.id.divide08;
    public static final int dividearrow = R.id.dividearrow;
    /**
     * dividesync_ and divideview_ entries are separate from sync_divider1 and sync_divider2.
     * divideview_divider1 to divideview_divider3 are a three-entry run of their own.
     */
    public static final int dividesync_contentlayout = R.id.dividesync_contentlayout;
    public static final int dividesync_linear_jongmok = R.id.dividesync_linear_jongmok;
    public static final int dividesync_linear_jugi = R.id.dividesync_linear_jugi;
    public static final int divideview_divider1 = R.id.divideview_divider1;
    public static final int divideview_divider2 = R.id.divideview_divider2;
    public static final int divideview_divider3 = R.id.divideview_divider3;
    /**
     * dnlimitprice pairs by name with uplimitprice, near the end of the file. The two values are
     * not linked.
     */
    public static final int dnlimitprice = R.id.dnlimitprice;
    /**
     * The drag entries run dragDown, dragEnd, dragLeft, dragRight, dragStart, dragUp by capital
     * letter: D, E, L, R, S, U.
     */
    public static final int dragDown = R.id.dragDown;
    public static final int dragEnd = R.id.dragEnd;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragStart = R.id.dragStart;
    public static final int dragUp = R.id.dragUp;
    public static final int dropdown_menu = R.id.dropdown_menu;
    /**
     * easeIn precedes easeInOut (prefix), which precedes easeOut ('I' 0x49 < 'O' 0x4F).
     */
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;
    /**
     * The ed_ entries are separate from the et_ entries further down, even where the tails match:
     * ed_save_title and et_save_title are two different ids.
     */
    public static final int ed_basesetting_1 = R.id.ed_basesetting_1;
    public static final int ed_basesetting_2 = R.id.ed_basesetting_2;
    public static final int ed_filter = R.id.ed_filter;
    public static final int ed_group_exp = R.id.ed_group_exp;
    public static final int ed_group_name = R.id.ed_group_name;
    public static final int ed_pw = R.id.ed_pw;
    public static final int ed_save_title = R.id.ed_save_title;
    public static final int ed_user_id = R.id.ed_user_id;
    /**
     * ed_viewnumset and ed_viewnumset_inquire are separate from tv_viewnum and
     * viewnumtextviewNavBar.
     */
    public static final int ed_viewnumset = R.id.ed_viewnumset;
    public static final int ed_viewnumset_inquire = R.id.ed_viewnumset_inquire;
    /**
     * editContainer, editText, editText1, editText2 and edit_query are in order because 'C' (0x43)
     * < 'T' (0x54) < '_' (0x5F).
     */
    public static final int editContainer = R.id.editContainer;

    public static final int editText = R.id.editText;
    public static final int editText1 = R.id.editText1;
    public static final int editText2 = R.id.editText2;
    public static final int edit_query = R.id.edit_query;
    public static final int elastic = R.id.elastic;
    /**
     * elw_ListHeader and elw_ListLayout come before elw_backBtn because upper-case 'L' (0x4C)
     * sorts before lower-case 'b' (0x62).
     */
    public static final int elw_ListHeader = R.id.elw_ListHeader;
    public static final int elw_ListLayout = R.id.elw_ListLayout;
    public static final int elw_backBtn = R.id.elw_backBtn;
    public static final int elw_bodyLayout = R.id.elw_bodyLayout;
    /**
     * Each elw_ stem has a Btn and a Text entry, such as elw_callputBtn and elw_callputText. These
     * are two ids per stem, linked only by name.
     */
    public static final int elw_callputBtn = R.id.elw_callputBtn;
    public static final int elw_callputText = R.id.elw_callputText;
    public static final int elw_companyBtn = R.id.elw_companyBtn;
    public static final int elw_companyText = R.id.elw_companyText;
    public static final int elw_mainLayout = R.id.elw_mainLayout;
    public static final int elw_maturityBtn = R.id.elw_maturityBtn;
    public static final int elw_maturityText = R.id.elw_maturityText;
    public static final int elw_requestBtn = R.id.elw_requestBtn;
    public static final int elw_title = R.id.elw_title;
    public static final int elw_titleLayout = R.id.elw_titleLayout;
    public static final int elw_typeBtn = R.id.elw_typeBtn;
    public static final int elw_typeText = R.id.elw_typeText;
    /**
     * end, endLayout, endToStart, end_padder and endnamefield follow 'L' < 'T' < '_' < 'n'.
     */
    public static final int end = R.id.end;
    public static final int endLayout = R.id.endLayout;
    public static final int endToStart = R.id.endToStart;
    public static final int end_padder = R.id.end_padder;
    public static final int endnamefield = R.id.endnamefield;
    /**
     * The et_ prefix is distinct from ed_. et_exist, et_numeric, et_pass, et_save_title and
     * et_strategy each read their own R.id field.
     */
    public static final int et_convenient_request_count = R.id.et_convenient_request_count;
    public static final int et_exist = R.id.et_exist;
    public static final int et_numeric = R.id.et_numeric;
    public static final int et_pass = R.id.et_pass;
    public static final int et_save_title = R.id.et_save_title;
    public static final int et_strategy = R.id.et_strategy;
    public static final int etcsettingtv = R.id.etcsettingtv;
    public static final int exit_button = R.id.exit_button;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    /**
     * explain_title and explain_value are separate from btn_explain, tv_explain and
     * conds_desc_explain.
     */
    public static final int explain_title = R.id.explain_title;
    public static final int explain_value = R.id.explain_value;
    public static final int fade = R.id.fade;
    /**
     * The fcta_, fctb_, fctc_, fctd_ and fcte_ groups repeat tails such as TextViewA01.
     * fcta_TextViewA01, fctb_TextViewA01 and the unprefixed TextViewA01 are three different ids.
     */
    public static final int fcta_AbsoluteLayout01 = R.id.fcta_AbsoluteLayout01;
    public static final int fcta_ImageViewA01 = R.id.fcta_ImageViewA01;
    public static final int fcta_ImageViewA02 = R.id.fcta_ImageViewA02;
    public static final int fcta_TextViewA01 = R.id.fcta_TextViewA01;
    public static final int fcta_TextViewA02 = R.id.fcta_TextViewA02;
    public static final int fcta_TextViewA03 = R.id.fcta_TextViewA03;
    public static final int fcta_TextViewB01 = R.id.fcta_TextViewB01;
    public static final int fcta_TextViewB02 = R.id.fcta_TextViewB02;
    public static final int fctb_AbsoluteLayout01 = R.id.fctb_AbsoluteLayout01;
    public static final int fctb_ImageViewA01 = R.id.fctb_ImageViewA01;
    /**
     * fctb_ImageViewA01_back and fctb_TextViewA01_back are separate from fctb_ImageViewA01 and
     * fctb_TextViewA01. Each sorts straight after its prefix.
     */
    public static final int fctb_ImageViewA01_back = R.id.fctb_ImageViewA01_back;
    public static final int fctb_LinearLayout01 = R.id.fctb_LinearLayout01;
    public static final int fctb_TextViewA01 = R.id.fctb_TextViewA01;
    public static final int fctb_TextViewA01_back = R.id.fctb_TextViewA01_back;
    public static final int fctb_TextViewA02 = R.id.fctb_TextViewA02;
    public static final int fctb_TextViewB01 = R.id.fctb_TextViewB01;
    public static final int fctb_TextViewB02 = R.id.fctb_TextViewB02;
    public static final int fctb_img_duplicate = R.id.fctb_img_duplicate;
    public static final int fctc_AbsoluteLayout01 = R.id.fctc_AbsoluteLayout01;
    public static final int fctc_ImageView01 = R.id.fctc_ImageView01;
    public static final int fctc_Layout01 = R.id.fctc_Layout01;
    public static final int fctc_TextViewA01 = R.id.fctc_TextViewA01;
    public static final int fctd_AbsoluteLayout01 = R.id.fctd_AbsoluteLayout01;
    public static final int fctd_ImageViewA01 = R.id.fctd_ImageViewA01;
    public static final int fctd_TextViewA01 = R.id.fctd_TextViewA01;
    public static final int fctd_TextViewA02 = R.id.fctd_TextViewA02;
    public static final int fctd_TextViewA03 = R.id.fctd_TextViewA03;
    public static final int fctd_TextViewA04 = R.id.fctd_TextViewA04;
    public static final int fctd_TextViewB01 = R.id.fctd_TextViewB01;
    public static final int fcte_TextViewA01 = R.id.fcte_TextViewA01;
    public static final int fcte_TextViewA02 = R.id.fcte_TextViewA02;
    /**
     * ffb_Button01, ffb_spinner1 and ffb_spinner2 are separate from spinner1, spinner,
     * ses_spinner1 and usf_Button01.
     */
    public static final int ffb_Button01 = R.id.ffb_Button01;
    public static final int ffb_spinner1 = R.id.ffb_spinner1;
    public static final int ffb_spinner2 = R.id.ffb_spinner2;
    /**
     * file_path and file_path_bg pair by name, like package_name with package_name_bg and
     * virus_name with virus_name_bg. layout_file_path is yet another id.
     */
    public static final int file_path = R.id.file_path;
    public static final int file_path_bg = R.id.file_path_bg;
    public static final int fill = R.id.fill;
    public static final int filled = R.id.filled;
    public static final int fixed = R.id.fixed;
    public static final int flip = R.id.flip;
    public static final int floating = R.id.floating;
    public static final int forever = R.id.forever;
    /**
     * fragment_container_view_tag and fragment_layout are separate; 'c' sorts before 'l'.
     */
    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;
    public static final int fragment_layout = R.id.fragment_layout;
    public static final int frameLayout1 = R.id.frameLayout1;
    /**
     * frameaBtnFunction, frameaBtnfunction and frameabtnfunction are three fields that differ only
     * in case, and so are frameaTitle and frameatitle. 'F' (0x46) < 'I' (0x49) < 'f' (0x66)
     * explains why frameaBtnInit sits between the first two.
     */
    public static final int frameaBtnBack = R.id.frameaBtnBack;
    public static final int frameaBtnClose = R.id.frameaBtnClose;
    public static final int frameaBtnFunction = R.id.frameaBtnFunction;
    public static final int frameaBtnInit = R.id.frameaBtnInit;
    public static final int frameaBtnfunction = R.id.frameaBtnfunction;
    public static final int frameaTitle = R.id.frameaTitle;
    public static final int frameabtnfunction = R.id.frameabtnfunction;
    public static final int frameatitle = R.id.frameatitle;
    /**
     * gc_gwanview01, gc_sigallenvsetup01, gc_sigsetup01 and gc_sigview01 are separate from
     * sc_gwanview, sc_sigallenvsetup, sc_sigsetup and sc_sigview. Both prefix and suffix differ.
     */
    public static final int gc_allorone = R.id.gc_allorone;
    public static final int gc_clear = R.id.gc_clear;
    public static final int gc_gwanview01 = R.id.gc_gwanview01;
    public static final int gc_sigallenvsetup01 = R.id.gc_sigallenvsetup01;
    public static final int gc_sigsetup01 = R.id.gc_sigsetup01;
    public static final int gc_sigview01 = R.id.gc_sigview01;
    /**
     * ghost_view and ghost_view_holder are two ids; the shorter name sorts first.
     */
    public static final int ghost_view = R.id.ghost_view;
    public static final int ghost_view_holder = R.id.ghost_view_holder;
    public static final int gone = R.id.gone;
    public static final int group_divider = R.id.group_divider;
    /**
     * gsetItem1 to gsetItem10 sort as strings, so gsetItem10 sits right after gsetItem1. gsetItem
     * entries precede gsetSubLayout, which precede gsetcolorSubLayout, because 'I' (0x49) < 'S'
     * (0x53) < 'c' (0x63).
     */
    public static final int gsetItem1 = R.id.gsetItem1;
    public static final int gsetItem10 = R.id.gsetItem10;
    public static final int gsetItem2 = R.id.gsetItem2;
    public static final int gsetItem3 = R.id.gsetItem3;
    public static final int gsetItem4 = R.id.gsetItem4;
    public static final int gsetItem5 = R.id.gsetItem5;
    public static final int gsetItem6 = R.id.gsetItem6;
    public static final int gsetItem7 = R.id.gsetItem7;
    public static final int gsetItem8 = R.id.gsetItem8;
    public static final int gsetItem9 = R.id.gsetItem9;
    /**
     * gsetSubLayout1 to gsetSubLayout6 are six single-digit entries in numeric order.
     */
    public static final int gsetSubLayout1 = R.id.gsetSubLayout1;
    public static final int gsetSubLayout2 = R.id.gsetSubLayout2;
    public static final int gsetSubLayout3 = R.id.gsetSubLayout3;
    public static final int gsetSubLayout4 = R.id.gsetSubLayout4;
    public static final int gsetSubLayout5 = R.id.gsetSubLayout5;
    public static final int gsetSubLayout6 = R.id.gsetSubLayout6;
    /**
     * gsetcolorSubLayout10 follows gsetcolorSubLayout1 because the suffixes compare as strings.
     * The run ends with gsetcolorSubLayout9.
     */
    public static final int gsetcolorSubLayout1 = R.id.gsetcolorSubLayout1;
    public static final int gsetcolorSubLayout10 = R.id.gsetcolorSubLayout10;
    public static final int gsetcolorSubLayout2 = R.id.gsetcolorSubLayout2;
    public static final int gsetcolorSubLayout3 = R.id.gsetcolorSubLayout3;
    public static final int gsetcolorSubLayout4 = R.id.gsetcolorSubLayout4;
    public static final int gsetcolorSubLayout5 = R.id.gsetcolorSubLayout5;
    public static final int gsetcolorSubLayout6 = R.id.gsetcolorSubLayout6;
    public static final int gsetcolorSubLayout7 = R.id.gsetcolorSubLayout7;
    public static final int gsetcolorSubLayout8 = R.id.gsetcolorSubLayout8;
    public static final int gsetcolorSubLayout9 = R.id.gsetcolorSubLayout9;
    public static final int guideline = R.id.guideline;
    public static final int header_title = R.id.header_title;
    public static final int historyLayout = R.id.historyLayout;
    public static final int historyview = R.id.historyview;
    public static final int hogapricebody = R.id.hogapricebody;
    /**
     * honorRequest and ignoreRequest are separate ids with a shared Request tail.
     */
    public static final int home = R.id.home;
    public static final int honorRequest = R.id.honorRequest;
    public static final int horzList = R.id.horzList;
    /**
     * icon, icon_group and icon_only are three ids; the bare name sorts first.
     */
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int icon_only = R.id.icon_only;
    public static final int ignore = R.id.ignore;
    public static final int ignoreRequest = R.id.ignoreRequest;
    /**
     * image, imageView1, imageView2 and imgDelete follow 'a' (0x61) < 'g' (0x67) at the third
     * letter.
     */
    public static final int image = R.id.image;
    public static final int imageView1 = R.id.imageView1;
    public static final int imageView2 = R.id.imageView2;
    public static final int imgDelete = R.id.imgDelete;
    /**
     * indicatorNavBar, indicatorSetBtn, the indicator_ entries and indicatorscroll follow 'N' <
     * 'S' < '_' < 's'. Each indicator_ entry has a separate _text partner.
     */
    public static final int indicatorNavBar = R.id.indicatorNavBar;
    public static final int indicatorSetBtn = R.id.indicatorSetBtn;
    public static final int indicator_charttype = R.id.indicator_charttype;
    public static final int indicator_charttype_text = R.id.indicator_charttype_text;
    public static final int indicator_jipyo = R.id.indicator_jipyo;
    public static final int indicator_jipyo_text = R.id.indicator_jipyo_text;
    public static final int indicator_overlay = R.id.indicator_overlay;
    public static final int indicator_overlay_text = R.id.indicator_overlay_text;
    public static final int indicator_periodsetting = R.id.indicator_periodsetting;
    public static final int indicatorscroll = R.id.indicatorscroll;
    /**
     * info, info_comment and infoarea sort with the bare name first, then '_' (0x5F) before 'a'
     * (0x61).
     */
    public static final int info = R.id.info;

    public static final int info_comment = R.id.info_comment;
    public static final int infoarea = R.id.infoarea;
    public static final int initbtn = R.id.initbtn;
    public static final int intro_loading_image = R.id.intro_loading_image;
    public static final int invisible = R.id.invisible;
    public static final int inward = R.id.inward;
    public static final int italic = R.id.italic;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    /**
     * The iv_ entries are separate from the btn_, ll_ and lv_ entries that share their tails:
     * iv_favorite and btn_favorite are two ids.
     */
    public static final int iv_all_condition = R.id.iv_all_condition;
    public static final int iv_bottomLine = R.id.iv_bottomLine;
    public static final int iv_cond_delete = R.id.iv_cond_delete;
    public static final int iv_cond_desc = R.id.iv_cond_desc;
    public static final int iv_favorite = R.id.iv_favorite;
    public static final int iv_grab_item = R.id.iv_grab_item;
    public static final int iv_group_cond = R.id.iv_group_cond;
    public static final int iv_my_strategy = R.id.iv_my_strategy;
    public static final int iv_popup_arrow_down = R.id.iv_popup_arrow_down;
    public static final int iv_popup_arrow_up = R.id.iv_popup_arrow_up;
    public static final int iv_ranking30 = R.id.iv_ranking30;
    public static final int iv_recommend = R.id.iv_recommend;

    public static final int iv_step_by_step = R.id.iv_step_by_step;
    /**
     * jipyoBtn, jipyoLayout and jipyoList use capitals. jipyolist further down is a separate
     * lower-case field, so jipyoList and jipyolist are different ids.
     */
    public static final int jipyoBtn = R.id.jipyoBtn;
    public static final int jipyoLayout = R.id.jipyoLayout;
    public static final int jipyoList = R.id.jipyoList;
    public static final int jipyo_baseprice = R.id.jipyo_baseprice;
    public static final int jipyo_button_price = R.id.jipyo_button_price;
    public static final int jipyo_button_type = R.id.jipyo_button_type;
    public static final int jipyodetail = R.id.jipyodetail;
    /**
     * jipyolist and jipyolist_parentlinear are two fields; the bare name sorts first.
     */
    public static final int jipyolist = R.id.jipyolist;
    public static final int jipyolist_parentlinear = R.id.jipyolist_parentlinear;
    public static final int jipyoname = R.id.jipyoname;
    public static final int jipyotype = R.id.jipyotype;
    public static final int jumpToEnd = R.id.jumpToEnd;
    public static final int jumpToStart = R.id.jumpToStart;
    /**
     * keyImage precedes keypadBallon because 'I' (0x49) sorts before 'p' (0x70). The keypad
     * entries then follow in letter order.
     */
    public static final int keyImage = R.id.keyImage;
    public static final int keypadBallon = R.id.keypadBallon;
    public static final int keypadContainer = R.id.keypadContainer;
    public static final int keypadLayout = R.id.keypadLayout;
    /**
     * l_gsetItem1 to l_gsetItem10 mirror gsetItem1 to gsetItem10 name for name, but every l_ entry
     * reads its own R.id field. The _10 entry again sits right after _1.
     */
    public static final int l_gsetItem1 = R.id.l_gsetItem1;
    public static final int l_gsetItem10 = R.id.l_gsetItem10;
    public static final int l_gsetItem2 = R.id.l_gsetItem2;
    public static final int l_gsetItem3 = R.id.l_gsetItem3;
    public static final int l_gsetItem4 = R.id.l_gsetItem4;
    public static final int l_gsetItem5 = R.id.l_gsetItem5;
    public static final int l_gsetItem6 = R.id.l_gsetItem6;
    public static final int l_gsetItem7 = R.id.l_gsetItem7;
    public static final int l_gsetItem8 = R.id.l_gsetItem8;
    public static final int l_gsetItem9 = R.id.l_gsetItem9;
    /**
     * l_seekBar1 to l_seekBar10 mirror seekBar1 to seekBar10, with l_seekBar10 second in string
     * order.
     */
    public static final int l_seekBar1 = R.id.l_seekBar1;
    public static final int l_seekBar10 = R.id.l_seekBar10;
    public static final int l_seekBar2 = R.id.l_seekBar2;
    public static final int l_seekBar3 = R.id.l_seekBar3;
    public static final int l_seekBar4 = R.id.l_seekBar4;
    public static final int l_seekBar5 = R.id.l_seekBar5;
    public static final int l_seekBar6 = R.id.l_seekBar6;
    public static final int l_seekBar7 = R.id.l_seekBar7;
    public static final int l_seekBar8 = R.id.l_seekBar8;
    public static final int l_seekBar9 = R.id.l_seekBar9;
    /**
     * labelGroup, label_formula and labeled are ordered by 'G' (0x47) < '_' (0x5F) < 'e' (0x65).
     */
    public static final int labelGroup = R.id.labelGroup;
    public static final int label_formula = R.id.label_formula;
    public static final int labeled = R.id.labeled;
    /**
     * largeLabel and smallLabel are separate ids with matching tails.
     */
    public static final int largeLabel = R.id.largeLabel;
    /**
     * layout, layout1_Text, layout2_Btn1, layout2_Btn2, layout2_Text, layout3_Text and the layout_
     * entries sort with digits before '_'.
     */
    public static final int layout = R.id.layout;
    public static final int layout1_Text = R.id.layout1_Text;
    public static final int layout2_Btn1 = R.id.layout2_Btn1;
    public static final int layout2_Btn2 = R.id.layout2_Btn2;
    public static final int layout2_Text = R.id.layout2_Text;
    public static final int layout3_Text = R.id.layout3_Text;
    public static final int layout_bottomdlg = R.id.layout_bottomdlg;
    public static final int layout_close_button = R.id.layout_close_button;
    public static final int layout_confirm = R.id.layout_confirm;
    public static final int layout_file_path = R.id.layout_file_path;
    public static final int layout_interest = R.id.layout_interest;
    public static final int layout_logic = R.id.layout_logic;
    public static final int layout_package_name = R.id.layout_package_name;
    public static final int layout_period = R.id.layout_period;
    public static final int layout_prevsearch = R.id.layout_prevsearch;
    public static final int layout_tab_view = R.id.layout_tab_view;
    public static final int layout_virus_name = R.id.layout_virus_name;
    /**
     * left, leftLayout and leftToRight parallel right, rightLayout and rightToLeft by name only.
     */
    public static final int left = R.id.left;
    public static final int leftLayout = R.id.leftLayout;
    public static final int leftToRight = R.id.leftToRight;
    public static final int light = R.id.light;
    /**
     * line01 to line07 are zero-padded; line1, line12 and line3 are not, so line12 sits between
     * line1 and line3. line01 and line1 are different fields.
     */
    public static final int line01 = R.id.line01;
    public static final int line02 = R.id.line02;
    public static final int line03 = R.id.line03;
    public static final int line04 = R.id.line04;
    public static final int line05 = R.id.line05;
    public static final int line06 = R.id.line06;
    public static final int line07 = R.id.line07;
    public static final int line1 = R.id.line1;
    public static final int line12 = R.id.line12;
    public static final int line3 = R.id.line3;
    /**
     * linear, linearLayout0 and the rest, linear_back, linear_close and linearlayout1 follow 'L'
     * (0x4C) < '_' (0x5F) < 'l' (0x6C).
     */
    public static final int linear = R.id.linear;

    public static final int linearLayout0 = R.id.linearLayout0;
    public static final int linearLayout1 = R.id.linearLayout1;
    public static final int linearLayout2 = R.id.linearLayout2;
    /**
     * linearLayout2_sub follows linearLayout2 because the shorter name is its prefix; it precedes
     * linearLayout3 because '_' (0x5F) sorts after '2' (0x32) but the comparison is decided at the
     * character after 2.
     */
    public static final int linearLayout2_sub = R.id.linearLayout2_sub;
    public static final int linearLayout3 = R.id.linearLayout3;
    public static final int linearLayout4 = R.id.linearLayout4;


    public static final int linearLayout5 = R.id.linearLayout5;
    public static final int linear_back = R.id.linear_back;
    public static final int linear_close = R.id.linear_close;

    /**
     * linearlayout1, all lower case, is separate from linearLayout1 and LinearLayout01.
     */
    public static final int linearlayout1 = R.id.linearlayout1;
    public static final int lineview1 = R.id.lineview1;
    public static final int lineview2 = R.id.lineview2;
    /**
     * list, listMode, listView and list_item sort as 'M' < 'V' < '_'. tabMode is a separate id
     * with the same Mode tail.
     */
    public static final int list = R.id.list;
    public static final int listMode = R.id.listMode;
    public static final int listView = R.id.listView;
    public static final int list_item = R.id.list_item;
    /**
     * llSaveSearch and llStrategyInfo come before ll_PassView because 'S' (0x53) sorts before '_'
     * (0x5F).
     */
    public static final int llSaveSearch = R.id.llSaveSearch;
    public static final int llStrategyInfo = R.id.llStrategyInfo;
    /**
     * ll_PassView and ll_SharedTab come before ll_account_no because upper-case letters sort
     * before lower-case ones.
     */
    public static final int ll_PassView = R.id.ll_PassView;
    public static final int ll_SharedTab = R.id.ll_SharedTab;
    public static final int ll_account_no = R.id.ll_account_no;
    public static final int ll_base_setting = R.id.ll_base_setting;
    public static final int ll_blind = R.id.ll_blind;
    public static final int ll_blind_flag = R.id.ll_blind_flag;
    public static final int ll_bottom_bar = R.id.ll_bottom_bar;
    public static final int ll_bottomdown = R.id.ll_bottomdown;
    public static final int ll_bottomlistview = R.id.ll_bottomlistview;
    public static final int ll_check_item = R.id.ll_check_item;
    public static final int ll_chk_cond_item = R.id.ll_chk_cond_item;
    public static final int ll_color_setting = R.id.ll_color_setting;
    public static final int ll_combo = R.id.ll_combo;
    public static final int ll_cond_delete = R.id.ll_cond_delete;
    public static final int ll_condframe = R.id.ll_condframe;
    /**
     * ll_condition, ll_conditions and ll_conditions_cnt are three ids, each a prefix of the next.
     */
    public static final int ll_condition = R.id.ll_condition;
    public static final int ll_conditions = R.id.ll_conditions;
    public static final int ll_conditions_cnt = R.id.ll_conditions_cnt;
    public static final int ll_condsetting = R.id.ll_condsetting;
    public static final int ll_content = R.id.ll_content;
    public static final int ll_control = R.id.ll_control;
    public static final int ll_convenient_load_from_server = R.id.ll_convenient_load_from_server;
    public static final int ll_convenient_save_to_server = R.id.ll_convenient_save_to_server;
    public static final int ll_default = R.id.ll_default;
    public static final int ll_del = R.id.ll_del;
    public static final int ll_detail = R.id.ll_detail;
    public static final int ll_down = R.id.ll_down;
    public static final int ll_edit = R.id.ll_edit;
    public static final int ll_et_pass = R.id.ll_et_pass;
    public static final int ll_favorite = R.id.ll_favorite;
    public static final int ll_filter = R.id.ll_filter;
    public static final int ll_grab_item = R.id.ll_grab_item;
    public static final int ll_imge_item = R.id.ll_imge_item;
    public static final int ll_indexBar = R.id.ll_indexBar;
    public static final int ll_info = R.id.ll_info;
    public static final int ll_listview = R.id.ll_listview;
    public static final int ll_margin_bottom = R.id.ll_margin_bottom;
    public static final int ll_memo = R.id.ll_memo;
    public static final int ll_mng_view = R.id.ll_mng_view;
    public static final int ll_move_dim_bottom = R.id.ll_move_dim_bottom;
    public static final int ll_name = R.id.ll_name;
    public static final int ll_no_condition = R.id.ll_no_condition;
    public static final int ll_no_strategy = R.id.ll_no_strategy;
    public static final int ll_period_popup = R.id.ll_period_popup;
    public static final int ll_popup_body = R.id.ll_popup_body;
    public static final int ll_popup_buttons = R.id.ll_popup_buttons;
    public static final int ll_popup_content = R.id.ll_popup_content;
    public static final int ll_setting = R.id.ll_setting;
    public static final int ll_strategy = R.id.ll_strategy;
    public static final int ll_strategyView = R.id.ll_strategyView;
    public static final int ll_strategy_etc = R.id.ll_strategy_etc;
    public static final int ll_strategy_title = R.id.ll_strategy_title;
    public static final int ll_test = R.id.ll_test;
    public static final int ll_titleMemo = R.id.ll_titleMemo;
    public static final int ll_to_description = R.id.ll_to_description;
    /**
     * ll_topup and ll_toup differ by a single letter but are separate fields. 'p' (0x70) sorts
     * before 'u' (0x75), which sets their order.
     */
    public static final int ll_topup = R.id.ll_topup;
    public static final int ll_toup = R.id.ll_toup;
    public static final int ll_tree_list = R.id.ll_tree_list;
    public static final int ll_up = R.id.ll_up;
    public static final int ll_use_pw = R.id.ll_use_pw;
    public static final int ll_user_id = R.id.ll_user_id;
    /**
     * loadimg, loadlist, loadtextview and loadtop are separate from the save entries with similar
     * tails, such as savetop.
     */
    public static final int loadimg = R.id.loadimg;
    public static final int loadlist = R.id.loadlist;
    public static final int loadtextview = R.id.loadtextview;
    public static final int loadtop = R.id.loadtop;
    public static final int logic_edit_ctrl = R.id.logic_edit_ctrl;
    /**
     * The lv_ entries are separate from the btn_ and iv_ entries with matching tails: lv_all_cond
     * and btn_all_condition are two ids.
     */
    public static final int lv_all_cond = R.id.lv_all_cond;
    public static final int lv_combo = R.id.lv_combo;
    public static final int lv_cond = R.id.lv_cond;
    public static final int lv_easysave = R.id.lv_easysave;

    public static final int lv_expandable = R.id.lv_expandable;
    public static final int lv_favorite_cond = R.id.lv_favorite_cond;
    public static final int lv_interest = R.id.lv_interest;
    public static final int lv_ranking_cond = R.id.lv_ranking_cond;
    public static final int lv_shared = R.id.lv_shared;
    public static final int lv_strategy = R.id.lv_strategy;
    public static final int lv_sub_cond = R.id.lv_sub_cond;
    /**
     * main, mainRltLayout, main_launcher_ entries, main_progress_text and mainimg follow 'R'
     * (0x52) < '_' (0x5F) < 'i' (0x69). rl_main_layout is a separate id.
     */
    public static final int main = R.id.main;
    public static final int mainRltLayout = R.id.mainRltLayout;
    public static final int main_launcher_biglayout = R.id.main_launcher_biglayout;
    public static final int main_launcher_image = R.id.main_launcher_image;
    public static final int main_launcher_text = R.id.main_launcher_text;
    public static final int main_progress_text = R.id.main_progress_text;
    public static final int mainimg = R.id.mainimg;




    public static final int masked = R.id.masked;
    /**
     * The material_ entries are ordered by their third word: clock before hour before label, and
     * so on. Each reads its own R.id field.
     */
    public static final int material_clock_display = R.id.material_clock_display;
    public static final int material_clock_face = R.id.material_clock_face;
    public static final int material_clock_hand = R.id.material_clock_hand;
    public static final int material_clock_period_am_button = R.id.material_clock_period_am_button;
    public static final int material_clock_period_pm_button = R.id.material_clock_period_pm_button;
    public static final int material_clock_period_toggle = R.id.material_clock_period_toggle;
    public static final int material_hour_text_input = R.id.material_hour_text_input;
    public static final int material_hour_tv = R.id.material_hour_tv;
    public static final int material_label = R.id.material_label;
    public static final int material_minute_text_input = R.id.material_minute_text_input;
    public static final int material_minute_tv = R.id.material_minute_tv;
    public static final int material_textinput_timepicker = R.id.material_textinput_timepicker;
    public static final int material_timepicker_cancel_button = R.id.material_timepicker_cancel_button;
    public static final int material_timepicker_container = R.id.material_timepicker_container;
    public static final int material_timepicker_edit_text = R.id.material_timepicker_edit_text;
    public static final int material_timepicker_mode_button = R.id.material_timepicker_mode_button;
    public static final int material_timepicker_ok_button = R.id.material_timepicker_ok_button;
    public static final int material_timepicker_view = R.id.material_timepicker_view;
    public static final int material_value_index = R.id.material_value_index;
    public static final int media_actions = R.id.media_actions;
    /**
     * memoLayout, memo_box and memo_length are separate from ll_memo, tv_memo and
     * tv_strategy_memo.
     */
    public static final int memoLayout = R.id.memoLayout;
    public static final int memo_box = R.id.memo_box;
    public static final int memo_length = R.id.memo_length;




    /**
     * menu_introoption_config precedes the menu_mainoption_ entries because 'i' (0x69) sorts
     * before 'm' (0x6D).
     */
    public static final int menu_introoption_config = R.id.menu_introoption_config;
    public static final int menu_mainoption_config = R.id.menu_mainoption_config;
    public static final int menu_mainoption_external = R.id.menu_mainoption_external;
    public static final int menu_mainoption_login = R.id.menu_mainoption_login;
    public static final int message = R.id.message;
    public static final int middle = R.id.middle;
    public static final int mini = R.id.mini;
    /**
     * mngview is separate from ll_mng_view, chk_mng, cmb_mng, tab_mng and tv_mng_title.
     */
    public static final int mngview = R.id.mngview;
    public static final int month_grid = R.id.month_grid;
    public static final int month_navigation_bar = R.id.month_navigation_bar;
    public static final int month_navigation_fragment_toggle = R.id.month_navigation_fragment_toggle;
    public static final int month_navigation_next = R.id.month_navigation_next;
    public static final int month_navigation_previous = R.id.month_navigation_previous;
    public static final int month_title = R.id.month_title;
    public static final int motion_base = R.id.motion_base;
    /**
     * The mtrl_ entries sort after motion_base and before multiply because "mt" falls between "mo"
     * and "mu".
     */
    public static final int mtrl_anchor_parent = R.id.mtrl_anchor_parent;
    public static final int mtrl_calendar_day_selector_frame = R.id.mtrl_calendar_day_selector_frame;
    public static final int mtrl_calendar_days_of_week = R.id.mtrl_calendar_days_of_week;
    public static final int mtrl_calendar_frame = R.id.mtrl_calendar_frame;
    public static final int mtrl_calendar_main_pane = R.id.mtrl_calendar_main_pane;
    public static final int mtrl_calendar_months = R.id.mtrl_calendar_months;
    public static final int mtrl_calendar_selection_frame = R.id.mtrl_calendar_selection_frame;
    public static final int mtrl_calendar_text_input_frame = R.id.mtrl_calendar_text_input_frame;
    public static final int mtrl_calendar_year_selector_frame = R.id.mtrl_calendar_year_selector_frame;
    public static final int mtrl_card_checked_layer_id = R.id.mtrl_card_checked_layer_id;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int mtrl_motion_snapshot_view = R.id.mtrl_motion_snapshot_view;
    public static final int mtrl_picker_fullscreen = R.id.mtrl_picker_fullscreen;
    public static final int mtrl_picker_header = R.id.mtrl_picker_header;
    public static final int mtrl_picker_header_selection_text = R.id.mtrl_picker_header_selection_text;
    public static final int mtrl_picker_header_title_and_selection = R.id.mtrl_picker_header_title_and_selection;
    public static final int mtrl_picker_header_toggle = R.id.mtrl_picker_header_toggle;
    public static final int mtrl_picker_text_input_date = R.id.mtrl_picker_text_input_date;
    public static final int mtrl_picker_text_input_range_end = R.id.mtrl_picker_text_input_range_end;
    public static final int mtrl_picker_text_input_range_start = R.id.mtrl_picker_text_input_range_start;
    public static final int mtrl_picker_title_text = R.id.mtrl_picker_title_text;
    public static final int mtrl_view_tag_bottom_padding = R.id.mtrl_view_tag_bottom_padding;
    public static final int multiply = R.id.multiply;
    public static final int myview = R.id.myview;
    public static final int navigation_header_container = R.id.navigation_header_container;
    /**
     * newid_3 is read from R.id like any other entry; its digit is part of the name.
     */
    public static final int newid_3 = R.id.newid_3;
    public static final int nofile_icon = R.id.nofile_icon;
    public static final int nofile_textlayout = R.id.nofile_textlayout;
    /**
     * none, normal, normalSetBtn, normalscroll and the normalset_ entries follow 'S' (0x53) < 's'
     * (0x73). normalSetBtn and the normalset_ names are different fields.
     */
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int normalSetBtn = R.id.normalSetBtn;
    public static final int normalscroll = R.id.normalscroll;
    /**
     * normalset_check_1 to _12 sort as strings, so _10, _11 and _12 sit between _1 and _2.
     * normalset_text_1 to _12 below follow the same pattern, with one text entry per check entry
     * by name.
     */
    public static final int normalset_check_1 = R.id.normalset_check_1;
    public static final int normalset_check_10 = R.id.normalset_check_10;
    public static final int normalset_check_11 = R.id.normalset_check_11;
    public static final int normalset_check_12 = R.id.normalset_check_12;
    public static final int normalset_check_2 = R.id.normalset_check_2;
    public static final int normalset_check_3 = R.id.normalset_check_3;
    public static final int normalset_check_4 = R.id.normalset_check_4;
    public static final int normalset_check_5 = R.id.normalset_check_5;
    public static final int normalset_check_6 = R.id.normalset_check_6;
    public static final int normalset_check_7 = R.id.normalset_check_7;
    public static final int normalset_check_8 = R.id.normalset_check_8;
    public static final int normalset_check_9 = R.id.normalset_check_9;
    /**
     * normalset_layout_01 to _05 are zero-padded, so their order is numeric. normalset_subtitle01
     * to 05 each have a separate _bg entry.
     */
    public static final int normalset_layout_01 = R.id.normalset_layout_01;
    public static final int normalset_layout_02 = R.id.normalset_layout_02;
    public static final int normalset_layout_03 = R.id.normalset_layout_03;
    public static final int normalset_layout_04 = R.id.normalset_layout_04;
    public static final int normalset_layout_05 = R.id.normalset_layout_05;
    public static final int normalset_subtitle01 = R.id.normalset_subtitle01;
    public static final int normalset_subtitle01_bg = R.id.normalset_subtitle01_bg;
    public static final int normalset_subtitle02 = R.id.normalset_subtitle02;
    public static final int normalset_subtitle02_bg = R.id.normalset_subtitle02_bg;
    public static final int normalset_subtitle03 = R.id.normalset_subtitle03;
    public static final int normalset_subtitle03_bg = R.id.normalset_subtitle03_bg;
    public static final int normalset_subtitle04 = R.id.normalset_subtitle04;
    public static final int normalset_subtitle04_bg = R.id.normalset_subtitle04_bg;
    public static final int normalset_subtitle05 = R.id.normalset_subtitle05;
    public static final int normalset_subtitle05_bg = R.id.normalset_subtitle05_bg;
    public static final int normalset_text_1 = R.id.normalset_text_1;
    public static final int normalset_text_10 = R.id.normalset_text_10;
    public static final int normalset_text_11 = R.id.normalset_text_11;
    public static final int normalset_text_12 = R.id.normalset_text_12;
    public static final int normalset_text_2 = R.id.normalset_text_2;
    public static final int normalset_text_3 = R.id.normalset_text_3;
    public static final int normalset_text_4 = R.id.normalset_text_4;
    public static final int normalset_text_5 = R.id.normalset_text_5;
    public static final int normalset_text_6 = R.id.normalset_text_6;
    public static final int normalset_text_7 = R.id.normalset_text_7;
    public static final int normalset_text_8 = R.id.normalset_text_8;
    public static final int normalset_text_9 = R.id.normalset_text_9;
    public static final int normalset_text_indicator = R.id.normalset_text_indicator;
    /**
     * normalset_text_theme_black and normalset_theme_black are two ids, as are the white pair. The
     * text_ infix is part of each name.
     */
    public static final int normalset_text_theme_black = R.id.normalset_text_theme_black;
    public static final int normalset_text_theme_white = R.id.normalset_text_theme_white;
    public static final int normalset_text_valuesearch = R.id.normalset_text_valuesearch;
    public static final int normalset_theme_black = R.id.normalset_theme_black;
    public static final int normalset_theme_white = R.id.normalset_theme_white;
    /**
     * The notification_ entries are grouped by second word: background, imageview, linearlayout,
     * main_column, relativelayout, textview. Each field reads its own R.id name.
     */
    public static final int notification_background = R.id.notification_background;
    public static final int notification_imageview = R.id.notification_imageview;
    public static final int notification_imageview_expand = R.id.notification_imageview_expand;
    public static final int notification_imageview_next = R.id.notification_imageview_next;
    public static final int notification_imageview_pause = R.id.notification_imageview_pause;
    public static final int notification_imageview_smallIcon = R.id.notification_imageview_smallIcon;
    public static final int notification_linearlayout_container = R.id.notification_linearlayout_container;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;

    public static final int notification_relativelayout_back = R.id.notification_relativelayout_back;
    public static final int notification_relativelayout_center = R.id.notification_relativelayout_center;
    public static final int notification_relativelayout_close = R.id.notification_relativelayout_close;
    public static final int notification_relativelayout_container = R.id.notification_relativelayout_container;
    public static final int notification_relativelayout_pause = R.id.notification_relativelayout_pause;

    public static final int notification_textview_appName = R.id.notification_textview_appName;
    public static final int notification_textview_description = R.id.notification_textview_description;
    public static final int notification_textview_time = R.id.notification_textview_time;
    public static final int notification_textview_title = R.id.notification_textview_title;

    /**
     * off and on are two ids; they are not boolean values.
     */
    public static final int off = R.id.off;
    public static final int on = R.id.on;
    /**
     * orderPwdBar and orderPwdTitle precede orderqty_layout because 'P' (0x50) sorts before 'q'
     * (0x71).
     */
    public static final int orderPwdBar = R.id.orderPwdBar;
    public static final int orderPwdTitle = R.id.orderPwdTitle;
    public static final int orderqty_layout = R.id.orderqty_layout;
    public static final int outline = R.id.outline;
    public static final int outward = R.id.outward;
    /**
     * overlayBtn, overlayLayout and overlayList parallel chartBtn and jipyoBtn and their partners,
     * but each is its own id.
     */
    public static final int overlayBtn = R.id.overlayBtn;
    public static final int overlayLayout = R.id.overlayLayout;
    public static final int overlayList = R.id.overlayList;
    public static final int package_name = R.id.package_name;
    public static final int package_name_bg = R.id.package_name_bg;
    public static final int packed = R.id.packed;
    public static final int palette_title_view = R.id.palette_title_view;
    public static final int parallax = R.id.parallax;
    public static final int paramheader = R.id.paramheader;
    public static final int paramlinear = R.id.paramlinear;
    public static final int paramtv = R.id.paramtv;
    /**
     * parent, parentPanel, parentRelative and parent_matrix follow 'P' (0x50) < 'R' (0x52) < '_'
     * (0x5F).
     */
    public static final int parent = R.id.parent;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parentRelative = R.id.parentRelative;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int password_toggle = R.id.password_toggle;
    /**
     * path and pathRelative are separate from SHOW_PATH and from the file_path entries.
     */
    public static final int path = R.id.path;
    public static final int pathRelative = R.id.pathRelative;
    public static final int pb_loading = R.id.pb_loading;
    public static final int pdfView = R.id.pdfView;

    public static final int percent = R.id.percent;
    public static final int periodSetBtn = R.id.periodSetBtn;
    public static final int periodbase_btn_reset = R.id.periodbase_btn_reset;
    public static final int periodbase_btn_send = R.id.periodbase_btn_send;
    public static final int periodlinear = R.id.periodlinear;
    public static final int periodparentlinear = R.id.periodparentlinear;
    public static final int periodscroll = R.id.periodscroll;
    public static final int periodscrollview = R.id.periodscrollview;
    /**
     * The periodsetting_ entries mirror each other: min_text1 to 7 with minedit1 to 7, and
     * tik_text1 to 7 with tikedit1 to 7. Each has its own _bg and _title. The pairing exists only
     * in the names.
     */
    public static final int periodsetting_iv_divide_line = R.id.periodsetting_iv_divide_line;
    public static final int periodsetting_min_bg = R.id.periodsetting_min_bg;
    public static final int periodsetting_min_text1 = R.id.periodsetting_min_text1;
    public static final int periodsetting_min_text2 = R.id.periodsetting_min_text2;
    public static final int periodsetting_min_text3 = R.id.periodsetting_min_text3;
    public static final int periodsetting_min_text4 = R.id.periodsetting_min_text4;
    public static final int periodsetting_min_text5 = R.id.periodsetting_min_text5;
    public static final int periodsetting_min_text6 = R.id.periodsetting_min_text6;
    public static final int periodsetting_min_text7 = R.id.periodsetting_min_text7;
    public static final int periodsetting_min_title = R.id.periodsetting_min_title;
    public static final int periodsetting_minedit1 = R.id.periodsetting_minedit1;
    public static final int periodsetting_minedit2 = R.id.periodsetting_minedit2;
    public static final int periodsetting_minedit3 = R.id.periodsetting_minedit3;
    public static final int periodsetting_minedit4 = R.id.periodsetting_minedit4;
    public static final int periodsetting_minedit5 = R.id.periodsetting_minedit5;
    public static final int periodsetting_minedit6 = R.id.periodsetting_minedit6;
    public static final int periodsetting_minedit7 = R.id.periodsetting_minedit7;
    public static final int periodsetting_tik_bg = R.id.periodsetting_tik_bg;
    public static final int periodsetting_tik_text1 = R.id.periodsetting_tik_text1;
    public static final int periodsetting_tik_text2 = R.id.periodsetting_tik_text2;
    public static final int periodsetting_tik_text3 = R.id.periodsetting_tik_text3;
    public static final int periodsetting_tik_text4 = R.id.periodsetting_tik_text4;
    public static final int periodsetting_tik_text5 = R.id.periodsetting_tik_text5;
    public static final int periodsetting_tik_text6 = R.id.periodsetting_tik_text6;
    public static final int periodsetting_tik_text7 = R.id.periodsetting_tik_text7;
    public static final int periodsetting_tik_title = R.id.periodsetting_tik_title;
    public static final int periodsetting_tikedit1 = R.id.periodsetting_tikedit1;
    public static final int periodsetting_tikedit2 = R.id.periodsetting_tikedit2;
    public static final int periodsetting_tikedit3 = R.id.periodsetting_tikedit3;
    public static final int periodsetting_tikedit4 = R.id.periodsetting_tikedit4;
    public static final int periodsetting_tikedit5 = R.id.periodsetting_tikedit5;
    public static final int periodsetting_tikedit6 = R.id.periodsetting_tikedit6;
    public static final int periodsetting_tikedit7 = R.id.periodsetting_tikedit7;
    public static final int picker_list = R.id.picker_list;
    public static final int pin = R.id.pin;
    /**
     * popup_btn_no and popup_btn_yes are separate from the alert_, confirm_ and dialog_message_
     * yes/no entries.
     */
    public static final int popup_btn_no = R.id.popup_btn_no;
    public static final int popup_btn_yes = R.id.popup_btn_yes;
    public static final int popup_content = R.id.popup_content;
    public static final int popup_header_bg = R.id.popup_header_bg;
    public static final int popup_header_title = R.id.popup_header_title;

    /**
     * popup_layout, popup_main and the popup_main_ entries sort with the bare popup_main first,
     * then by the word after it.
     */
    public static final int popup_layout = R.id.popup_layout;
    public static final int popup_main = R.id.popup_main;
    public static final int popup_main_alarm_close = R.id.popup_main_alarm_close;
    public static final int popup_main_alarm_content = R.id.popup_main_alarm_content;
    public static final int popup_main_blur_trash = R.id.popup_main_blur_trash;
    public static final int popup_main_event_bottom = R.id.popup_main_event_bottom;
    public static final int popup_main_event_close = R.id.popup_main_event_close;
    public static final int popup_main_event_content = R.id.popup_main_event_content;
    public static final int popup_main_event_viewcheck = R.id.popup_main_event_viewcheck;
    /**
     * popup_main_exta_customer_infomargin sorts before popup_main_extra_caption because "exta" and
     * "extr" first differ at 'a' (0x61) versus 'r' (0x72). Lookups must use the exact spelling.
     */
    public static final int popup_main_exta_customer_infomargin = R.id.popup_main_exta_customer_infomargin;

    public static final int popup_main_extra_caption = R.id.popup_main_extra_caption;
    public static final int popup_main_extra_close = R.id.popup_main_extra_close;
    public static final int popup_main_extra_content = R.id.popup_main_extra_content;
    public static final int popup_main_extra_customer = R.id.popup_main_extra_customer;
    /**
     * popup_main_extra_customer_info1 to info3 and logo1 to logo2 are separate from
     * popup_main_extra_customer and popup_main_extra_customer_link.
     */
    public static final int popup_main_extra_customer_info1 = R.id.popup_main_extra_customer_info1;
    public static final int popup_main_extra_customer_info2 = R.id.popup_main_extra_customer_info2;
    public static final int popup_main_extra_customer_info3 = R.id.popup_main_extra_customer_info3;
    public static final int popup_main_extra_customer_link = R.id.popup_main_extra_customer_link;
    public static final int popup_main_extra_customer_logo1 = R.id.popup_main_extra_customer_logo1;
    public static final int popup_main_extra_customer_logo2 = R.id.popup_main_extra_customer_logo2;
    public static final int popup_main_extra_title = R.id.popup_main_extra_title;
    public static final int popup_main_extra_title_line = R.id.popup_main_extra_title_line;
    /**
     * popup_main_groupmenu_item0 to item2 start at 0, giving three entries.
     */
    public static final int popup_main_groupmenu_item0 = R.id.popup_main_groupmenu_item0;
    public static final int popup_main_groupmenu_item1 = R.id.popup_main_groupmenu_item1;
    public static final int popup_main_groupmenu_item2 = R.id.popup_main_groupmenu_item2;
    public static final int popup_main_message_close = R.id.popup_main_message_close;
    public static final int popup_main_message_content = R.id.popup_main_message_content;
    public static final int popup_main_message_image = R.id.popup_main_message_image;
    public static final int popup_main_nettrace_3gonoff = R.id.popup_main_nettrace_3gonoff;
    public static final int popup_main_nettrace_3gstrength = R.id.popup_main_nettrace_3gstrength;
    public static final int popup_main_nettrace_reconnect = R.id.popup_main_nettrace_reconnect;
    public static final int popup_main_nettrace_timeout = R.id.popup_main_nettrace_timeout;
    public static final int popup_main_nettrace_wifibssid = R.id.popup_main_nettrace_wifibssid;
    public static final int popup_main_nettrace_wifionoff = R.id.popup_main_nettrace_wifionoff;
    public static final int popup_main_nettrace_wifissid = R.id.popup_main_nettrace_wifissid;
    public static final int popup_main_nettrace_wifistrength = R.id.popup_main_nettrace_wifistrength;
    public static final int popup_main_newssns_dropbox = R.id.popup_main_newssns_dropbox;
    public static final int popup_main_newssns_facebook = R.id.popup_main_newssns_facebook;
    public static final int popup_main_newssns_kakao = R.id.popup_main_newssns_kakao;
    public static final int popup_main_newssns_pdf = R.id.popup_main_newssns_pdf;
    public static final int popup_main_newssns_price = R.id.popup_main_newssns_price;
    public static final int popup_main_newssns_twitter = R.id.popup_main_newssns_twitter;
    /**
     * popup_main_ticker_flipper is separate from tickerLayout1 and tickerLayout2.
     */
    public static final int popup_main_ticker_flipper = R.id.popup_main_ticker_flipper;
    /**
     * The popup_push_ entries are distinct from the popup_push_noti_ entries even where the tail
     * matches: popup_push_close and popup_push_noti_close are two ids.
     */
    public static final int popup_push_account = R.id.popup_push_account;
    public static final int popup_push_alarm_time = R.id.popup_push_alarm_time;
    public static final int popup_push_changed_price = R.id.popup_push_changed_price;
    public static final int popup_push_close = R.id.popup_push_close;
    public static final int popup_push_content = R.id.popup_push_content;
    public static final int popup_push_current_price = R.id.popup_push_current_price;
    public static final int popup_push_noti_buttons = R.id.popup_push_noti_buttons;
    public static final int popup_push_noti_close = R.id.popup_push_noti_close;
    public static final int popup_push_noti_content = R.id.popup_push_noti_content;
    public static final int popup_push_noti_layout = R.id.popup_push_noti_layout;
    public static final int popup_push_noti_logo = R.id.popup_push_noti_logo;
    public static final int popup_push_noti_show = R.id.popup_push_noti_show;
    public static final int popup_push_noti_title = R.id.popup_push_noti_title;
    public static final int popup_push_notification_type = R.id.popup_push_notification_type;
    public static final int popup_push_notification_type_title = R.id.popup_push_notification_type_title;

    /**
     * popup_push_order_price and popup_push_order_quantity each have a separate _title entry.
     * popup_push_order_time has none in this list.
     */
    public static final int popup_push_order_price = R.id.popup_push_order_price;
    public static final int popup_push_order_price_title = R.id.popup_push_order_price_title;
    public static final int popup_push_order_quantity = R.id.popup_push_order_quantity;
    public static final int popup_push_order_quantity_title = R.id.popup_push_order_quantity_title;
    public static final int popup_push_order_time = R.id.popup_push_order_time;
    /**
     * popup_push_show, popup_push_show_correct_order and popup_push_show_outstanding_order are
     * three ids. popup_push_noti_show is a fourth.
     */
    public static final int popup_push_show = R.id.popup_push_show;
    public static final int popup_push_show_correct_order = R.id.popup_push_show_correct_order;
    public static final int popup_push_show_outstanding_order = R.id.popup_push_show_outstanding_order;
    public static final int popup_push_stock_name_code = R.id.popup_push_stock_name_code;
    public static final int popup_push_subtitle = R.id.popup_push_subtitle;
    public static final int popup_push_table = R.id.popup_push_table;
    public static final int popup_push_table_position_title = R.id.popup_push_table_position_title;
    public static final int popup_push_title = R.id.popup_push_title;
    public static final int popup_title = R.id.popup_title;
    public static final int position = R.id.position;
    public static final int postLayout = R.id.postLayout;
    public static final int prenamefield = R.id.prenamefield;

    public static final int pricetv = R.id.pricetv;
    /**
     * progressBar1 precedes progress_circular because 'B' (0x42) sorts before '_' (0x5F).
     */
    public static final int progressBar1 = R.id.progressBar1;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int progress_loading = R.id.progress_loading;
    /**
     * public_checkbox01 to 08 are zero-padded, so string order matches numeric order across all
     * eight.
     */
    public static final int public_checkbox01 = R.id.public_checkbox01;
    public static final int public_checkbox02 = R.id.public_checkbox02;
    public static final int public_checkbox03 = R.id.public_checkbox03;
    public static final int public_checkbox04 = R.id.public_checkbox04;
    public static final int public_checkbox05 = R.id.public_checkbox05;
    public static final int public_checkbox06 = R.id.public_checkbox06;
    public static final int public_checkbox07 = R.id.public_checkbox07;
    public static final int public_checkbox08 = R.id.public_checkbox08;
    /**
     * radio, radio0 to radio2, radioGroup1 and the two named radio_ entries follow digits < 'G'
     * (0x47) < '_' (0x5F). radio_my is a separate id from tab_my.
     */
    public static final int radio = R.id.radio;
    public static final int radio0 = R.id.radio0;
    public static final int radio1 = R.id.radio1;
    public static final int radio2 = R.id.radio2;
    public static final int radioGroup1 = R.id.radioGroup1;
    public static final int radio_eugene = R.id.radio_eugene;

    public static final int radio_my = R.id.radio_my;


    public static final int rectangles = R.id.rectangles;
    /**
     * relativeLayout1 to relativeLayout6 are single-digit and lower-case. They are separate from
     * RelativeLayout01 and RelativeLayout02.
     */
    public static final int relativeLayout1 = R.id.relativeLayout1;
    public static final int relativeLayout2 = R.id.relativeLayout2;
    public static final int relativeLayout3 = R.id.relativeLayout3;
    public static final int relativeLayout4 = R.id.relativeLayout4;
    public static final int relativeLayout5 = R.id.relativeLayout5;
    public static final int relativeLayout6 = R.id.relativeLayout6;
    /**
     * reverseSawtooth and sawtooth are separate ids with a shared tail.
     */
    public static final int reverseSawtooth = R.id.reverseSawtooth;
    public static final int right = R.id.right;
    public static final int rightLayout = R.id.rightLayout;
    public static final int rightToLeft = R.id.rightToLeft;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    /**
     * rl_Delete precedes rl_cond_tab_area because upper-case 'D' (0x44) sorts before lower-case
     * 'c' (0x63).
     */
    public static final int rl_Delete = R.id.rl_Delete;

    public static final int rl_cond_tab_area = R.id.rl_cond_tab_area;
    public static final int rl_config = R.id.rl_config;
    public static final int rl_content = R.id.rl_content;

    public static final int rl_favorite = R.id.rl_favorite;
    public static final int rl_home_menu = R.id.rl_home_menu;
    public static final int rl_main_layout = R.id.rl_main_layout;
    public static final int rl_name = R.id.rl_name;
    public static final int rl_selected_menu_screen = R.id.rl_selected_menu_screen;
    public static final int rl_tab = R.id.rl_tab;
    public static final int rl_tab_bar = R.id.rl_tab_bar;
    public static final int rl_title_bar = R.id.rl_title_bar;
    public static final int root = R.id.root;
    public static final int rounded = R.id.rounded;
    public static final int row_index_key = R.id.row_index_key;
    /**
     * saveCheckBox, saveContainer, save_non_transition_alpha, save_overlay_view and savebutton
     * follow 'C' (0x43) < '_' (0x5F) < 'b' (0x62).
     */
    public static final int saveCheckBox = R.id.saveCheckBox;
    public static final int saveContainer = R.id.saveContainer;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_overlay_view = R.id.save_overlay_view;
    public static final int savebutton = R.id.savebutton;
    public static final int savechart_image = R.id.savechart_image;
    public static final int savedatetitle = R.id.savedatetitle;
    public static final int saveload_divider = R.id.saveload_divider;
    public static final int savemain = R.id.savemain;
    public static final int savetitle = R.id.savetitle;
    public static final int savetop = R.id.savetop;
    public static final int sawtooth = R.id.sawtooth;
    /**
     * sc_gwanview, sc_sigallenvsetup, sc_sigsetup, sc_sigview and sc_tabexit are separate from the
     * gc_ entries that share stems.
     */
    public static final int sc_gwanview = R.id.sc_gwanview;
    public static final int sc_sigallenvsetup = R.id.sc_sigallenvsetup;
    public static final int sc_sigsetup = R.id.sc_sigsetup;
    public static final int sc_sigview = R.id.sc_sigview;
    public static final int sc_tabexit = R.id.sc_tabexit;
    public static final int scale = R.id.scale;
    public static final int scan_info = R.id.scan_info;
    public static final int screen = R.id.screen;
    public static final int screenset_indicator = R.id.screenset_indicator;
    public static final int screenset_valuesearch = R.id.screenset_valuesearch;
    /**
     * scrollView and scrollview differ only in case, so they are two fields. scrollIndicatorDown
     * and scrollIndicatorUp come first because 'I' (0x49) sorts before 'V' (0x56).
     */
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int scroll_candle = R.id.scroll_candle;
    public static final int scrollable = R.id.scrollable;
    public static final int scrollview = R.id.scrollview;
    /**
     * The search_ entries are separate from btn_search and btn_search_tab.
     */
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;

    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int section_layout = R.id.section_layout;
    /**
     * seekBar1 to seekBar10 sort as strings, with seekBar10 right after seekBar1. l_seekBar and
     * varstoplayout_transparency_seekbar are other ids.
     */
    public static final int seekBar1 = R.id.seekBar1;
    public static final int seekBar10 = R.id.seekBar10;
    public static final int seekBar2 = R.id.seekBar2;
    public static final int seekBar3 = R.id.seekBar3;
    public static final int seekBar4 = R.id.seekBar4;
    public static final int seekBar5 = R.id.seekBar5;
    public static final int seekBar6 = R.id.seekBar6;
    public static final int seekBar7 = R.id.seekBar7;
    public static final int seekBar8 = R.id.seekBar8;
    public static final int seekBar9 = R.id.seekBar9;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    public static final int selection_type = R.id.selection_type;
    /**
     * sellingsignal_linear is separate from chk_sellingsignal and tv_sellingsignal.
     */
    public static final int sellingsignal_linear = R.id.sellingsignal_linear;

    /**
     * send_id_0 to send_id_9 are ten single-digit entries, so string and numeric order agree.
     * send_id_n and send_result_n pair by suffix only; no value here links them.
     */
    public static final int send_id_0 = R.id.send_id_0;
    public static final int send_id_1 = R.id.send_id_1;
    public static final int send_id_2 = R.id.send_id_2;
    public static final int send_id_3 = R.id.send_id_3;
    public static final int send_id_4 = R.id.send_id_4;
    public static final int send_id_5 = R.id.send_id_5;
    public static final int send_id_6 = R.id.send_id_6;
    public static final int send_id_7 = R.id.send_id_7;
    public static final int send_id_8 = R.id.send_id_8;
    public static final int send_id_9 = R.id.send_id_9;

    /**
     * send_result_0 to send_result_9 mirror the send_id_ run, ten entries in numeric order.
     */
    public static final int send_result_0 = R.id.send_result_0;
    public static final int send_result_1 = R.id.send_result_1;
    public static final int send_result_2 = R.id.send_result_2;
    public static final int send_result_3 = R.id.send_result_3;
    public static final int send_result_4 = R.id.send_result_4;
    public static final int send_result_5 = R.id.send_result_5;
    public static final int send_result_6 = R.id.send_result_6;
    public static final int send_result_7 = R.id.send_result_7;
    public static final int send_result_8 = R.id.send_result_8;
    public static final int send_result_9 = R.id.send_result_9;


    /**
     * ses_CheckBoxA01 to A04, ses_TextView01 and ses_spinner1 sort upper-case first. Each reads
     * its own R.id field.
     */
    public static final int ses_CheckBoxA01 = R.id.ses_CheckBoxA01;
    public static final int ses_CheckBoxA02 = R.id.ses_CheckBoxA02;
    public static final int ses_CheckBoxA03 = R.id.ses_CheckBoxA03;
    public static final int ses_CheckBoxA04 = R.id.ses_CheckBoxA04;
    public static final int ses_TextView01 = R.id.ses_TextView01;
    public static final int ses_spinner1 = R.id.ses_spinner1;
    /**
     * settingList and sigList are separate from chartList, jipyoList and overlayList.
     */
    public static final int settingList = R.id.settingList;
    public static final int sharingview = R.id.sharingview;
    public static final int shortcut = R.id.shortcut;
    public static final int sigList = R.id.sigList;
    /**
     * signaltopmargin is separate from baselinetopmargin and colortopmargin.
     */
    public static final int signaltopmargin = R.id.signaltopmargin;
    /**
     * sin and cos are two ids, not functions.
     */
    public static final int sin = R.id.sin;
    public static final int sinfo_display = R.id.sinfo_display;
    /**
     * skin_gbn_radio_group is separate from the bns_gbn_ radio entries.
     */
    public static final int skin_gbn_radio_group = R.id.skin_gbn_radio_group;
    public static final int slide = R.id.slide;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    /**
     * spacer, spiderchart, spinner and spinner1 sort by their third letter and then prefix-first.
     */
    public static final int spacer = R.id.spacer;
    public static final int spiderchart = R.id.spiderchart;
    public static final int spinner = R.id.spinner;
    public static final int spinner1 = R.id.spinner1;
    public static final int spline = R.id.spline;

    public static final int split_action_bar = R.id.split_action_bar;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int square = R.id.square;
    /**
     * src_atop, src_in and src_over are three ids in letter order.
     */
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    /**
     * standscale_row_1 to row_3 each have colortextview, linear and title entries; rows 4 to 6
     * have only linear entries. standscalelinear is another separate id.
     */
    public static final int standard = R.id.standard;
    public static final int standscale_row_1_colortextview = R.id.standscale_row_1_colortextview;
    public static final int standscale_row_1_linear = R.id.standscale_row_1_linear;
    public static final int standscale_row_1_title = R.id.standscale_row_1_title;
    public static final int standscale_row_2_colortextview = R.id.standscale_row_2_colortextview;
    public static final int standscale_row_2_linear = R.id.standscale_row_2_linear;
    public static final int standscale_row_2_title = R.id.standscale_row_2_title;
    public static final int standscale_row_3_colortextview = R.id.standscale_row_3_colortextview;
    public static final int standscale_row_3_linear = R.id.standscale_row_3_linear;
    public static final int standscale_row_3_title = R.id.standscale_row_3_title;
    public static final int standscale_row_4_linear = R.id.standscale_row_4_linear;
    public static final int standscale_row_5_linear = R.id.standscale_row_5_linear;
    public static final int standscale_row_6_linear = R.id.standscale_row_6_linear;
    public static final int standscalelinear = R.id.standscalelinear;
    /**
     * start, startHorizontal, startToEnd and startVertical follow 'H' (0x48) < 'T' (0x54) < 'V'
     * (0x56).
     */
    public static final int start = R.id.start;
    public static final int startHorizontal = R.id.startHorizontal;
    public static final int startToEnd = R.id.startToEnd;
    public static final int startVertical = R.id.startVertical;
    /**
     * staticLayout and staticPostLayout are separate from postLayout.
     */
    public static final int staticLayout = R.id.staticLayout;
    public static final int staticPostLayout = R.id.staticPostLayout;

    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int stop = R.id.stop;
    /**
     * strategyComboBox and strategyInfoView are separate from StrategyView, llStrategyInfo and the
     * ll_strategy entries.
     */
    public static final int strategyComboBox = R.id.strategyComboBox;
    public static final int strategyInfoView = R.id.strategyInfoView;
    public static final int stretch = R.id.stretch;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int sv_save_area = R.id.sv_save_area;
    /**
     * sync_divider1 and sync_divider2 are separate from divideview_divider1 to
     * divideview_divider3, and syncarrow is separate from dividearrow.
     */
    public static final int sync_divider1 = R.id.sync_divider1;
    public static final int sync_divider2 = R.id.sync_divider2;
    public static final int syncarrow = R.id.syncarrow;
    public static final int tabMode = R.id.tabMode;

    /**
     * tabParentLinear and tabParentReleative are read from R.id as spelled; lookups must use that
     * exact spelling.
     */
    public static final int tabParentLinear = R.id.tabParentLinear;
    public static final int tabParentReleative = R.id.tabParentReleative;
    /**
     * The tab_ entries are separate from btn_compound_tab, btn_home_tab and btn_search_tab.
     */
    public static final int tab_compound = R.id.tab_compound;
    public static final int tab_mng = R.id.tab_mng;
    public static final int tab_my = R.id.tab_my;
    public static final int tab_period = R.id.tab_period;
    public static final int tab_periodbase = R.id.tab_periodbase;
    public static final int tab_prevsearch = R.id.tab_prevsearch;
    public static final int tab_share = R.id.tab_share;
    public static final int tabhost = R.id.tabhost;
    /**
     * The tag_ entries are ids like any other. Android also accepts resource ids as keys for
     * View.setTag(int, Object), and such keys must come from resources, which these fields do.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    /**
     * The four test_ entries are read from R.id as spelled; each is a separate id.
     */
    public static final int test_checkbox_android_button_tint = R.id.test_checkbox_android_button_tint;
    public static final int test_checkbox_app_button_tint = R.id.test_checkbox_app_button_tint;
    public static final int test_radiobutton_android_button_tint = R.id.test_radiobutton_android_button_tint;
    public static final int test_radiobutton_app_button_tint = R.id.test_radiobutton_app_button_tint;
    /**
     * text and text2 are separate from textView2, text_title and editText2.
     */
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;

    /**
     * textSpacerNoButtons and textSpacerNoTitle precede textView1 because 'S' (0x53) sorts before
     * 'V' (0x56).
     */
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textView1 = R.id.textView1;
    public static final int textView2 = R.id.textView2;
    public static final int textView3 = R.id.textView3;
    public static final int textView4 = R.id.textView4;
    public static final int textView5 = R.id.textView5;
    public static final int textView6 = R.id.textView6;
    /**
     * text_close, text_input_ entries and text_title follow textView6 because 'V' (0x56) sorts
     * before '_' (0x5F).
     */
    public static final int text_close = R.id.text_close;
    public static final int text_input_end_icon = R.id.text_input_end_icon;
    public static final int text_input_error_icon = R.id.text_input_error_icon;
    public static final int text_input_start_icon = R.id.text_input_start_icon;
    public static final int text_title = R.id.text_title;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;


    public static final int textinput_placeholder = R.id.textinput_placeholder;
    public static final int textinput_prefix_text = R.id.textinput_prefix_text;
    public static final int textinput_suffix_text = R.id.textinput_suffix_text;
    /**
     * textview, textview01 and textview02 are all lower case. They are separate from TextView01
     * and from textView1 to textView6.
     */
    public static final int textview = R.id.textview;
    public static final int textview01 = R.id.textview01;
    public static final int textview02 = R.id.textview02;
    /**
     * tf_addId and tf_addIdGroup are two ids, one a prefix of the other. tf_des is separate from
     * tv_des.
     */
    public static final int tf_addId = R.id.tf_addId;
    public static final int tf_addIdGroup = R.id.tf_addIdGroup;
    public static final int tf_des = R.id.tf_des;
    /**
     * thick_button_01 to 05 and thick_layout_01 to 05 are zero-padded and pair by suffix.
     * thicktextview and analthicktextview are separate ids.
     */
    public static final int thick_button_01 = R.id.thick_button_01;
    public static final int thick_button_02 = R.id.thick_button_02;
    public static final int thick_button_03 = R.id.thick_button_03;
    public static final int thick_button_04 = R.id.thick_button_04;
    public static final int thick_button_05 = R.id.thick_button_05;
    public static final int thick_layout_01 = R.id.thick_layout_01;
    public static final int thick_layout_02 = R.id.thick_layout_02;
    public static final int thick_layout_03 = R.id.thick_layout_03;
    public static final int thick_layout_04 = R.id.thick_layout_04;
    public static final int thick_layout_05 = R.id.thick_layout_05;
    public static final int thicktextview = R.id.thicktextview;
    public static final int tickerLayout1 = R.id.tickerLayout1;
    public static final int tickerLayout2 = R.id.tickerLayout2;
    /**
     * time, title and title01 to title08 sort prefix-first. title01 to title08 are zero-padded, so
     * their order is numeric.
     */
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int title01 = R.id.title01;
    public static final int title02 = R.id.title02;
    public static final int title03 = R.id.title03;
    public static final int title04 = R.id.title04;
    public static final int title05 = R.id.title05;
    public static final int title06 = R.id.title06;
    public static final int title07 = R.id.title07;
    public static final int title08 = R.id.title08;
    /**
     * titleDividerNoCustom, titleView, title_back, title_template, titleclose and titlelayout
     * follow 'D' < 'V' < '_' < 'c' < 'l'.
     */
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;

    public static final int titleView = R.id.titleView;
    public static final int title_back = R.id.title_back;
    public static final int title_template = R.id.title_template;
    public static final int titleclose = R.id.titleclose;
    public static final int titlelayout = R.id.titlelayout;
    /**
     * top and topPanel are read from R.id and are separate from TOP_END and TOP_START.
     */
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int touch_outside = R.id.touch_outside;
    /**
     * transClearall, transEditText, transKeylayout and transKeyscroll are four ids. The
     * transition_ entries follow because 'K' (0x4B) sorts before 'i' (0x69).
     */
    public static final int transClearall = R.id.transClearall;
    public static final int transEditText = R.id.transEditText;
    public static final int transKeylayout = R.id.transKeylayout;
    public static final int transKeyscroll = R.id.transKeyscroll;


    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;

    public static final int triangle = R.id.triangle;
    /**
     * tvGroupNameTouchArea, tvPw, tvSendingStrategy and tvStrategyNameTouchArea come before every
     * tv_ entry because upper-case letters sort before '_'.
     */
    public static final int tvGroupNameTouchArea = R.id.tvGroupNameTouchArea;
    public static final int tvPw = R.id.tvPw;
    public static final int tvSendingStrategy = R.id.tvSendingStrategy;
    public static final int tvStrategyNameTouchArea = R.id.tvStrategyNameTouchArea;
    /**
     * tv_Condcnt and tv_NoItemList keep capitals after the prefix, so they sort before
     * tv_add_or_del_jipyo. tv_Condcnt is separate from btn_condcnt.
     */
    public static final int tv_Condcnt = R.id.tv_Condcnt;
    public static final int tv_NoItemList = R.id.tv_NoItemList;
    public static final int tv_add_or_del_jipyo = R.id.tv_add_or_del_jipyo;
    public static final int tv_base_setting = R.id.tv_base_setting;
    public static final int tv_basesetting_1 = R.id.tv_basesetting_1;
    public static final int tv_basesetting_2 = R.id.tv_basesetting_2;
    public static final int tv_black_background = R.id.tv_black_background;
    public static final int tv_bottom_del = R.id.tv_bottom_del;
    public static final int tv_bracket = R.id.tv_bracket;
    public static final int tv_color_setting = R.id.tv_color_setting;
    public static final int tv_combo_title = R.id.tv_combo_title;
    public static final int tv_compound_tab_badge = R.id.tv_compound_tab_badge;
    public static final int tv_cond_desc = R.id.tv_cond_desc;
    public static final int tv_cond_editsetting = R.id.tv_cond_editsetting;
    public static final int tv_cond_explain = R.id.tv_cond_explain;
    public static final int tv_cond_period = R.id.tv_cond_period;
    public static final int tv_cond_title = R.id.tv_cond_title;
    /**
     * tv_condallcnt and tv_condselectcnt are separate from tv_Condcnt, which differs in case and
     * wording.
     */
    public static final int tv_condallcnt = R.id.tv_condallcnt;
    public static final int tv_condselectcnt = R.id.tv_condselectcnt;

    public static final int tv_convenient_analtool = R.id.tv_convenient_analtool;
    public static final int tv_convenient_analtool_init = R.id.tv_convenient_analtool_init;
    public static final int tv_count = R.id.tv_count;
    /**
     * tv_date precedes tv_dateTitle because the shorter name is its prefix. savedatetitle is a
     * different id.
     */
    public static final int tv_date = R.id.tv_date;
    public static final int tv_dateTitle = R.id.tv_dateTitle;
    public static final int tv_des = R.id.tv_des;
    public static final int tv_divide_title = R.id.tv_divide_title;
    public static final int tv_easy_title = R.id.tv_easy_title;
    public static final int tv_element = R.id.tv_element;
    public static final int tv_explain = R.id.tv_explain;
    /**
     * tv_group and tv_group_name are two ids, separate from ed_group_name and cmb_group.
     */
    public static final int tv_group = R.id.tv_group;
    public static final int tv_group_name = R.id.tv_group_name;
    public static final int tv_index = R.id.tv_index;
    public static final int tv_infoText = R.id.tv_infoText;
    public static final int tv_interest = R.id.tv_interest;
    public static final int tv_jongcnt = R.id.tv_jongcnt;
    public static final int tv_memo = R.id.tv_memo;
    public static final int tv_mng_title = R.id.tv_mng_title;
    public static final int tv_no_given = R.id.tv_no_given;
    public static final int tv_no_strategy = R.id.tv_no_strategy;
    public static final int tv_not = R.id.tv_not;
    public static final int tv_period = R.id.tv_period;
    public static final int tv_period_title = R.id.tv_period_title;
    public static final int tv_popup_title = R.id.tv_popup_title;
    public static final int tv_price = R.id.tv_price;
    public static final int tv_rate = R.id.tv_rate;
    /**
     * tv_requestCount is separate from convenient_rowlinear_request_count and
     * et_convenient_request_count.
     */
    public static final int tv_requestCount = R.id.tv_requestCount;
    public static final int tv_searchResult = R.id.tv_searchResult;
    public static final int tv_searchTitle = R.id.tv_searchTitle;
    public static final int tv_section_desc = R.id.tv_section_desc;
    public static final int tv_section_title = R.id.tv_section_title;

    public static final int tv_sellingsignal = R.id.tv_sellingsignal;
    public static final int tv_stand_scale_label_position_right = R.id.tv_stand_scale_label_position_right;
    public static final int tv_stand_scale_percent_show = R.id.tv_stand_scale_percent_show;
    public static final int tv_stand_scale_volume_show = R.id.tv_stand_scale_volume_show;
    public static final int tv_start = R.id.tv_start;
    public static final int tv_sterm = R.id.tv_sterm;
    /**
     * tv_strategy, tv_strategy_etc, tv_strategy_memo and tv_strategy_title pair by name with the
     * ll_strategy entries but read their own R.id fields.
     */
    public static final int tv_strategy = R.id.tv_strategy;
    public static final int tv_strategy_etc = R.id.tv_strategy_etc;
    public static final int tv_strategy_memo = R.id.tv_strategy_memo;
    public static final int tv_strategy_title = R.id.tv_strategy_title;
    /**
     * tv_sync_period, tv_sync_stock and tv_sync_title are separate from cb_sync_period and
     * cb_sync_stock.
     */
    public static final int tv_sync_period = R.id.tv_sync_period;
    public static final int tv_sync_stock = R.id.tv_sync_stock;
    public static final int tv_sync_title = R.id.tv_sync_title;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_viewnum = R.id.tv_viewnum;

    /**
     * unchecked, uniform, unlabeled and up are separate from checked, labeled and ll_up.
     */
    public static final int unchecked = R.id.unchecked;
    public static final int uniform = R.id.uniform;
    public static final int unlabeled = R.id.unlabeled;
    public static final int up = R.id.up;
    /**
     * uplimitprice pairs by name with dnlimitprice; no value here links them.
     */
    public static final int uplimitprice = R.id.uplimitprice;


    /**
     * usf_Button01 and usf_Button02 are separate from Button01, Button02 and ffb_Button01.
     */
    public static final int usf_Button01 = R.id.usf_Button01;
    public static final int usf_Button02 = R.id.usf_Button02;


    /**
     * usf_CheckBox, usf_EditText and usf_TextView entries each cover letters A to C with suffixes
     * 01 and 11, such as usf_CheckBoxA01 and usf_CheckBoxA11. Each combination is its own id.
     */
    public static final int usf_CheckBoxA01 = R.id.usf_CheckBoxA01;
    public static final int usf_CheckBoxA11 = R.id.usf_CheckBoxA11;
    public static final int usf_CheckBoxB01 = R.id.usf_CheckBoxB01;
    public static final int usf_CheckBoxB11 = R.id.usf_CheckBoxB11;
    public static final int usf_CheckBoxC01 = R.id.usf_CheckBoxC01;
    public static final int usf_CheckBoxC11 = R.id.usf_CheckBoxC11;
    /**
     * usf_CodeTag sorts after usf_CheckBoxC11 because 'o' (0x6F) sorts after 'h' (0x68).
     */
    public static final int usf_CodeTag = R.id.usf_CodeTag;


    /**
     * usf_EditTextA01 to usf_EditTextC11 follow the same letter-and-suffix pattern as the
     * check-box entries above.
     */
    public static final int usf_EditTextA01 = R.id.usf_EditTextA01;
    public static final int usf_EditTextA11 = R.id.usf_EditTextA11;
    public static final int usf_EditTextB01 = R.id.usf_EditTextB01;

    public static final int usf_EditTextB11 = R.id.usf_EditTextB11;
    public static final int usf_EditTextC01 = R.id.usf_EditTextC01;
    public static final int usf_EditTextC11 = R.id.usf_EditTextC11;
    public static final int usf_FrameLayout01 = R.id.usf_FrameLayout01;
    /**
     * usf_TextView01 to 03 precede usf_TextViewA01 because digits sort before upper-case letters.
     */
    public static final int usf_TextView01 = R.id.usf_TextView01;
    public static final int usf_TextView02 = R.id.usf_TextView02;
    public static final int usf_TextView03 = R.id.usf_TextView03;
    public static final int usf_TextViewA01 = R.id.usf_TextViewA01;
    public static final int usf_TextViewA11 = R.id.usf_TextViewA11;

    public static final int usf_TextViewB01 = R.id.usf_TextViewB01;
    public static final int usf_TextViewB11 = R.id.usf_TextViewB11;
    public static final int usf_TextViewC01 = R.id.usf_TextViewC01;
    public static final int usf_TextViewC11 = R.id.usf_TextViewC11;
    /**
     * usf_mainFrame01 and usf_mainFrame02 come after every capitalised usf_ entry because 'm'
     * (0x6D) sorts after all upper-case letters.
     */
    public static final int usf_mainFrame01 = R.id.usf_mainFrame01;
    public static final int usf_mainFrame02 = R.id.usf_mainFrame02;
    public static final int valuename = R.id.valuename;
    /**
     * varsbottomlayout_ and varstoplayout_ entries sort by 'b' (0x62) < 't' (0x74). The three
     * transparency entries are separate ids.
     */
    public static final int varsbottomlayout_linear_layout = R.id.varsbottomlayout_linear_layout;
    public static final int varsbottomlayout_textview = R.id.varsbottomlayout_textview;
    public static final int varstoplayout_transparency_button = R.id.varstoplayout_transparency_button;

    public static final int varstoplayout_transparency_imageview = R.id.varstoplayout_transparency_imageview;
    public static final int varstoplayout_transparency_seekbar = R.id.varstoplayout_transparency_seekbar;
    /**
     * view1 to view6 and view51 sort as strings, so view51 sits between view5 and view6.
     */
    public static final int view1 = R.id.view1;
    public static final int view2 = R.id.view2;
    public static final int view3 = R.id.view3;
    public static final int view4 = R.id.view4;
    public static final int view5 = R.id.view5;
    /**
     * view51 is a separate field from view5. Its second digit is part of the name, and string
     * order places it before view6.
     */
    public static final int view51 = R.id.view51;
    public static final int view6 = R.id.view6;
    public static final int view_alarm = R.id.view_alarm;
    public static final int view_bottom = R.id.view_bottom;
    /**
     * The view_cert_ entries group by third word: checkpwd, chgpwd, import, info, list, manage.
     * Each reads its own R.id field.
     */
    public static final int view_cert_checkpwd_pwd = R.id.view_cert_checkpwd_pwd;
    public static final int view_cert_chgpwd_cancel = R.id.view_cert_chgpwd_cancel;
    public static final int view_cert_chgpwd_frame = R.id.view_cert_chgpwd_frame;
    /**
     * view_cert_chgpwd_new, new2 and old each have a separate _title entry. view_cert_chgpwd_new2
     * precedes view_cert_chgpwd_new2_title as its prefix.
     */
    public static final int view_cert_chgpwd_new = R.id.view_cert_chgpwd_new;
    public static final int view_cert_chgpwd_new2 = R.id.view_cert_chgpwd_new2;
    public static final int view_cert_chgpwd_new2_title = R.id.view_cert_chgpwd_new2_title;
    public static final int view_cert_chgpwd_new_title = R.id.view_cert_chgpwd_new_title;
    public static final int view_cert_chgpwd_ok = R.id.view_cert_chgpwd_ok;
    public static final int view_cert_chgpwd_old = R.id.view_cert_chgpwd_old;
    public static final int view_cert_chgpwd_old_title = R.id.view_cert_chgpwd_old_title;
    public static final int view_cert_import_authcode = R.id.view_cert_import_authcode;
    public static final int view_cert_import_authcode_title = R.id.view_cert_import_authcode_title;
    public static final int view_cert_import_info1 = R.id.view_cert_import_info1;
    public static final int view_cert_import_issue = R.id.view_cert_import_issue;
    public static final int view_cert_import_jumin = R.id.view_cert_import_jumin;
    public static final int view_cert_import_jumin_title = R.id.view_cert_import_jumin_title;

    /**
     * view_cert_import_step1 to step3 precede view_cert_import_step_title because digits sort
     * before '_'.
     */
    public static final int view_cert_import_step1 = R.id.view_cert_import_step1;
    public static final int view_cert_import_step2 = R.id.view_cert_import_step2;
    public static final int view_cert_import_step3 = R.id.view_cert_import_step3;
    public static final int view_cert_import_step_title = R.id.view_cert_import_step_title;
    public static final int view_cert_info_chgpwd = R.id.view_cert_info_chgpwd;
    public static final int view_cert_info_content = R.id.view_cert_info_content;
    public static final int view_cert_info_delete = R.id.view_cert_info_delete;
    public static final int view_cert_list_expand = R.id.view_cert_list_expand;
    public static final int view_cert_list_expire = R.id.view_cert_list_expire;
    public static final int view_cert_list_gubun = R.id.view_cert_list_gubun;
    public static final int view_cert_list_issuer = R.id.view_cert_list_issuer;
    public static final int view_cert_list_item = R.id.view_cert_list_item;
    public static final int view_cert_list_username = R.id.view_cert_list_username;
    public static final int view_cert_manage_caption = R.id.view_cert_manage_caption;
    public static final int view_cert_manage_close = R.id.view_cert_manage_close;
    public static final int view_cert_manage_content = R.id.view_cert_manage_content;
    public static final int view_cert_manage_list = R.id.view_cert_manage_list;
    /**
     * view_cert_manage_tab1 and view_cert_manage_tab2 are separate from tab_ and tabhost.
     */
    public static final int view_cert_manage_tab1 = R.id.view_cert_manage_tab1;
    public static final int view_cert_manage_tab2 = R.id.view_cert_manage_tab2;
    public static final int view_cert_manage_title = R.id.view_cert_manage_title;
    public static final int view_del = R.id.view_del;
    /**
     * The view_intro_ entries are read from R.id in letter order. view_intro_version and
     * view_login_topline_version are different ids.
     */
    public static final int view_intro_bottom_logo = R.id.view_intro_bottom_logo;
    public static final int view_intro_center_logo = R.id.view_intro_center_logo;
    public static final int view_intro_company = R.id.view_intro_company;
    public static final int view_intro_download_progress = R.id.view_intro_download_progress;
    public static final int view_intro_formde_chid = R.id.view_intro_formde_chid;
    public static final int view_intro_svr_ip = R.id.view_intro_svr_ip;
    public static final int view_intro_version = R.id.view_intro_version;
    public static final int view_launcher_progress = R.id.view_launcher_progress;
    public static final int view_login_banner = R.id.view_login_banner;
    public static final int view_login_banner_bg = R.id.view_login_banner_bg;
    public static final int view_login_banner_close = R.id.view_login_banner_close;
    public static final int view_login_banner_moveto = R.id.view_login_banner_moveto;
    public static final int view_login_center_logo = R.id.view_login_center_logo;
    public static final int view_login_cert_select = R.id.view_login_cert_select;
    public static final int view_login_fido_img = R.id.view_login_fido_img;
    /**
     * view_login_icon1 to view_login_icon10 sort as strings, so icon10 sits right after icon1.
     * view_login_icons follows icon9 because 's' (0x73) sorts after '9' (0x39).
     */
    public static final int view_login_icon1 = R.id.view_login_icon1;
    public static final int view_login_icon10 = R.id.view_login_icon10;
    public static final int view_login_icon2 = R.id.view_login_icon2;
    public static final int view_login_icon3 = R.id.view_login_icon3;

    public static final int view_login_icon4 = R.id.view_login_icon4;
    public static final int view_login_icon5 = R.id.view_login_icon5;
    public static final int view_login_icon6 = R.id.view_login_icon6;
    public static final int view_login_icon7 = R.id.view_login_icon7;
    public static final int view_login_icon8 = R.id.view_login_icon8;
    public static final int view_login_icon9 = R.id.view_login_icon9;
    /**
     * view_login_icons is a separate field from every numbered view_login_icon entry.
     */
    public static final int view_login_icons = R.id.view_login_icons;

    /**
     * The view_login_input_ entries are separate from the menu, method and topline entries that
     * share the view_login_ prefix.
     */
    public static final int view_login_input_ad = R.id.view_login_input_ad;
    public static final int view_login_input_cancel = R.id.view_login_input_cancel;
    public static final int view_login_input_cert = R.id.view_login_input_cert;
    public static final int view_login_input_login = R.id.view_login_input_login;
    public static final int view_login_input_pwd = R.id.view_login_input_pwd;

    /**
     * view_login_input_saveid, _saveid_check and _saveid_text are three ids; the bare saveid sorts
     * first as their prefix.
     */
    public static final int view_login_input_saveid = R.id.view_login_input_saveid;
    public static final int view_login_input_saveid_check = R.id.view_login_input_saveid_check;
    public static final int view_login_input_saveid_text = R.id.view_login_input_saveid_text;
    public static final int view_login_input_uid = R.id.view_login_input_uid;
    public static final int view_login_inputline = R.id.view_login_inputline;


    /**
     * The four view_login_menu_ entries are in letter order: customer, help, join, total.
     */
    public static final int view_login_menu_customer = R.id.view_login_menu_customer;
    public static final int view_login_menu_help = R.id.view_login_menu_help;
    public static final int view_login_menu_join = R.id.view_login_menu_join;
    public static final int view_login_menu_total = R.id.view_login_menu_total;
    /**
     * view_login_method, view_login_method_select and view_login_method_text are separate; the
     * bare name sorts first.
     */
    public static final int view_login_method = R.id.view_login_method;
    public static final int view_login_method_select = R.id.view_login_method_select;
    public static final int view_login_method_text = R.id.view_login_method_text;
    public static final int view_login_pin_img = R.id.view_login_pin_img;
    public static final int view_login_pin_text = R.id.view_login_pin_text;
    /**
     * view_login_topline, view_login_topline_logo and view_login_topline_version are three ids in
     * prefix-then-letter order.
     */
    public static final int view_login_topline = R.id.view_login_topline;
    public static final int view_login_topline_logo = R.id.view_login_topline_logo;

    public static final int view_login_topline_version = R.id.view_login_topline_version;
    /**
     * The view_main_ entries split into caption, popup and usermenu; usermenu entries sort by
     * their next word, from all to ticker_frame.
     */
    public static final int view_main_caption_layout = R.id.view_main_caption_layout;
    public static final int view_main_popup_form = R.id.view_main_popup_form;
    public static final int view_main_usermenu_all = R.id.view_main_usermenu_all;
    public static final int view_main_usermenu_buttons = R.id.view_main_usermenu_buttons;
    public static final int view_main_usermenu_empty = R.id.view_main_usermenu_empty;
    public static final int view_main_usermenu_empty_text = R.id.view_main_usermenu_empty_text;
    /**
     * view_main_usermenu_gwansim_button, _frame and _no are separate from the widget_gwansim_
     * entries.
     */
    public static final int view_main_usermenu_gwansim_button = R.id.view_main_usermenu_gwansim_button;
    public static final int view_main_usermenu_gwansim_frame = R.id.view_main_usermenu_gwansim_frame;
    public static final int view_main_usermenu_gwansim_no = R.id.view_main_usermenu_gwansim_no;
    public static final int view_main_usermenu_hidetickerbar = R.id.view_main_usermenu_hidetickerbar;
    public static final int view_main_usermenu_layout = R.id.view_main_usermenu_layout;
    public static final int view_main_usermenu_left = R.id.view_main_usermenu_left;
    public static final int view_main_usermenu_menu_frame = R.id.view_main_usermenu_menu_frame;
    public static final int view_main_usermenu_right = R.id.view_main_usermenu_right;
    public static final int view_main_usermenu_scrolls = R.id.view_main_usermenu_scrolls;
    public static final int view_main_usermenu_shadow = R.id.view_main_usermenu_shadow;
    public static final int view_main_usermenu_showticker = R.id.view_main_usermenu_showticker;
    public static final int view_main_usermenu_ticker_frame = R.id.view_main_usermenu_ticker_frame;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int view_pdfview_processing = R.id.view_pdfview_processing;
    /**
     * The view_screenlock_ entries run base to time in letter order. Each is its own id.
     */
    public static final int view_screenlock_base = R.id.view_screenlock_base;
    public static final int view_screenlock_bottom = R.id.view_screenlock_bottom;
    public static final int view_screenlock_buttons = R.id.view_screenlock_buttons;
    public static final int view_screenlock_contenttable = R.id.view_screenlock_contenttable;
    public static final int view_screenlock_date = R.id.view_screenlock_date;

    public static final int view_screenlock_line = R.id.view_screenlock_line;
    public static final int view_screenlock_logo = R.id.view_screenlock_logo;
    public static final int view_screenlock_open = R.id.view_screenlock_open;
    public static final int view_screenlock_refresh = R.id.view_screenlock_refresh;
    public static final int view_screenlock_setting = R.id.view_screenlock_setting;
    public static final int view_screenlock_time = R.id.view_screenlock_time;
    /**
     * view_share is separate from btn_share and tab_share.
     */
    public static final int view_share = R.id.view_share;
    public static final int viewnumtextviewNavBar = R.id.viewnumtextviewNavBar;
    /**
     * virus_img, virus_name and virus_name_bg are separate from layout_virus_name.
     */
    public static final int virus_img = R.id.virus_img;
    public static final int virus_name = R.id.virus_name;
    public static final int virus_name_bg = R.id.virus_name_bg;
    /**
     * visible and visible_removing_fragment_view_tag are ids, separate from invisible and gone.
     * Using one as a visibility flag would pass an id, not a View visibility constant.
     */
    public static final int visible = R.id.visible;
    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;
    /**
     * volume_radio_btn_1 to volume_radio_btn_5 are five single-digit entries in numeric order.
     */
    public static final int volume_radio_btn_1 = R.id.volume_radio_btn_1;
    public static final int volume_radio_btn_2 = R.id.volume_radio_btn_2;
    public static final int volume_radio_btn_3 = R.id.volume_radio_btn_3;
    public static final int volume_radio_btn_4 = R.id.volume_radio_btn_4;
    public static final int volume_radio_btn_5 = R.id.volume_radio_btn_5;
    /**
     * volumecolor_down, volumecolor_equal and volumecolor_up are three ids. volumesetting and
     * volumesetting_radio_group follow because 'c' (0x63) sorts before 's' (0x73).
     */
    public static final int volumecolor_down = R.id.volumecolor_down;
    public static final int volumecolor_equal = R.id.volumecolor_equal;
    public static final int volumecolor_up = R.id.volumecolor_up;
    public static final int volumesetting = R.id.volumesetting;
    public static final int volumesetting_radio_group = R.id.volumesetting_radio_group;
    public static final int webview_description = R.id.webview_description;
    public static final int wide = R.id.wide;
    /**
     * The widget_config_ entries are in letter order; the three item_ entries sit between apply
     * and layout.
     */
    public static final int widget_config_appbar = R.id.widget_config_appbar;
    public static final int widget_config_apply = R.id.widget_config_apply;
    public static final int widget_config_item_cardview = R.id.widget_config_item_cardview;
    public static final int widget_config_item_code = R.id.widget_config_item_code;
    public static final int widget_config_item_name = R.id.widget_config_item_name;
    public static final int widget_config_layout = R.id.widget_config_layout;
    public static final int widget_config_recyclerview = R.id.widget_config_recyclerview;
    public static final int widget_config_tablayout = R.id.widget_config_tablayout;
    public static final int widget_config_toolbar = R.id.widget_config_toolbar;
    public static final int widget_config_viewpager = R.id.widget_config_viewpager;
    /**
     * widget_gwansim_item_4x4 sorts first among the item entries because '4' sorts before letters.
     * widget_gwansim_item_updown precedes updownratio and updownsign as their prefix.
     */
    public static final int widget_gwansim_item_4x4 = R.id.widget_gwansim_item_4x4;
    public static final int widget_gwansim_item_link = R.id.widget_gwansim_item_link;
    public static final int widget_gwansim_item_name = R.id.widget_gwansim_item_name;
    public static final int widget_gwansim_item_price = R.id.widget_gwansim_item_price;
    public static final int widget_gwansim_item_updown = R.id.widget_gwansim_item_updown;
    public static final int widget_gwansim_item_updownratio = R.id.widget_gwansim_item_updownratio;
    public static final int widget_gwansim_item_updownsign = R.id.widget_gwansim_item_updownsign;
    /**
     * widget_gwansim_name and the navi_, refresh, setting, table and time entries follow the item_
     * run because 'i' (0x69) sorts before 'n' (0x6E).
     */
    public static final int widget_gwansim_name = R.id.widget_gwansim_name;
    public static final int widget_gwansim_navi_next = R.id.widget_gwansim_navi_next;
    public static final int widget_gwansim_navi_page = R.id.widget_gwansim_navi_page;
    public static final int widget_gwansim_navi_prev = R.id.widget_gwansim_navi_prev;
    public static final int widget_gwansim_refresh = R.id.widget_gwansim_refresh;
    public static final int widget_gwansim_setting = R.id.widget_gwansim_setting;
    public static final int widget_gwansim_table = R.id.widget_gwansim_table;
    public static final int widget_gwansim_time = R.id.widget_gwansim_time;
    /**
     * withinBounds, wrap and wrap_content are ids, not layout-size constants. wrap is a prefix of
     * wrap_content and sorts first.
     */
    public static final int withinBounds = R.id.withinBounds;
    public static final int wrap = R.id.wrap;
    public static final int wrap_content = R.id.wrap_content;
    /**
     * wv_comment, wv_comment_close and wv_comment_layout are separate from info_comment.
     */
    public static final int wv_comment = R.id.wv_comment;
    public static final int wv_comment_close = R.id.wv_comment_close;

    public static final int wv_comment_layout = R.id.wv_comment_layout;
    /**
     * wv_top_layout and wv_top_sub1 to wv_top_sub5 are six separate ids; the single-digit suffixes
     * sort in numeric order.
     */
    public static final int wv_restore_button = R.id.wv_restore_button;
    public static final int wv_top_layout = R.id.wv_top_layout;
    public static final int wv_top_sub1 = R.id.wv_top_sub1;
    public static final int wv_top_sub2 = R.id.wv_top_sub2;


    public static final int wv_top_sub3 = R.id.wv_top_sub3;
    public static final int wv_top_sub4 = R.id.wv_top_sub4;
    public static final int wv_top_sub5 = R.id.wv_top_sub5;
    /**
     * wv_webview and wv_webview_layout are separate from dialog_webView, webview_description and
     * the callgate_webview_ entries.
     */
    public static final int wv_webview = R.id.wv_webview;
    public static final int wv_webview_layout = R.id.wv_webview_layout;
    /**
     * zero_corner_chip is the last entry because 'z' sorts last. It is separate from chip and
     * chip_group.
     */
    public static final int zero_corner_chip = R.id.zero_corner_chip;
}
