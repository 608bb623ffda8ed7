/*
 * Holds 125 int constants, one per field, with no methods and nothing that changes at run time.
 * Unlike the other classes here, the order of values does not follow the order of lines. Together
 * they still cover every integer from 2131623936 to 2131624060 exactly once. No value falls inside
 * a range used by the other classes shown, so a number from here never equals one declared there.
 */
package com.rallera.quick;

/**
 * Final and made only of literal constants. javac inlines each value into callers, so editing one
 * has no effect on classes compiled earlier until they are rebuilt.
 */
public final class Id {
    /**
     * action_bar is the first line yet holds 2131623988, fifty-two above the lowest value, which
     * shows that line order says nothing about numeric order here.
     */
    public static final int action_bar = 2131623988;
    /**
     * Lowest value in the class, 2131623936; the next values belong to action_bar_spinner at +1
     * and action_menu_divider at +2.
     */
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131623987;
    public static final int action_bar_root = 2131623983;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131623970;
    public static final int action_bar_title = 2131623969;
    public static final int action_context_bar = 2131623989;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131623985;
    public static final int action_mode_bar_stub = 2131623984;
    public static final int action_mode_close_button = 2131623971;
    public static final int activity_chooser_view_content = 2131623972;
    public static final int adjust_height = 2131623961;
    public static final int adjust_width = 2131623962;
    public static final int always = 2131623955;
    public static final int auto_crop_bar = 2131624002;
    public static final int beginning = 2131623958;
    public static final int btn_cancel = 2131624006;
    public static final int btn_cancel_text = 2131624007;
    public static final int btn_done = 2131624008;
    public static final int btn_done_text = 2131624009;
    public static final int changing = 2131623956;
    public static final int checkbox = 2131623980;
    public static final int collapseActionView = 2131623963;
    public static final int crop_image = 2131624003;
    public static final int decor_content_parent = 2131623986;
    public static final int default_activity_button = 2131623975;
    public static final int dialog = 2131623966;
    public static final int disableHome = 2131623948;
    public static final int done_cancel_bar = 2131624004;
    public static final int dropdown = 2131623967;
    public static final int edit_query = 2131623990;
    public static final int end = 2131623959;
    public static final int expand_activities_button = 2131623973;
    public static final int expanded_menu = 2131623979;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623949;
    public static final int icon = 2131623977;
    public static final int ifRoom = 2131623964;
    public static final int image = 2131623974;
    public static final int listMode = 2131623945;
    public static final int list_item = 2131623976;
    public static final int middle = 2131623960;
    public static final int never = 2131623957;
    public static final int none = 2131623950;
    public static final int normal = 2131623946;
    public static final int progress_circular = 2131623941;
    public static final int progress_horizontal = 2131623942;
    public static final int radio = 2131623982;
    /**
     * search_badge is listed before search_bar but holds 2131623992 against 2131623991, one of
     * many places where the two orders differ.
     */
    public static final int search_badge = 2131623992;
    public static final int search_bar = 2131623991;
    public static final int search_button = 2131623993;
    /**
     * search_close_btn is 2131623998 and submit_area 2131623999. The run then continues at
     * 2131624000 with search_go_btn, so fields that are neighbours in value can sit far apart in
     * the list.
     */
    public static final int search_close_btn = 2131623998;
    public static final int search_edit_frame = 2131623994;
    public static final int search_go_btn = 2131624000;
    public static final int search_mag_icon = 2131623995;
    public static final int search_plate = 2131623996;
    public static final int search_src_text = 2131623997;
    public static final int search_voice_btn = 2131624001;
    public static final int shortcut = 2131623981;
    public static final int showCustom = 2131623951;
    public static final int showHome = 2131623952;
    public static final int showTitle = 2131623953;
    public static final int split_action_bar = 2131623943;
    public static final int submit_area = 2131623999;
    public static final int switch_crop = 2131624005;
    public static final int tabMode = 2131623947;
    public static final int title = 2131623978;
    public static final int up = 2131623944;
    public static final int useLogo = 2131623954;
    /**
     * Highest value, 2131624060, which is 2131623936 + 124; with 125 fields that leaves no gaps
     * and no repeats in the range.
     */
    public static final int uv_action_contact = 2131624060;
    public static final int uv_action_search = 2131624059;
    public static final int uv_admin_avatar = 2131624039;
    public static final int uv_admin_name = 2131624036;
    public static final int uv_admin_response = 2131624033;
    public static final int uv_avatar = 2131624022;
    public static final int uv_comment_count = 2131624040;
    public static final int uv_comment_edit_text = 2131624016;
    public static final int uv_contact_button = 2131624023;
    public static final int uv_container = 2131624011;
    public static final int uv_creator = 2131624029;
    public static final int uv_date = 2131624020;
    public static final int uv_detail = 2131624043;
    /**
     * Layout declares a field with the same name, uv_divider, valued 2130903071. The two are
     * different constants, and a reference must name the class to choose one.
     */
    public static final int uv_divider = 2131624024;
    public static final int uv_email = 2131624017;
    public static final int uv_header_text = 2131624025;
    public static final int uv_helpful_button = 2131624014;
    public static final int uv_helpful_section = 2131624013;
    public static final int uv_icon = 2131624042;
    public static final int uv_list = 2131624027;
    public static final int uv_menu_search = 2131624057;
    public static final int uv_name = 2131624019;
    public static final int uv_new_idea = 2131624058;
    public static final int uv_password = 2131624047;
    public static final int uv_post_comment = 2131624041;
    public static final int uv_response_date = 2131624037;
    public static final int uv_response_divider = 2131624035;
    public static final int uv_response_status = 2131624034;
    public static final int uv_response_text = 2131624038;
    public static final int uv_select_field = 2131624049;
    public static final int uv_signin_email = 2131624050;
    public static final int uv_signin_forgot_password = 2131624054;
    public static final int uv_signin_name = 2131624051;
    public static final int uv_signin_password = 2131624053;
    /**
     * At 2131624052 this sits numerically between uv_signin_name at 2131624051 and
     * uv_signin_password at 2131624053, while in the listing it comes after uv_signin_password.
     */
    public static final int uv_signin_password_fields = 2131624052;
    public static final int uv_status = 2131624026;
    public static final int uv_subscribe = 2131624030;
    public static final int uv_subscribe_checkbox = 2131624032;
    public static final int uv_subscriber_count = 2131624031;
    public static final int uv_suggestion_details = 2131624044;
    public static final int uv_suggestion_status = 2131624046;
    public static final int uv_suggestion_status_color = 2131624045;
    public static final int uv_suggestion_title = 2131624055;
    public static final int uv_text = 2131624021;
    public static final int uv_text2 = 2131624056;
    public static final int uv_text_field = 2131624018;
    public static final int uv_title = 2131624028;
    public static final int uv_unhelpful_button = 2131624015;
    public static final int uv_version = 2131624048;
    public static final int uv_view_flipper = 2131624010;
    public static final int uv_webview = 2131624012;
    public static final int withText = 2131623965;
    /**
     * wrap_content is the last line but holds 2131623968, well below the uv_ values above it, so
     * the last line is not the largest value.
     */
    public static final int wrap_content = 2131623968;
}
