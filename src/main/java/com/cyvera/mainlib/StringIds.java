/*
 * Holds 486 named int constants and nothing else: there are no methods, no mutable state and no
 * logic, so there is no call order to respect and nothing changes at run time. Each field is a
 * public static final int set from a literal, which makes it a compile-time constant that Java
 * copies into any class using it when that class is compiled. The names are listed in code-point
 * order, and the values rise strictly in that same order from 2131820544 to 2131821058. That
 * strict rise means all 486 values are distinct, even though 29 numbers inside that span belong to
 * no field.
 */
package com.cyvera.mainlib;

/**
 * Because the class is final, it cannot be subclassed, so every constant is reached through this
 * one type name. The fields are compile-time constants, so a caller compiled against one value
 * keeps that inlined number until the caller itself is recompiled. Changing a number here without
 * rebuilding its users leaves them holding the old value. Since no two values are equal, callers
 * can use any of these fields as case labels in one switch without a duplicate-label error.
 */
public final class StringIds {
    /**
     * This is the lowest value in the table, the base that every later value exceeds by a positive
     * offset. It is the only upper-case name, and it sorts first because 'A' (65) has a lower code
     * point than any lower-case letter such as 'a' (97).
     */
    public static final int ALERT_TITLE = 2131820544;
    /**
     * The abc_ family spans 27 consecutive fields, 2131820545 to 2131820571, each exactly one
     * above the one before. Their offsets from ALERT_TITLE therefore run from 1 through 27.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    /**
     * Here _off sorts before _on because 'f' (102) < 'n' (110), so off is 2131820551 and on is one
     * higher. The same one-step off/on adjacency holds for every off/on pair in this class, but it
     * comes from name order alone. Callers should name the constant they want rather than add 1 to
     * an off value.
     */
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * The accorderinfo_txt_ family takes four adjacent values, 2131820572 to 2131820575. Within
     * it, titleindex, titlename, titleno and titleuse follow the letter after "title": i, n, n, u.
     * titlename comes before titleno because 'a' (97) < 'o' (111).
     */
    public static final int accorderinfo_txt_titleindex = 2131820572;
    public static final int accorderinfo_txt_titlename = 2131820573;
    public static final int accorderinfo_txt_titleno = 2131820574;
    public static final int accorderinfo_txt_titleuse = 2131820575;
    /**
     * app_conn_media_code comes before app_name because 'c' (99) < 'n' (110). The two values are
     * adjacent, 2131820576 and 2131820577.
     */
    public static final int app_conn_media_code = 2131820576;
    /**
     * app_name ends the first unbroken run: from 2131820544 up to this value, 34 numbers follow
     * each other with no gap.
     */
    public static final int app_name = 2131820577;
    /**
     * 2131820578 is skipped, so this field is two above app_name. Code that walks these values by
     * adding 1 would land on a number that no field in the class holds.
     */
    public static final int appbar_scrolling_view_behavior = 2131820579;
    /**
     * Another single skip, 2131820580, lies between appbar_scrolling_view_behavior and this field.
     */
    public static final int average = 2131820581;
    public static final int blank = 2131820582;
    /**
     * bottom_sheet_behavior comes before bottomsheet_action_expand_halfway because '_' (95) sorts
     * before 's' (115). The values follow that order: 2131820583, then 2131820584.
     */
    public static final int bottom_sheet_behavior = 2131820583;
    public static final int bottomsheet_action_expand_halfway = 2131820584;
    /**
     * After 2131820585 is skipped, the callgate_ family begins. It has 40 fields, ending at
     * callgate_wv_title, and holds 2131820586 to 2131820625 with no gap.
     */
    public static final int callgate_accept = 2131820586;
    public static final int callgate_app_execute_not_installed = 2131820587;
    public static final int callgate_banner_default_text = 2131820588;
    public static final int callgate_bottom_text_color = 2131820589;
    public static final int callgate_cannot_execute_fcc_service = 2131820590;
    public static final int callgate_cannot_provide_service = 2131820591;
    public static final int callgate_cannot_use_launcher_id = 2131820592;
    public static final int callgate_failed_ack = 2131820593;
    public static final int callgate_guide_bottom_text = 2131820594;
    public static final int callgate_launcher_id_expired = 2131820595;
    public static final int callgate_need_to_gcm_registration = 2131820596;
    public static final int callgate_network_error_occurred = 2131820597;
    public static final int callgate_not_fcc_service = 2131820598;
    public static final int callgate_not_gcm_message_for_fcc = 2131820599;
    public static final int callgate_not_registered = 2131820600;
    public static final int callgate_not_valid_payload_info = 2131820601;
    public static final int callgate_noti_default_msg = 2131820602;
    public static final int callgate_noti_default_msg_detail = 2131820603;
    public static final int callgate_noti_head = 2131820604;
    public static final int callgate_noti_tail = 2131820605;
    public static final int callgate_parameter_info_error = 2131820606;
    public static final int callgate_payload_version_expired = 2131820607;
    public static final int callgate_permission_not_granted = 2131820608;
    public static final int callgate_popup_const_content = 2131820609;
    public static final int callgate_popup_const_title = 2131820610;
    public static final int callgate_rooting_device = 2131820611;
    public static final int callgate_succeed_fcc_service = 2131820612;
    public static final int callgate_system_overlay_desc = 2131820613;
    public static final int callgate_unknown_error = 2131820614;
    public static final int callgate_usim_not_exist = 2131820615;
    public static final int callgate_validation_failed = 2131820616;
    public static final int callgate_vdp_bottom_text_close = 2131820617;
    public static final int callgate_vdp_bottom_text_open = 2131820618;
    public static final int callgate_vv_network_error_msg = 2131820619;
    public static final int callgate_vv_service_fail_msg = 2131820620;
    public static final int callgate_wv_close = 2131820621;
    public static final int callgate_wv_network_error_msg = 2131820622;
    public static final int callgate_wv_restore_text = 2131820623;
    public static final int callgate_wv_service_fail_msg = 2131820624;
    public static final int callgate_wv_title = 2131820625;
    /**
     * The cert_ family continues straight on from the callgate_ block: cert_chgpwd_error_confirm
     * is callgate_wv_title + 1. It covers 21 fields, 2131820626 to 2131820646.
     */
    public static final int cert_chgpwd_error_confirm = 2131820626;
    public static final int cert_chgpwd_error_length = 2131820627;
    /**
     * A name that is a prefix of another sorts first. So cert_chgpwd_error_newpwd (2131820628)
     * sits just before cert_chgpwd_error_newpwd2 (2131820629).
     */
    public static final int cert_chgpwd_error_newpwd = 2131820628;
    public static final int cert_chgpwd_error_newpwd2 = 2131820629;
    public static final int cert_chgpwd_error_oldpwd = 2131820630;
    public static final int cert_chgpwd_error_passwd = 2131820631;
    public static final int cert_chgpwd_error_unknown = 2131820632;
    public static final int cert_chgpwd_success = 2131820633;
    public static final int cert_chgpwd_title = 2131820634;
    public static final int cert_delete_error_unknown = 2131820635;
    public static final int cert_delete_question = 2131820636;
    public static final int cert_delete_success = 2131820637;
    public static final int cert_delete_title = 2131820638;
    public static final int cert_import_info1 = 2131820639;
    public static final int cert_import_step1 = 2131820640;
    public static final int cert_import_step2 = 2131820641;
    public static final int cert_import_step3 = 2131820642;
    /**
     * cert_import_step_title follows step1 to step3 because the digits '1' to '3' (49 to 51) have
     * lower code points than '_' (95). Its value, 2131820643, is one past step3.
     */
    public static final int cert_import_step_title = 2131820643;
    public static final int cert_manage_tab1 = 2131820644;
    public static final int cert_manage_tab2 = 2131820645;
    public static final int cert_manage_title = 2131820646;
    /**
     * The three character_counter_ fields take 2131820647 to 2131820649. "content_description"
     * comes before "overflowed..." because 'c' (99) < 'o' (111), and both come before "pattern".
     */
    public static final int character_counter_content_description = 2131820647;
    public static final int character_counter_overflowed_content_description = 2131820648;
    public static final int character_counter_pattern = 2131820649;
    public static final int chip_text = 2131820650;
    public static final int clear_text_end_icon_content_description = 2131820651;
    public static final int closeName = 2131820652;
    public static final int codeHelperText = 2131820653;
    /**
     * Values 2131820654 and 2131820655 are skipped. The field after codeHelperText (2131820653) is
     * therefore three above it, at 2131820656.
     */
    public static final int com_kakao_alert_appKey = 2131820656;
    public static final int com_kakao_alert_install_kakaotalk = 2131820657;
    /**
     * The common_ family has 18 fields, from 2131820658 to 2131820675 with no gap. Its last two
     * entries start with "common_o" and "common_s", so they sort after every "common_g" name.
     */
    public static final int common_google_play_services_enable_button = 2131820658;
    public static final int common_google_play_services_enable_text = 2131820659;
    public static final int common_google_play_services_enable_title = 2131820660;
    public static final int common_google_play_services_install_button = 2131820661;
    public static final int common_google_play_services_install_text = 2131820662;
    public static final int common_google_play_services_install_title = 2131820663;
    public static final int common_google_play_services_notification_channel_name = 2131820664;
    public static final int common_google_play_services_notification_ticker = 2131820665;
    public static final int common_google_play_services_unknown_issue = 2131820666;
    public static final int common_google_play_services_unsupported_text = 2131820667;
    public static final int common_google_play_services_update_button = 2131820668;
    public static final int common_google_play_services_update_text = 2131820669;
    public static final int common_google_play_services_update_title = 2131820670;
    public static final int common_google_play_services_updating_text = 2131820671;
    public static final int common_google_play_services_wear_update_text = 2131820672;
    public static final int common_open_on_phone = 2131820673;
    public static final int common_signin_button_text = 2131820674;
    public static final int common_signin_button_text_long = 2131820675;
    /**
     * The config_ names fill 188 consecutive fields, from config_interest_set_summary (2131820676)
     * to config_test_version_title (2131820865). The only break is a skip of 2131820717 and
     * 2131820718 before config_main_cloud_title. config_interest sorts ahead of config_main
     * because 'i' (105) < 'm' (109).
     */
    public static final int config_interest_set_summary = 2131820676;
    public static final int config_interest_set_title = 2131820677;
    public static final int config_main_account_cloud_desc = 2131820678;
    public static final int config_main_account_cloud_detail = 2131820679;
    public static final int config_main_account_cloud_name_desc = 2131820680;
    public static final int config_main_account_cloud_name_title = 2131820681;
    public static final int config_main_account_cloud_nickname_desc = 2131820682;
    public static final int config_main_account_cloud_nickname_title = 2131820683;
    public static final int config_main_account_cloud_order_desc = 2131820684;
    public static final int config_main_account_cloud_order_title = 2131820685;
    public static final int config_main_account_cloud_title = 2131820686;
    public static final int config_main_account_cloud_use_desc = 2131820687;
    public static final int config_main_account_cloud_use_title = 2131820688;
    public static final int config_main_after_login = 2131820689;
    /**
     * Names ending _off, _on and _title that share a stem take three adjacent values in that
     * order, because 'f' < 'n' < 't'. Here they are 2131820690, 2131820691 and 2131820692. Nothing
     * in the class links the three beyond their names and their neighbouring numbers.
     */
    public static final int config_main_allow_multilogin_off = 2131820690;
    public static final int config_main_allow_multilogin_on = 2131820691;
    public static final int config_main_allow_multilogin_title = 2131820692;
    public static final int config_main_alrim_summary = 2131820693;
    public static final int config_main_alrim_summary_gts = 2131820694;
    public static final int config_main_alrim_title = 2131820695;
    public static final int config_main_alrimsound_off = 2131820696;
    public static final int config_main_alrimsound_on = 2131820697;
    public static final int config_main_alrimsound_title = 2131820698;
    public static final int config_main_applink_default = 2131820699;
    public static final int config_main_applink_title = 2131820700;
    /**
     * The eight config_main_category_ fields take 2131820701 to 2131820708, ordered by the word
     * after "category_".
     */
    public static final int config_main_category_alrim = 2131820701;
    public static final int config_main_category_common = 2131820702;
    public static final int config_main_category_etc = 2131820703;
    public static final int config_main_category_font = 2131820704;
    public static final int config_main_category_interest = 2131820705;
    public static final int config_main_category_maemae = 2131820706;
    public static final int config_main_category_test = 2131820707;
    public static final int config_main_category_version = 2131820708;
    public static final int config_main_chegyulalrim_off = 2131820709;
    public static final int config_main_chegyulalrim_on = 2131820710;
    public static final int config_main_chegyulalrim_title = 2131820711;
    /**
     * config_main_chegyulalrim_vibe_off sorts after config_main_chegyulalrim_title because 'v'
     * (118) > 't' (116). The vibe_ triple therefore starts at 2131820712, after the shorter
     * family's triple at 2131820709 to 2131820711.
     */
    public static final int config_main_chegyulalrim_vibe_off = 2131820712;
    public static final int config_main_chegyulalrim_vibe_on = 2131820713;
    public static final int config_main_chegyulalrim_vibe_title = 2131820714;
    public static final int config_main_cloud_desc = 2131820715;
    public static final int config_main_cloud_detail = 2131820716;
    /**
     * config_main_cloud_detail is 2131820716 and this field is 2131820719. The two numbers between
     * them belong to no field in the class.
     */
    public static final int config_main_cloud_title = 2131820719;
    public static final int config_main_cloudclear_title = 2131820720;
    public static final int config_main_connect_title = 2131820721;
    public static final int config_main_connectorder_summary = 2131820722;
    public static final int config_main_connectorder_title = 2131820723;
    public static final int config_main_etc_accountorderlist = 2131820724;
    public static final int config_main_etc_clearmaster = 2131820725;
    public static final int config_main_etc_clearmaster_gts_spc = 2131820726;
    public static final int config_main_etc_clearmaster_spc = 2131820727;
    public static final int config_main_etc_cloud_off = 2131820728;
    public static final int config_main_etc_cloud_on = 2131820729;
    public static final int config_main_etc_cloud_title = 2131820730;
    public static final int config_main_etc_displaylock_desc = 2131820731;
    public static final int config_main_etc_displaylock_title = 2131820732;
    public static final int config_main_etc_lockscreen_off = 2131820733;
    public static final int config_main_etc_lockscreen_on = 2131820734;
    public static final int config_main_etc_lockscreen_title = 2131820735;
    public static final int config_main_etc_resetquick = 2131820736;
    public static final int config_main_etc_sub_displaylock_change = 2131820737;
    public static final int config_main_etc_sub_displaylock_updown = 2131820738;
    public static final int config_main_etc_sub_displaylock_use = 2131820739;
    public static final int config_main_fastmove_title = 2131820740;
    public static final int config_main_font_warning = 2131820741;
    public static final int config_main_fontbold_default = 2131820742;
    public static final int config_main_fontbold_desc = 2131820743;
    public static final int config_main_fontbold_title = 2131820744;
    public static final int config_main_fontsize_default = 2131820745;
    public static final int config_main_fontsize_desc = 2131820746;
    public static final int config_main_fontsize_title = 2131820747;
    public static final int config_main_hogadispdiff_off = 2131820748;
    public static final int config_main_hogadispdiff_on = 2131820749;
    public static final int config_main_hogadispdiff_title = 2131820750;
    public static final int config_main_hogarevcolor_off = 2131820751;
    public static final int config_main_hogarevcolor_on = 2131820752;
    public static final int config_main_hogarevcolor_title = 2131820753;
    public static final int config_main_interest_cloud_desc = 2131820754;
    public static final int config_main_interest_cloud_title = 2131820755;
    public static final int config_main_interest_export = 2131820756;
    public static final int config_main_interest_import = 2131820757;
    public static final int config_main_intrside_default = 2131820758;
    public static final int config_main_intrside_desc = 2131820759;
    public static final int config_main_intrside_title = 2131820760;
    public static final int config_main_keepcertlogin_off = 2131820761;
    public static final int config_main_keepcertlogin_on = 2131820762;
    public static final int config_main_keepcertlogin_title = 2131820763;
    public static final int config_main_keeplight_off = 2131820764;
    public static final int config_main_keeplight_on = 2131820765;
    public static final int config_main_keeplight_title = 2131820766;
    /**
     * config_main_keeplight_title is a prefix of this name, so this field comes right after it:
     * 2131820766, then 2131820767.
     */
    public static final int config_main_keeplight_title_pension = 2131820767;
    public static final int config_main_maedounitprice_desc = 2131820768;
    public static final int config_main_maedounitprice_title = 2131820769;
    public static final int config_main_maesuunitprice_desc = 2131820770;
    public static final int config_main_maesuunitprice_title = 2131820771;
    public static final int config_main_marketalrim_off = 2131820772;
    public static final int config_main_marketalrim_on = 2131820773;
    public static final int config_main_marketalrim_title = 2131820774;
    public static final int config_main_menuside_default = 2131820775;
    public static final int config_main_menuside_desc = 2131820776;
    public static final int config_main_menuside_title = 2131820777;
    public static final int config_main_mymenu_title = 2131820778;
    public static final int config_main_orderkeypad_off = 2131820779;
    public static final int config_main_orderkeypad_on = 2131820780;
    public static final int config_main_orderkeypad_title = 2131820781;
    public static final int config_main_push_banking_title = 2131820782;
    public static final int config_main_push_chaegwon_title = 2131820783;
    public static final int config_main_push_contract_title = 2131820784;
    public static final int config_main_push_els_title = 2131820785;
    public static final int config_main_push_gongji_title = 2131820786;
    public static final int config_main_push_gwansim_title = 2131820787;
    public static final int config_main_push_gwonri_title = 2131820788;
    public static final int config_main_push_misu_title = 2131820789;
    public static final int config_main_push_off = 2131820790;
    public static final int config_main_push_on = 2131820791;
    public static final int config_main_push_sinyong_title = 2131820792;
    public static final int config_main_push_summary = 2131820793;
    public static final int config_main_push_summary_pension = 2131820794;
    public static final int config_main_push_title = 2131820795;
    public static final int config_main_realdata_off = 2131820796;
    public static final int config_main_realdata_on = 2131820797;
    public static final int config_main_realdata_title = 2131820798;
    public static final int config_main_security_title = 2131820799;
    public static final int config_main_side_desc = 2131820800;
    public static final int config_main_side_title = 2131820801;
    public static final int config_main_startscreen_default = 2131820802;
    public static final int config_main_startscreen_desc = 2131820803;
    public static final int config_main_startscreen_title = 2131820804;
    public static final int config_main_swing_default = 2131820805;
    public static final int config_main_swing_desc = 2131820806;
    public static final int config_main_swing_title = 2131820807;
    public static final int config_main_theme_desc = 2131820808;
    public static final int config_main_theme_title = 2131820809;
    public static final int config_main_ticker_onoff = 2131820810;
    public static final int config_main_tickerconfig_title = 2131820811;
    public static final int config_main_tickerfliptime_default = 2131820812;
    public static final int config_main_tickerfliptime_desc = 2131820813;
    public static final int config_main_tickerfliptime_title = 2131820814;
    /**
     * A _title name is not always last in its family. The 15 tickerjisu_ fields run 2131820815 to
     * 2131820829, and config_main_tickerjisu_title (2131820824) falls between snp (2131820823) and
     * tujajafutures (2131820825). That order follows from 's' < 't' and from 'i' (105) < 'u'
     * (117).
     */
    public static final int config_main_tickerjisu_futures = 2131820815;
    public static final int config_main_tickerjisu_hongkongh = 2131820816;
    public static final int config_main_tickerjisu_kosdaq = 2131820817;
    public static final int config_main_tickerjisu_kospi = 2131820818;
    public static final int config_main_tickerjisu_kospi200 = 2131820819;
    public static final int config_main_tickerjisu_nikkei = 2131820820;
    public static final int config_main_tickerjisu_program = 2131820821;
    public static final int config_main_tickerjisu_sanghae = 2131820822;
    public static final int config_main_tickerjisu_snp = 2131820823;
    public static final int config_main_tickerjisu_title = 2131820824;
    public static final int config_main_tickerjisu_tujajafutures = 2131820825;
    public static final int config_main_tickerjisu_tujajakosdaq = 2131820826;
    public static final int config_main_tickerjisu_tujajakospi = 2131820827;
    public static final int config_main_tickerjisu_wondollar = 2131820828;
    public static final int config_main_tickerjisu_yendollar = 2131820829;
    /**
     * The 17 tickernews_ fields take 2131820830 to 2131820846. Here too the _title entry
     * (2131820844) sits among its family, after seoul and before total, because 'i' (105) < 'o'
     * (111).
     */
    public static final int config_main_tickernews_asiaeco = 2131820830;
    public static final int config_main_tickernews_chosun = 2131820831;
    public static final int config_main_tickernews_edaily = 2131820832;
    public static final int config_main_tickernews_etoday = 2131820833;
    public static final int config_main_tickernews_financial = 2131820834;
    public static final int config_main_tickernews_gongsi = 2131820835;
    public static final int config_main_tickernews_hankyung = 2131820836;
    public static final int config_main_tickernews_herald = 2131820837;
    public static final int config_main_tickernews_infostock = 2131820838;
    public static final int config_main_tickernews_moneytoday = 2131820839;
    public static final int config_main_tickernews_mugreport = 2131820840;
    public static final int config_main_tickernews_mugsihwang = 2131820841;
    public static final int config_main_tickernews_newsfim = 2131820842;
    public static final int config_main_tickernews_seoul = 2131820843;
    public static final int config_main_tickernews_title = 2131820844;
    public static final int config_main_tickernews_total = 2131820845;
    public static final int config_main_tickernews_yunhap = 2131820846;
    public static final int config_main_unitprice_default = 2131820847;
    public static final int config_main_vguard_virus_check = 2131820848;
    public static final int config_main_vguard_virus_check_spc = 2131820849;
    public static final int config_main_watch_title = 2131820850;
    /**
     * The config_test_ family is five three-field groups, 15 values from 2131820851 to 2131820865.
     * connserver uses _default, _desc and _title. The other four groups use _off, _on and _title.
     */
    public static final int config_test_connserver_default = 2131820851;
    public static final int config_test_connserver_desc = 2131820852;
    public static final int config_test_connserver_title = 2131820853;
    public static final int config_test_formde_off = 2131820854;
    public static final int config_test_formde_on = 2131820855;
    public static final int config_test_formde_title = 2131820856;
    public static final int config_test_nettrace_off = 2131820857;
    public static final int config_test_nettrace_on = 2131820858;
    public static final int config_test_nettrace_title = 2131820859;
    public static final int config_test_update_off = 2131820860;
    public static final int config_test_update_on = 2131820861;
    public static final int config_test_update_title = 2131820862;
    public static final int config_test_version_off = 2131820863;
    public static final int config_test_version_on = 2131820864;
    public static final int config_test_version_title = 2131820865;
    /**
     * connect_fail_ comes after every config_ name because "conn" sorts above "conf" ('n' 110 >
     * 'f' 102). Its six fields take 2131820866 to 2131820871.
     */
    public static final int connect_fail_3gfail = 2131820866;
    public static final int connect_fail_callcenter = 2131820867;
    public static final int connect_fail_closed = 2131820868;
    public static final int connect_fail_nonetwork = 2131820869;
    public static final int connect_fail_warning = 2131820870;
    public static final int connect_fail_wififail = 2131820871;
    /**
     * defaultName comes before default_web_client_id because 'N' (78) < '_' (95). Upper-case
     * letters therefore place camel-case names ahead of underscored names that share the same
     * start.
     */
    public static final int defaultName = 2131820872;
    public static final int default_web_client_id = 2131820873;
    public static final int delete_fail = 2131820874;
    public static final int delete_ok = 2131820875;
    public static final int detailJipyoLeft = 2131820876;
    /**
     * dom, ndk, sax, tbxml, vtd, vtd_xpath and xpath each also exist with a label_ prefix. Each
     * pair is two separate fields with unrelated values: dom is 2131820877, while label_dom is
     * 2131820916.
     */
    public static final int dom = 2131820877;
    /**
     * err_ names come before error_ because '_' (95) < 'o' (111). err_empty_group comes before the
     * err_intr_ family because 'e' < 'i'. That family has 12 fields, 2131820879 to 2131820890.
     */
    public static final int err_empty_group = 2131820878;
    public static final int err_intr_array_index = 2131820879;
    public static final int err_intr_deleteall = 2131820880;
    public static final int err_intr_groupid_exist = 2131820881;
    public static final int err_intr_groupid_invalid = 2131820882;
    public static final int err_intr_item_add = 2131820883;
    public static final int err_intr_item_code = 2131820884;
    public static final int err_intr_item_posch = 2131820885;
    public static final int err_intr_itemcode_list = 2131820886;
    public static final int err_intr_itemname_list = 2131820887;
    public static final int err_intr_items_add = 2131820888;
    public static final int err_intr_market_list = 2131820889;
    public static final int err_intr_no_group_key = 2131820890;
    public static final int error_icon_content_description = 2131820891;
    public static final int exposed_dropdown_menu_content_description = 2131820892;
    public static final int fab_transformation_scrim_behavior = 2131820893;
    public static final int fab_transformation_sheet_behavior = 2131820894;
    public static final int fail_issue = 2131820895;
    public static final int fail_msg_phonenumber = 2131820896;
    /**
     * The unbroken run from config_main_cloud_title (2131820719) to fail_msg_phonenumber
     * (2131820896) is 178 values long. It ends here: 2131820897 is skipped.
     */
    public static final int fcm_fallback_notification_channel_label = 2131820898;
    public static final int firebase_database_url = 2131820899;
    /**
     * One more single skip, 2131820900, lies between firebase_database_url (2131820899) and this
     * field.
     */
    public static final int gcm_defaultSenderId = 2131820901;
    public static final int gcm_fallback_notification_channel_label = 2131820902;
    public static final int generate_otp = 2131820903;
    public static final int google_api_key = 2131820904;
    public static final int google_app_id = 2131820905;
    public static final int google_crash_reporting_api_key = 2131820906;
    public static final int google_storage_bucket = 2131820907;
    public static final int gwansim_select_title = 2131820908;
    public static final int hello = 2131820909;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820910;
    public static final int icon_content_description = 2131820911;
    public static final int invalid_phone_msg = 2131820912;
    public static final int item_view_role_description = 2131820913;
    public static final int job_ok = 2131820914;
    /**
     * After 2131820915 is skipped, the label_ family takes eight adjacent values, 2131820916 to
     * 2131820923.
     */
    public static final int label_dom = 2131820916;
    public static final int label_iterations = 2131820917;
    public static final int label_ndk = 2131820918;
    public static final int label_sax = 2131820919;
    public static final int label_tbxml = 2131820920;
    public static final int label_vtd = 2131820921;
    public static final int label_vtd_xpath = 2131820922;
    public static final int label_xpath = 2131820923;
    /**
     * The material_ family has 15 fields, 2131820924 to 2131820938. Its four
     * "material_timepicker_" names come after "material_slider_" because 't' (116) > 's' (115).
     */
    public static final int material_clock_display_divider = 2131820924;
    public static final int material_clock_toggle_content_description = 2131820925;
    public static final int material_hour_selection = 2131820926;
    public static final int material_hour_suffix = 2131820927;
    public static final int material_minute_selection = 2131820928;
    public static final int material_minute_suffix = 2131820929;
    public static final int material_slider_range_end = 2131820930;
    public static final int material_slider_range_start = 2131820931;
    public static final int material_timepicker_am = 2131820932;
    public static final int material_timepicker_clock_mode_description = 2131820933;
    public static final int material_timepicker_hour = 2131820934;
    public static final int material_timepicker_minute = 2131820935;
    public static final int material_timepicker_pm = 2131820936;
    public static final int material_timepicker_select_time = 2131820937;
    public static final int material_timepicker_text_input_mode_description = 2131820938;
    /**
     * max and min are adjacent, 2131820939 and 2131820940, because 'a' (97) < 'i' (105).
     */
    public static final int max = 2131820939;
    public static final int min = 2131820940;
    /**
     * The mtrl_ family is the largest contiguous group here outside config_ and callgate_: 35
     * fields from 2131820941 to 2131820975.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820941;
    public static final int mtrl_chip_close_icon_content_description = 2131820942;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820943;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820944;
    public static final int mtrl_picker_a11y_next_month = 2131820945;
    public static final int mtrl_picker_a11y_prev_month = 2131820946;
    public static final int mtrl_picker_announce_current_selection = 2131820947;
    public static final int mtrl_picker_cancel = 2131820948;
    public static final int mtrl_picker_confirm = 2131820949;
    public static final int mtrl_picker_date_header_selected = 2131820950;
    public static final int mtrl_picker_date_header_title = 2131820951;
    public static final int mtrl_picker_date_header_unselected = 2131820952;
    public static final int mtrl_picker_day_of_week_column_header = 2131820953;
    public static final int mtrl_picker_invalid_format = 2131820954;
    public static final int mtrl_picker_invalid_format_example = 2131820955;
    public static final int mtrl_picker_invalid_format_use = 2131820956;
    public static final int mtrl_picker_invalid_range = 2131820957;
    public static final int mtrl_picker_navigate_to_year_description = 2131820958;
    public static final int mtrl_picker_out_of_range = 2131820959;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820960;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820961;
    public static final int mtrl_picker_range_header_selected = 2131820962;
    public static final int mtrl_picker_range_header_title = 2131820963;
    public static final int mtrl_picker_range_header_unselected = 2131820964;
    public static final int mtrl_picker_save = 2131820965;
    public static final int mtrl_picker_text_input_date_hint = 2131820966;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820967;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820968;
    public static final int mtrl_picker_text_input_day_abbr = 2131820969;
    public static final int mtrl_picker_text_input_month_abbr = 2131820970;
    public static final int mtrl_picker_text_input_year_abbr = 2131820971;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820972;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820973;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820974;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820975;
    public static final int name_oneclickframe = 2131820976;
    public static final int name_oneclickview = 2131820977;
    public static final int name_sigframe = 2131820978;
    public static final int namu_intro_title = 2131820979;
    public static final int ndk = 2131820980;
    public static final int nfc_msg = 2131820981;
    public static final int opin_text = 2131820982;
    public static final int otp_error = 2131820983;
    public static final int over_group = 2131820984;
    public static final int over_group_item = 2131820985;
    public static final int paring_text = 2131820986;
    public static final int password_toggle_content_description = 2131820987;
    public static final int path_password_eye = 2131820988;
    public static final int path_password_eye_mask_strike_through = 2131820989;
    public static final int path_password_eye_mask_visible = 2131820990;
    public static final int path_password_strike_through = 2131820991;
    /**
     * popup_extra_ holds 13 fields, 2131820992 to 2131821004. The five popup_push_alert_ fields
     * follow directly, 2131821005 to 2131821009, because 'e' (101) < 'p' (112).
     */
    public static final int popup_extra_customer_ask = 2131820992;
    public static final int popup_extra_customer_info1 = 2131820993;
    public static final int popup_extra_customer_info2 = 2131820994;
    public static final int popup_extra_customer_phone = 2131820995;
    public static final int popup_extra_customer_title = 2131820996;
    public static final int popup_extra_firstinfo_button1 = 2131820997;
    public static final int popup_extra_firstinfo_button2 = 2131820998;
    public static final int popup_extra_firstinfo_info1 = 2131820999;
    /**
     * At this value, 2131821000, the numbers simply pass 2131820999 + 1. The sequence keeps
     * stepping by one into the next field.
     */
    public static final int popup_extra_firstinfo_info2 = 2131821000;
    public static final int popup_extra_firstinfo_title = 2131821001;
    public static final int popup_extra_notice_title = 2131821002;
    public static final int popup_extra_storeguide_title = 2131821003;
    public static final int popup_extra_usageinfo_title = 2131821004;
    public static final int popup_push_alert_check = 2131821005;
    public static final int popup_push_alert_info1 = 2131821006;
    public static final int popup_push_alert_info2 = 2131821007;
    public static final int popup_push_alert_info3 = 2131821008;
    public static final int popup_push_alert_title = 2131821009;
    public static final int project_id = 2131821010;
    public static final int qv_intro_title = 2131821011;
    public static final int runs = 2131821012;
    /**
     * The five save_description_ fields take 2131821013 to 2131821017, in the order of their digit
     * suffixes 1 to 5.
     */
    public static final int save_description_1 = 2131821013;
    public static final int save_description_2 = 2131821014;
    public static final int save_description_3 = 2131821015;
    public static final int save_description_4 = 2131821016;
    public static final int save_description_5 = 2131821017;
    public static final int sax = 2131821018;
    public static final int search_menu_title = 2131821019;
    public static final int serial_number = 2131821020;
    public static final int sigviewTitle = 2131821021;
    public static final int status_6 = 2131821022;
    public static final int status_bar_notification_info_overflow = 2131821023;
    /**
     * status_bar_notification_info_overflow (2131821023) closed a 108-value run that began at
     * label_dom (2131820916). The next two numbers, 2131821024 and 2131821025, are skipped before
     * this field.
     */
    public static final int str_cert_login_error_invalidpath = 2131821026;
    public static final int str_cert_login_error_unknown = 2131821027;
    public static final int str_cert_login_sign = 2131821028;
    /**
     * This is the widest skip in the class: ten numbers, 2131821029 through 2131821038, lie
     * between str_cert_login_sign and success_issue.
     */
    public static final int success_issue = 2131821039;
    public static final int tbxml = 2131821040;
    /**
     * title01 to title04 take 2131821041 to 2131821044 and come before title_above because digits
     * sort below '_' (95). title_bellow and title_noselection follow at 2131821046 and 2131821047.
     */
    public static final int title01 = 2131821041;
    public static final int title02 = 2131821042;
    public static final int title03 = 2131821043;
    public static final int title04 = 2131821044;
    public static final int title_above = 2131821045;
    public static final int title_bellow = 2131821046;
    public static final int title_noselection = 2131821047;
    /**
     * Seven numbers, 2131821048 to 2131821054, are skipped before vtd. vtd_xpath follows vtd at
     * the next value because vtd is its prefix.
     */
    public static final int vtd = 2131821055;
    public static final int vtd_xpath = 2131821056;
    public static final int watcher_saved = 2131821057;
    /**
     * This is the highest value, 2131821058, which is 514 above ALERT_TITLE. The 486 fields spread
     * over those 515 numbers leave 29 held by no field. The int range still has 15662589 to spare
     * below Integer.MAX_VALUE (2147483647), so adding more than that to this value would overflow.
     */
    public static final int xpath = 2131821058;
}
