/*
 * Holds a fixed table of named int constants that callers read as static fields; nothing here
 * computes or changes them. Most fields are compile-time constants, while the two
 * defaultdialog_shape_* fields are blank finals that the static initializer at the end assigns,
 * and the two kinds behave differently for the classes that read them.
 */
package com.tms.sdk;

/**
 *@Class Name : DrawableIds
 *
 */
public final class DrawableIds {
    /**
     * Each field set from a literal is a constant variable: the Java compiler copies its value
     * into every class that reads it, so a changed number reaches those classes only when they are
     * recompiled. Such a field may also be used as a switch case label, and reading it does not
     * initialize this class.
     */
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public final static int abc_cab_background_internal_bg = 2131230742;
    public final static int abc_cab_background_top_material = 2131230743;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public final static int abc_spinner_mtrl_am_alpha = 2131230794;
    public final static int abc_switch_track_mtrl_alpha = 2131230797;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public final static int abc_ic_go_search_api_material = 2131230752;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public final static int abc_ratingbar_material = 2131230784;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public final static int abc_btn_default_mtrl_shape = 2131230735;
    /**
     * The declarations are unsorted, but within each name prefix the values rise in the
     * alphabetical order of the names; for example abc_ic_ab_back_material is 2131230748,
     * abc_ic_arrow_drop_right_black_24dp is 2131230749 and abc_ic_clear_material is 2131230750.
     */
    public final static int abc_ic_ab_back_material = 2131230748;
    public final static int abc_item_background_holo_dark = 2131230767;
    public final static int abc_list_focused_holo = 2131230771;
    public final static int abc_text_cursor_material = 2131230800;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230807;
    /**
     * These four ic_navigate_* fields, with ic_navigate_next and ic_navigate_prev further down,
     * take the six consecutive values 2131231834 to 2131231839 in name order: close, down, next,
     * play, prev, up.
     */
    public final static int ic_navigate_close = 2131231834;
    public final static int ic_navigate_down = 2131231835;
    public final static int ic_navigate_play = 2131231837;
    public final static int ic_navigate_up = 2131231839;
    public final static int tooltip_frame_dark = 2131234562;
    /**
     * Every literal must fit in an int; the largest here, 2131234563, is below Integer.MAX_VALUE
     * (2147483647), and a literal above that would not compile.
     */
    public final static int tooltip_frame_light = 2131234563;
    public final static int abc_dialog_material_background = 2131230746;
    public final static int abc_action_bar_item_background_material = 2131230728;
    public final static int abc_list_selector_disabled_holo_dark = 2131230777;
    public final static int abc_ratingbar_indicator_material = 2131230783;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230799;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public final static int abc_ic_star_black_16dp = 2131230760;
    public final static int abc_list_divider_mtrl_alpha = 2131230770;
    public final static int abc_list_longpressed_holo = 2131230772;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public final static int abc_btn_colored_material = 2131230734;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230775;
    public final static int ic_navigate_next = 2131231836;
    public final static int abc_ic_star_half_black_36dp = 2131230764;
    public final static int abc_list_pressed_holo_dark = 2131230773;
    public final static int abc_seekbar_thumb_material = 2131230791;
    public final static int abc_seekbar_tick_mark_material = 2131230792;
    public final static int abc_seekbar_track_material = 2131230793;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230802;
    public final static int abc_vector_test = 2131230812;
    /**
     * The notification_* fields and notify_panel_notification_icon_bg, scattered through the list,
     * share the span 2131232630 to 2131232641 in name order, so notification_action_background
     * (2131232630) sorts just before this one (2131232631).
     */
    public final static int notification_bg = 2131232631;
    public final static int notification_action_background = 2131232630;
    public final static int abc_ic_search_api_material = 2131230759;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public final static int abc_textfield_default_mtrl_alpha = 2131230808;
    public final static int abc_btn_borderless_material = 2131230729;
    public final static int abc_btn_check_material = 2131230730;
    public final static int abc_btn_radio_material = 2131230736;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public final static int abc_tab_indicator_material = 2131230798;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public final static int abc_ic_clear_material = 2131230750;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public final static int abc_popup_background_mtrl_mult = 2131230782;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public final static int abc_ic_voice_search_api_material = 2131230766;
    public final static int notification_bg_normal_pressed = 2131232636;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    /**
     * Blank final: it has no initializer, so the static block must assign it exactly once or
     * compilation fails. It is therefore not a constant variable, cannot be a switch case label,
     * and a read from another class happens at run time and first initializes this class.
     */
    public final static int defaultdialog_shape_rectangle;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public final static int abc_control_background_material = 2131230745;
    public final static int abc_edit_text_material = 2131230747;
    public final static int abc_item_background_holo_light = 2131230768;
    public final static int abc_ratingbar_small_material = 2131230785;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230790;
    public final static int notification_icon_background = 2131232637;
    /**
     * Unlike the two defaultdialog_shape_* fields this one is a constant, though its value sits
     * just before theirs in name order: 2131231726 here, then 2131231727 and 2131231728.
     */
    public final static int defaultdialog_button_rectangle = 2131231726;
    public final static int notification_tile_bg = 2131232640;
    public final static int abc_list_selector_background_transition_holo_light = 2131230776;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public final static int ic_navigate_prev = 2131231838;
    public final static int notification_bg_low_normal = 2131232633;
    public final static int abc_ic_menu_overflow_material = 2131230755;
    public final static int abc_ic_star_half_black_48dp = 2131230765;
    public final static int abc_switch_thumb_material = 2131230796;
    public final static int notify_panel_notification_icon_bg = 2131232641;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230744;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public final static int abc_list_pressed_holo_light = 2131230774;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230758;
    /**
     * Second blank final, likewise assigned in the static block and read at run time instead of
     * being copied into callers.
     */
    public final static int defaultdialog_shape_rounded;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public final static int abc_ic_star_black_36dp = 2131230761;
    public final static int abc_ic_star_black_48dp = 2131230762;
    public final static int abc_list_selector_holo_light = 2131230780;
    public final static int notification_bg_low = 2131232632;
    public final static int abc_spinner_textfield_background_material = 2131230795;
    public final static int abc_ic_star_half_black_16dp = 2131230763;
    public final static int abc_list_selector_disabled_holo_light = 2131230778;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public final static int notification_bg_low_pressed = 2131232634;
    public final static int abc_list_selector_holo_dark = 2131230779;
    public final static int notification_bg_normal = 2131232635;
    public final static int notification_template_icon_low_bg = 2131232639;
    public final static int notification_template_icon_bg = 2131232638;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230806;
    public final static int abc_textfield_search_material = 2131230811;

    static {
        // Runs once when the class is initialized, before any read of the two blank finals can
        // complete; removing either line, or assigning a field twice, is a compile error.
        defaultdialog_shape_rectangle = 2131231727;
        defaultdialog_shape_rounded = 2131231728;
    }
}
