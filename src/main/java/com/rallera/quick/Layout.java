/*
 * Holds 49 int constants with no methods and no run-time state. Values run without gaps from
 * 2130903040 to 2130903088 and rise by one down the list.
 */
package com.rallera.quick;

/**
 * Final and made only of literal constants, which javac copies into each caller, so a changed
 * value needs those callers recompiled.
 */
public final class Layout {
    /**
     * Start of the run; each later field is one more, so abc_action_bar_up_container is
     * 2130903041.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_expanded_menu_layout = 2130903049;
    public static final int abc_list_menu_item_checkbox = 2130903050;
    public static final int abc_list_menu_item_icon = 2130903051;
    public static final int abc_list_menu_item_layout = 2130903052;
    public static final int abc_list_menu_item_radio = 2130903053;
    public static final int abc_popup_menu_item_layout = 2130903054;
    public static final int abc_screen_content_include = 2130903055;
    public static final int abc_screen_simple = 2130903056;
    public static final int abc_screen_simple_overlay_action_mode = 2130903057;
    public static final int abc_screen_toolbar = 2130903058;
    public static final int abc_search_dropdown_item_icons_2line = 2130903059;
    public static final int abc_search_view = 2130903060;
    public static final int abc_simple_dropdown_hint = 2130903061;
    /**
     * The three crop__ names take 2130903062 through 2130903064, between the abc_ names and
     * support_simple_spinner_dropdown_item at 2130903065.
     */
    public static final int crop__activity_crop = 2130903062;
    public static final int crop__layout_auto_crop = 2130903063;
    public static final int crop__layout_done_cancel = 2130903064;
    public static final int support_simple_spinner_dropdown_item = 2130903065;
    public static final int uv_article_layout = 2130903066;
    public static final int uv_comment_dialog = 2130903067;
    public static final int uv_comment_item = 2130903068;
    public static final int uv_contact_button_item = 2130903069;
    public static final int uv_contact_text_item = 2130903070;
    /**
     * Shares its name with Id.uv_divider, whose value is 2131624024; each is reached through its
     * own class.
     */
    public static final int uv_divider = 2130903071;
    public static final int uv_header_item = 2130903072;
    public static final int uv_header_item_light = 2130903073;
    public static final int uv_header_item_light_no_padding = 2130903074;
    public static final int uv_idea_dialog = 2130903075;
    public static final int uv_idea_dialog_header = 2130903076;
    public static final int uv_idea_help_item = 2130903077;
    public static final int uv_instant_answer_item = 2130903078;
    public static final int uv_list_content = 2130903079;
    public static final int uv_loading_item = 2130903080;
    public static final int uv_password_dialog = 2130903081;
    public static final int uv_powered_by_item = 2130903082;
    public static final int uv_select_field_item = 2130903083;
    public static final int uv_signin_layout = 2130903084;
    public static final int uv_subscribe_dialog = 2130903085;
    public static final int uv_suggestion_item = 2130903086;
    public static final int uv_text_field_item = 2130903087;
    /**
     * Last value, 2130903040 + 48 = 2130903088, giving 49 constants. A name added mid-list leaves
     * later literals unchanged unless they are renumbered by hand.
     */
    public static final int uv_text_item = 2130903088;
}
