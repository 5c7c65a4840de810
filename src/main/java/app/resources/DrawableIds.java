/*
 * Holds a flat table of named int constants, each pairing a drawable name with a fixed numeric id
 * that other code can read directly instead of looking a name up at runtime. Nothing is computed,
 * stored or shared while the program runs: every field is a compile-time constant, so the Java
 * compiler copies its value into each class that reads it, and a changed value only reaches those
 * callers once they are recompiled. The values rise strictly in declaration order, which keeps
 * every id in this class distinct.
 */
package app.resources;

/* Drawable resource ids. */
public final class DrawableIds
{
    /**
     * From this field down to abc_vector_test the values form one unbroken run, each exactly one
     * above the one before: 2131230727 here, 2131230728 next, ending at 2131230812, which is 85
     * above this value across 86 fields. Every value in the class is positive and below
     * Integer.MAX_VALUE (2147483647), so each fits in an int with no overflow or sign change.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public final static int abc_action_bar_item_background_material = 2131230728;
    public final static int abc_btn_borderless_material = 2131230729;
    public final static int abc_btn_check_material = 2131230730;
    public final static int abc_btn_check_material_anim = 2131230731;
    /**
     * Because each field is a static final int set from a literal, it is a constant expression, so
     * these ids can serve as case labels in a switch. Such a switch compiles only while the ids it
     * lists stay distinct, which the strictly rising order guarantees here; 2131230732 and
     * 2131230733 are one apart, as are all neighbours in this run.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public final static int abc_btn_colored_material = 2131230734;
    public final static int abc_btn_default_mtrl_shape = 2131230735;
    public final static int abc_btn_radio_material = 2131230736;
    public final static int abc_btn_radio_material_anim = 2131230737;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public final static int abc_cab_background_internal_bg = 2131230742;
    public final static int abc_cab_background_top_material = 2131230743;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230744;
    public final static int abc_control_background_material = 2131230745;
    public final static int abc_dialog_material_background = 2131230746;
    public final static int abc_edit_text_material = 2131230747;
    public final static int abc_ic_ab_back_material = 2131230748;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public final static int abc_ic_clear_material = 2131230750;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public final static int abc_ic_go_search_api_material = 2131230752;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public final static int abc_ic_menu_overflow_material = 2131230755;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public final static int abc_ic_search_api_material = 2131230759;
    public final static int abc_ic_star_black_16dp = 2131230760;
    public final static int abc_ic_star_black_36dp = 2131230761;
    public final static int abc_ic_star_black_48dp = 2131230762;
    public final static int abc_ic_star_half_black_16dp = 2131230763;
    public final static int abc_ic_star_half_black_36dp = 2131230764;
    public final static int abc_ic_star_half_black_48dp = 2131230765;
    public final static int abc_ic_voice_search_api_material = 2131230766;
    public final static int abc_item_background_holo_dark = 2131230767;
    public final static int abc_item_background_holo_light = 2131230768;
    public final static int abc_list_divider_material = 2131230769;
    public final static int abc_list_divider_mtrl_alpha = 2131230770;
    public final static int abc_list_focused_holo = 2131230771;
    public final static int abc_list_longpressed_holo = 2131230772;
    public final static int abc_list_pressed_holo_dark = 2131230773;
    public final static int abc_list_pressed_holo_light = 2131230774;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230775;
    public final static int abc_list_selector_background_transition_holo_light = 2131230776;
    public final static int abc_list_selector_disabled_holo_dark = 2131230777;
    public final static int abc_list_selector_disabled_holo_light = 2131230778;
    public final static int abc_list_selector_holo_dark = 2131230779;
    public final static int abc_list_selector_holo_light = 2131230780;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public final static int abc_popup_background_mtrl_mult = 2131230782;
    public final static int abc_ratingbar_indicator_material = 2131230783;
    public final static int abc_ratingbar_material = 2131230784;
    public final static int abc_ratingbar_small_material = 2131230785;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230790;
    public final static int abc_seekbar_thumb_material = 2131230791;
    public final static int abc_seekbar_tick_mark_material = 2131230792;
    public final static int abc_seekbar_track_material = 2131230793;
    public final static int abc_spinner_mtrl_am_alpha = 2131230794;
    public final static int abc_spinner_textfield_background_material = 2131230795;
    public final static int abc_switch_thumb_material = 2131230796;
    public final static int abc_switch_track_mtrl_alpha = 2131230797;
    public final static int abc_tab_indicator_material = 2131230798;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230799;
    public final static int abc_text_cursor_material = 2131230800;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230802;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230806;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230807;
    public final static int abc_textfield_default_mtrl_alpha = 2131230808;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public final static int abc_textfield_search_material = 2131230811;
    public final static int abc_vector_test = 2131230812;
    /**
     * The values jump here from 2131230812 to 2131230841, a gap of 29, and no field in this class
     * holds a number in between. Code that maps a number back to a name by scanning these fields
     * finds nothing for a value in that gap.
     */
    public final static int avd_hide_password = 2131230841;
    public final static int avd_show_password = 2131230842;
    /**
     * These four checkbox ids run 2131231009 to 2131231012, one apart, after a jump of 167 from
     * avd_show_password. The names pair the two fixed states with the two transitions between
     * them.
     */
    public final static int btn_checkbox_checked_mtrl = 2131231009;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231010;
    public final static int btn_checkbox_unchecked_mtrl = 2131231011;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231012;
    public final static int btn_radio_off_mtrl = 2131231098;
    public final static int btn_radio_off_to_on_mtrl_animation = 2131231099;
    /**
     * 2131231100 is skipped between btn_radio_off_to_on_mtrl_animation (2131231099) and this field
     * (2131231101), so the radio group is not one unbroken run, unlike the checkbox group above
     * it.
     */
    public final static int btn_radio_on_mtrl = 2131231101;
    public final static int btn_radio_on_to_off_mtrl_animation = 2131231102;
    /**
     * The largest jump so far occurs here, 631 from 2131231102 to 2131231733. The six design_
     * fields that follow are consecutive, up to 2131231738.
     */
    public final static int design_bottom_navigation_item_background = 2131231733;
    public final static int design_fab_background = 2131231734;
    public final static int design_ic_visibility = 2131231735;
    public final static int design_ic_visibility_off = 2131231736;
    public final static int design_password_eye = 2131231737;
    public final static int design_snackbar_background = 2131231738;
    /**
     * This value and the next are 9 apart, 2131231809 and 2131231818, and the next field is 12
     * further on at 2131231830. Only the four ic_mtrl_ fields from there are consecutive, ending
     * at 2131231833.
     */
    public final static int ic_clock_black_24dp = 2131231809;
    public final static int ic_keyboard_black_24dp = 2131231818;
    public final static int ic_mtrl_checked_circle = 2131231830;
    public final static int ic_mtrl_chip_checked_black = 2131231831;
    public final static int ic_mtrl_chip_checked_circle = 2131231832;
    public final static int ic_mtrl_chip_close_circle = 2131231833;
    /**
     * Ten consecutive ids begin here, 2131232266 through 2131232275, one for each material_ field
     * down to material_ic_menu_arrow_up_black_24dp.
     */
    public final static int material_cursor_drawable = 2131232266;
    public final static int material_ic_calendar_black_24dp = 2131232267;
    public final static int material_ic_clear_black_24dp = 2131232268;
    public final static int material_ic_edit_black_24dp = 2131232269;
    public final static int material_ic_keyboard_arrow_left_black_24dp = 2131232270;
    public final static int material_ic_keyboard_arrow_next_black_24dp = 2131232271;
    public final static int material_ic_keyboard_arrow_previous_black_24dp = 2131232272;
    public final static int material_ic_keyboard_arrow_right_black_24dp = 2131232273;
    public final static int material_ic_menu_arrow_down_black_24dp = 2131232274;
    public final static int material_ic_menu_arrow_up_black_24dp = 2131232275;
    /**
     * Nine consecutive ids, 2131232599 through 2131232607, cover the mtrl_ fields.
     * navigation_empty_icon then stands alone 14 higher at 2131232621.
     */
    public final static int mtrl_dialog_background = 2131232599;
    public final static int mtrl_dropdown_arrow = 2131232600;
    public final static int mtrl_ic_arrow_drop_down = 2131232601;
    public final static int mtrl_ic_arrow_drop_up = 2131232602;
    public final static int mtrl_ic_cancel = 2131232603;
    public final static int mtrl_ic_error = 2131232604;
    public final static int mtrl_popupmenu_background = 2131232605;
    public final static int mtrl_popupmenu_background_dark = 2131232606;
    public final static int mtrl_tabs_default_indicator = 2131232607;
    public final static int navigation_empty_icon = 2131232621;
    /**
     * Twelve consecutive ids, 2131232630 through 2131232641, cover the notification fields and
     * notify_panel_notification_icon_bg, the longest run after the first one.
     */
    public final static int notification_action_background = 2131232630;
    public final static int notification_bg = 2131232631;
    public final static int notification_bg_low = 2131232632;
    public final static int notification_bg_low_normal = 2131232633;
    public final static int notification_bg_low_pressed = 2131232634;
    public final static int notification_bg_normal = 2131232635;
    public final static int notification_bg_normal_pressed = 2131232636;
    public final static int notification_icon_background = 2131232637;
    public final static int notification_template_icon_bg = 2131232638;
    public final static int notification_template_icon_low_bg = 2131232639;
    public final static int notification_tile_bg = 2131232640;
    public final static int notify_panel_notification_icon_bg = 2131232641;
    /**
     * The largest gap in the class sits before this field, 1878, from 2131232641 up to 2131234519.
     * tooltip_frame_dark follows 43 higher at 2131234562.
     */
    public final static int test_custom_background = 2131234519;
    public final static int tooltip_frame_dark = 2131234562;
    /**
     * This field holds the highest value in the class, 2131234563. A field appended below it keeps
     * the rising order only if its value is greater than this one, and any reuse of an existing
     * value would break a switch that lists both constants.
     */
    public final static int tooltip_frame_light = 2131234563;
}
