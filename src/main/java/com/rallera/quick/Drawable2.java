/*
 * Holds 103 int constants, one per public static final field, with no methods and nothing that
 * changes at run time. The values run without gaps from 2130837504 to 2130837606 and rise by one
 * down the list, so a field's position fixes its value. Names fall into prefixed groups (abc_,
 * common_, crop__, ic_, uv_) that all share that single run. Callers only read the fields.
 */
package com.rallera.quick;

/**
 * Final, so no subclass can exist. Every field is a constant variable set from a literal, so javac
 * copies each value into the code that reads it, and a changed value here reaches other classes
 * only after they are recompiled too.
 */
public final class Drawable2 {
    /**
     * Start of the run: each later field is the one above plus one, so abc_btn_check_material is
     * 2130837504 + 1 = 2130837505.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_check_material = 2130837505;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837506;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837507;
    public static final int abc_btn_default_mtrl_shape = 2130837508;
    public static final int abc_btn_radio_material = 2130837509;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837511;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837512;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837513;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837514;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837515;
    public static final int abc_cab_background_internal_bg = 2130837516;
    public static final int abc_cab_background_top_material = 2130837517;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837518;
    public static final int abc_edit_text_material = 2130837519;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837520;
    public static final int abc_ic_clear_mtrl_alpha = 2130837521;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837522;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837523;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837524;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837525;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837526;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837527;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837528;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837529;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837530;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837531;
    /**
     * The dark and light names differ only in their suffix and hold adjacent values, 2130837532
     * and 2130837533, as do the abc_list_ dark and light pairs below.
     */
    public static final int abc_item_background_holo_dark = 2130837532;
    public static final int abc_item_background_holo_light = 2130837533;
    public static final int abc_list_divider_mtrl_alpha = 2130837534;
    public static final int abc_list_focused_holo = 2130837535;
    public static final int abc_list_longpressed_holo = 2130837536;
    public static final int abc_list_pressed_holo_dark = 2130837537;
    public static final int abc_list_pressed_holo_light = 2130837538;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837539;
    public static final int abc_list_selector_background_transition_holo_light = 2130837540;
    public static final int abc_list_selector_disabled_holo_dark = 2130837541;
    public static final int abc_list_selector_disabled_holo_light = 2130837542;
    public static final int abc_list_selector_holo_dark = 2130837543;
    public static final int abc_list_selector_holo_light = 2130837544;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837545;
    public static final int abc_popup_background_mtrl_mult = 2130837546;
    public static final int abc_ratingbar_full_material = 2130837547;
    public static final int abc_spinner_mtrl_am_alpha = 2130837548;
    public static final int abc_spinner_textfield_background_material = 2130837549;
    public static final int abc_switch_thumb_material = 2130837550;
    public static final int abc_switch_track_mtrl_alpha = 2130837551;
    public static final int abc_tab_indicator_material = 2130837552;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837553;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837554;
    public static final int abc_textfield_default_mtrl_alpha = 2130837555;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837556;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837557;
    public static final int abc_textfield_search_material = 2130837558;
    /**
     * The common_ group continues the same run, starting at 2130837559 right after
     * abc_textfield_search_material at 2130837558; the groups are not given separate ranges.
     */
    public static final int common_full_open_on_phone = 2130837559;
    public static final int common_ic_googleplayservices = 2130837560;
    public static final int common_signin_btn_icon_dark = 2130837561;
    public static final int common_signin_btn_icon_disabled_dark = 2130837562;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837563;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837564;
    public static final int common_signin_btn_icon_disabled_light = 2130837565;
    public static final int common_signin_btn_icon_focus_dark = 2130837566;
    public static final int common_signin_btn_icon_focus_light = 2130837567;
    public static final int common_signin_btn_icon_light = 2130837568;
    public static final int common_signin_btn_icon_normal_dark = 2130837569;
    public static final int common_signin_btn_icon_normal_light = 2130837570;
    public static final int common_signin_btn_icon_pressed_dark = 2130837571;
    public static final int common_signin_btn_icon_pressed_light = 2130837572;
    public static final int common_signin_btn_text_dark = 2130837573;
    public static final int common_signin_btn_text_disabled_dark = 2130837574;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837575;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837576;
    public static final int common_signin_btn_text_disabled_light = 2130837577;
    public static final int common_signin_btn_text_focus_dark = 2130837578;
    public static final int common_signin_btn_text_focus_light = 2130837579;
    public static final int common_signin_btn_text_light = 2130837580;
    public static final int common_signin_btn_text_normal_dark = 2130837581;
    public static final int common_signin_btn_text_normal_light = 2130837582;
    public static final int common_signin_btn_text_pressed_dark = 2130837583;
    public static final int common_signin_btn_text_pressed_light = 2130837584;
    /**
     * The seven crop__ names take 2130837585 through 2130837591, between the common_ and ic_
     * groups.
     */
    public static final int crop__divider = 2130837585;
    public static final int crop__ic_cancel = 2130837586;
    public static final int crop__ic_done = 2130837587;
    public static final int crop__ic_skip = 2130837588;
    public static final int crop__selectable_background = 2130837589;
    public static final int crop__texture = 2130837590;
    public static final int crop__tile = 2130837591;
    /**
     * ic_launcher at 2130837592 opens the ic_ group; the four ic_plusone_ names follow at
     * 2130837593 through 2130837596.
     */
    public static final int ic_launcher = 2130837592;
    public static final int ic_plusone_medium_off_client = 2130837593;
    public static final int ic_plusone_small_off_client = 2130837594;
    public static final int ic_plusone_standard_off_client = 2130837595;
    public static final int ic_plusone_tall_off_client = 2130837596;
    /**
     * The ten uv_ names close the list at 2130837597 through 2130837606. Every value is a literal,
     * so adding a name mid-list leaves later values unchanged; keeping the gap-free run means
     * renumbering by hand, and without that two fields can end up with one value.
     */
    public static final int uv_add = 2130837597;
    /**
     * Id also declares uv_admin_response, with the different value 2131624033; the two never clash
     * because each is read through its own class name.
     */
    public static final int uv_admin_response = 2130837598;
    public static final int uv_article = 2130837599;
    public static final int uv_clickable = 2130837600;
    public static final int uv_comment = 2130837601;
    public static final int uv_contact = 2130837602;
    public static final int uv_heart = 2130837603;
    public static final int uv_idea = 2130837604;
    public static final int uv_list_separator = 2130837605;
    /**
     * Last value: 2130837504 + 102 = 2130837606, which with the first field gives 103 constants.
     */
    public static final int uv_list_separator_light = 2130837606;
}
