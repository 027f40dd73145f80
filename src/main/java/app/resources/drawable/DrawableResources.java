/*
 * Holds a flat table of named int ids as public static final fields that other code reads
 * directly; there are no methods and no instance state. Most fields get a literal initializer,
 * which makes them compile-time constants that the compiler copies into every class reading them.
 * Seven are blank finals that the static block fills during class initialization, so their readers
 * fetch the value at run time. Values rise in step with declaration order and no two fields share
 * one; the seven late-assigned values fit into numeric gaps between the constant fields.
 */
package app.resources.drawable;

/**
 * Resource ids of the app's drawables.
 */
public final class DrawableResources {
	/**
	 * Smallest id in the table; from here the values run without a break, one per field, from
	 * 2131230743 up to 2131230838 at aboutus_website, which is 96 consecutive numbers.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230743;
	public static final int abc_action_bar_item_background_material = 2131230744;
	public static final int abc_btn_borderless_material = 2131230745;
	public static final int abc_btn_check_material = 2131230746;
	public static final int abc_btn_check_material_anim = 2131230747;
	/**
	 * The numeric suffixes in names like this one are part of the identifier only; the ids still
	 * just climb by one per field (2131230748, then 2131230749 on the next line).
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230748;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230749;
	public static final int abc_btn_colored_material = 2131230750;
	public static final int abc_btn_default_mtrl_shape = 2131230751;
	public static final int abc_btn_radio_material = 2131230752;
	public static final int abc_btn_radio_material_anim = 2131230753;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230754;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230755;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230756;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230757;
	public static final int abc_cab_background_internal_bg = 2131230758;
	public static final int abc_cab_background_top_material = 2131230759;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230760;
	public static final int abc_control_background_material = 2131230761;
	public static final int abc_dialog_material_background = 2131230762;
	public static final int abc_edit_text_material = 2131230763;
	public static final int abc_ic_ab_back_material = 2131230764;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230765;
	public static final int abc_ic_clear_material = 2131230766;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230767;
	public static final int abc_ic_go_search_api_material = 2131230768;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230769;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230770;
	public static final int abc_ic_menu_overflow_material = 2131230771;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230772;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230773;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230774;
	public static final int abc_ic_search_api_material = 2131230775;
	public static final int abc_ic_star_black_16dp = 2131230776;
	public static final int abc_ic_star_black_36dp = 2131230777;
	public static final int abc_ic_star_black_48dp = 2131230778;
	public static final int abc_ic_star_half_black_16dp = 2131230779;
	public static final int abc_ic_star_half_black_36dp = 2131230780;
	public static final int abc_ic_star_half_black_48dp = 2131230781;
	public static final int abc_ic_voice_search_api_material = 2131230782;
	public static final int abc_item_background_holo_dark = 2131230783;
	public static final int abc_item_background_holo_light = 2131230784;
	public static final int abc_list_divider_material = 2131230785;
	public static final int abc_list_divider_mtrl_alpha = 2131230786;
	public static final int abc_list_focused_holo = 2131230787;
	public static final int abc_list_longpressed_holo = 2131230788;
	public static final int abc_list_pressed_holo_dark = 2131230789;
	public static final int abc_list_pressed_holo_light = 2131230790;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230791;
	public static final int abc_list_selector_background_transition_holo_light = 2131230792;
	public static final int abc_list_selector_disabled_holo_dark = 2131230793;
	public static final int abc_list_selector_disabled_holo_light = 2131230794;
	public static final int abc_list_selector_holo_dark = 2131230795;
	public static final int abc_list_selector_holo_light = 2131230796;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230797;
	public static final int abc_popup_background_mtrl_mult = 2131230798;
	public static final int abc_ratingbar_indicator_material = 2131230799;
	public static final int abc_ratingbar_material = 2131230800;
	public static final int abc_ratingbar_small_material = 2131230801;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230802;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230803;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230804;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230805;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230806;
	public static final int abc_seekbar_thumb_material = 2131230807;
	public static final int abc_seekbar_tick_mark_material = 2131230808;
	public static final int abc_seekbar_track_material = 2131230809;
	public static final int abc_spinner_mtrl_am_alpha = 2131230810;
	public static final int abc_spinner_textfield_background_material = 2131230811;
	public static final int abc_switch_thumb_material = 2131230812;
	public static final int abc_switch_track_mtrl_alpha = 2131230813;
	public static final int abc_tab_indicator_material = 2131230814;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230815;
	public static final int abc_text_cursor_material = 2131230816;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230817;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230818;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230819;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230820;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230821;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230822;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230823;
	public static final int abc_textfield_default_mtrl_alpha = 2131230824;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230825;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230826;
	public static final int abc_textfield_search_material = 2131230827;
	public static final int abc_vector_test = 2131230828;
	/**
	 * Still inside the unbroken run: about_arrow is 2131230829, exactly one more than
	 * abc_vector_test above it.
	 */
	public static final int about_arrow = 2131230829;
	public static final int about_us_bg = 2131230830;
	public static final int about_us_fb = 2131230831;
	public static final int about_us_insta = 2131230832;
	public static final int about_us_logo = 2131230833;
	public static final int about_us_twitter = 2131230834;
	public static final int aboutus_otherapp = 2131230835;
	public static final int aboutus_privacy = 2131230836;
	public static final int aboutus_tnc = 2131230837;
	public static final int aboutus_website = 2131230838;
	/**
	 * Declared without an initializer, so Java requires the static block to assign it exactly once
	 * before initialization finishes. Its value, 2131230876, does not sit between its neighbours
	 * here (2131230838 and 2131230843) but between 2131230875 and 2131230877 further down. Because
	 * it is not a constant expression, it cannot be used as a switch case label or inside an
	 * annotation, unlike the fields with literal initializers.
	 */
	public static final int app_icon;
	/**
	 * Ids resume at 2131230843, so 2131230839 through 2131230842 belong to no field in this class;
	 * from here the run is unbroken again up to 2131230875, giving 33 consecutive values.
	 */
	public static final int apnxt_adchoices = 2131230843;
	public static final int apnxt_ads_empty_star = 2131230844;
	public static final int apnxt_ads_full_star = 2131230845;
	public static final int apnxt_ads_i_icon = 2131230846;
	public static final int apnxt_ads_mute = 2131230847;
	public static final int apnxt_ads_rating_bar = 2131230848;
	public static final int apnxt_ads_unmute = 2131230849;
	public static final int apnxt_banner_empty_star = 2131230850;
	public static final int apnxt_banner_full_star = 2131230851;
	public static final int apnxt_banner_i_icon = 2131230852;
	public static final int apnxt_banner_mute = 2131230853;
	public static final int apnxt_banner_pause = 2131230854;
	public static final int apnxt_banner_play = 2131230855;
	public static final int apnxt_banner_rating_bar = 2131230856;
	public static final int apnxt_banner_unmute = 2131230857;
	public static final int apnxt_big_play_button = 2131230858;
	public static final int apnxt_green_round_rect = 2131230859;
	public static final int apnxt_green_round_rect_banner = 2131230860;
	public static final int apnxt_loader = 2131230861;
	public static final int apnxt_na_i_icon_dark = 2131230862;
	public static final int apnxt_na_i_icon_light = 2131230863;
	public static final int apnxt_na_mute = 2131230864;
	public static final int apnxt_na_pause = 2131230865;
	public static final int apnxt_na_play = 2131230866;
	public static final int apnxt_na_unmute = 2131230867;
	public static final int apnxt_play_button = 2131230868;
	public static final int apnxt_progressbar = 2131230869;
	public static final int apnxt_small_play_button = 2131230870;
	public static final int apnxt_streaming_loader = 2131230871;
	public static final int apnxt_v = 2131230872;
	public static final int apnxt_white_rect = 2131230873;
	public static final int apnxt_white_round_rect = 2131230874;
	public static final int apnxt_x_icon = 2131230875;
	/**
	 * Starts one number past the end of the previous run because 2131230876, the missing value, is
	 * the one the static block gives app_icon.
	 */
	public static final int applovin_card_learn_more = 2131230877;
	/**
	 * Blank final filled with 2131230878 by the static block, exactly between the 2131230877 above
	 * and the 2131230879 below. Reading a constant field does not trigger class initialization,
	 * since its value is already copied into the reader; reading this field does, and that is when
	 * the static block runs and sets it.
	 */
	public static final int applovin_card_muted;
	public static final int applovin_card_replay = 2131230879;
	/**
	 * Blank final set to 2131230880, so counting the static-block values the fields from
	 * 2131230877 through 2131230881 form an unbroken sequence of five.
	 */
	public static final int applovin_card_unmuted;
	/**
	 * Another unbroken run begins: 2131230881 through 2131230910, thirty fields each one above the
	 * last.
	 */
	public static final int applovin_ic_check_mark = 2131230881;
	public static final int applovin_ic_disclosure_arrow = 2131230882;
	public static final int applovin_ic_mediation_adcolony_network = 2131230883;
	public static final int applovin_ic_mediation_admob_network = 2131230884;
	public static final int applovin_ic_mediation_amazon_network = 2131230885;
	public static final int applovin_ic_mediation_applovin_network = 2131230886;
	public static final int applovin_ic_mediation_chartboost_network = 2131230887;
	public static final int applovin_ic_mediation_facebook_mediate = 2131230888;
	public static final int applovin_ic_mediation_fyber_network = 2131230889;
	public static final int applovin_ic_mediation_google_ad_manager_network = 2131230890;
	public static final int applovin_ic_mediation_hyprmx_network = 2131230891;
	public static final int applovin_ic_mediation_inmobi_network = 2131230892;
	public static final int applovin_ic_mediation_ironsource_network = 2131230893;
	public static final int applovin_ic_mediation_maio_network = 2131230894;
	public static final int applovin_ic_mediation_mintegral_network = 2131230895;
	public static final int applovin_ic_mediation_mytarget_network = 2131230896;
	public static final int applovin_ic_mediation_nend_network = 2131230897;
	public static final int applovin_ic_mediation_ogury_presage_network = 2131230898;
	public static final int applovin_ic_mediation_pangle_network = 2131230899;
	public static final int applovin_ic_mediation_placeholder_network = 2131230900;
	public static final int applovin_ic_mediation_smaato_network = 2131230901;
	public static final int applovin_ic_mediation_snap_network = 2131230902;
	public static final int applovin_ic_mediation_tapjoy_network = 2131230903;
	public static final int applovin_ic_mediation_tiktok_network = 2131230904;
	public static final int applovin_ic_mediation_unity_network = 2131230905;
	public static final int applovin_ic_mediation_verizon_network = 2131230906;
	public static final int applovin_ic_mediation_vungle_network = 2131230907;
	public static final int applovin_ic_mediation_yandex_network = 2131230908;
	public static final int applovin_ic_white_small = 2131230909;
	public static final int applovin_ic_x_mark = 2131230910;
	/**
	 * After this pair (2131230911, 2131230912) the numbering becomes sparse: 2131230913 here, then
	 * 2131230916, 2131230917, 2131230919, 2131230921 and 2131230922, with 914, 915, 918 and 920
	 * taken by no field.
	 */
	public static final int avd_hide_password = 2131230911;
	public static final int avd_show_password = 2131230912;
	public static final int banner_border = 2131230913;
	public static final int bg_purchage_ok = 2131230916;
	public static final int bg_rate_us_v2 = 2131230917;
	public static final int bg_remove_ads_v2 = 2131230919;
	public static final int bg_restart_later = 2131230921;
	public static final int bg_restart_now = 2131230922;
	/**
	 * Blank final assigned 2131230923 in the static block, filling the slot between 2131230922
	 * above and 2131230924 below.
	 */
	public static final int billing_check;
	public static final int billing_close = 2131230924;
	public static final int billing_detail_bg = 2131230925;
	/**
	 * Blank final assigned 2131230926; the next field starts at 2131230928, so 2131230927 has no
	 * field.
	 */
	public static final int blank;
	/**
	 * Run of ten consecutive ids, 2131230928 through 2131230937, after which the numbering jumps.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230928;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230929;
	public static final int btn_checkbox_unchecked_mtrl = 2131230930;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230931;
	public static final int btn_radio_off_mtrl = 2131230932;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131230933;
	public static final int btn_radio_on_mtrl = 2131230934;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131230935;
	public static final int button_background = 2131230936;
	public static final int button_v2_password = 2131230937;
	/**
	 * Jumps to 2131230998, so the 60 numbers 2131230938 through 2131230997 have no field here.
	 */
	public static final int chekit = 2131230998;
	public static final int circular_drawable = 2131230999;
	/**
	 * 2131231002 follows 2131230999, skipping two numbers; the next field then skips three more to
	 * start at 2131231006.
	 */
	public static final int circuler_bottom_bg = 2131231002;
	/**
	 * Start of the longest unbroken stretch after the first one: 2131231006 through 2131231047, 42
	 * consecutive values spanning this group and the one after it.
	 */
	public static final int com_facebook_auth_dialog_background = 2131231006;
	public static final int com_facebook_auth_dialog_cancel_background = 2131231007;
	public static final int com_facebook_auth_dialog_header_background = 2131231008;
	public static final int com_facebook_button_background = 2131231009;
	public static final int com_facebook_button_icon = 2131231010;
	public static final int com_facebook_button_like_background = 2131231011;
	public static final int com_facebook_button_like_icon_selected = 2131231012;
	public static final int com_facebook_button_send_background = 2131231013;
	public static final int com_facebook_button_send_icon_blue = 2131231014;
	public static final int com_facebook_button_send_icon_white = 2131231015;
	public static final int com_facebook_close = 2131231016;
	public static final int com_facebook_favicon_blue = 2131231017;
	public static final int com_facebook_profile_picture_blank_portrait = 2131231018;
	public static final int com_facebook_profile_picture_blank_square = 2131231019;
	public static final int com_facebook_send_button_icon = 2131231020;
	public static final int com_facebook_tooltip_black_background = 2131231021;
	public static final int com_facebook_tooltip_black_bottomnub = 2131231022;
	public static final int com_facebook_tooltip_black_topnub = 2131231023;
	public static final int com_facebook_tooltip_black_xout = 2131231024;
	public static final int com_facebook_tooltip_blue_background = 2131231025;
	public static final int com_facebook_tooltip_blue_bottomnub = 2131231026;
	public static final int com_facebook_tooltip_blue_topnub = 2131231027;
	public static final int com_facebook_tooltip_blue_xout = 2131231028;
	public static final int common_full_open_on_phone = 2131231029;
	public static final int common_google_signin_btn_icon_dark = 2131231030;
	public static final int common_google_signin_btn_icon_dark_focused = 2131231031;
	public static final int common_google_signin_btn_icon_dark_normal = 2131231032;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131231033;
	public static final int common_google_signin_btn_icon_disabled = 2131231034;
	public static final int common_google_signin_btn_icon_light = 2131231035;
	public static final int common_google_signin_btn_icon_light_focused = 2131231036;
	public static final int common_google_signin_btn_icon_light_normal = 2131231037;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131231038;
	public static final int common_google_signin_btn_text_dark = 2131231039;
	public static final int common_google_signin_btn_text_dark_focused = 2131231040;
	public static final int common_google_signin_btn_text_dark_normal = 2131231041;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131231042;
	public static final int common_google_signin_btn_text_disabled = 2131231043;
	public static final int common_google_signin_btn_text_light = 2131231044;
	public static final int common_google_signin_btn_text_light_focused = 2131231045;
	public static final int common_google_signin_btn_text_light_normal = 2131231046;
	public static final int common_google_signin_btn_text_light_normal_background = 2131231047;
	/**
	 * Blank final assigned 2131231049 by the static block; 2131231048 is unused, and the next
	 * field continues at 2131231050.
	 */
	public static final int corner_color;
	public static final int counter_bg = 2131231050;
	public static final int cross = 2131231051;
	public static final int dash_line = 2131231055;
	/**
	 * Five consecutive ids, 2131231060 through 2131231064, after a gap of four from 2131231055.
	 */
	public static final int design_fab_background = 2131231060;
	public static final int design_ic_visibility = 2131231061;
	public static final int design_ic_visibility_off = 2131231062;
	public static final int design_password_eye = 2131231063;
	public static final int design_snackbar_background = 2131231064;
	public static final int googleg_disabled_color_18 = 2131231067;
	public static final int googleg_standard_color_18 = 2131231068;
	/**
	 * From here to the end ids are widely spaced: 2131231070, then 2131231096, 2131231106,
	 * 2131231113 and so on, so only declaration order, not closeness of value, ties neighbouring
	 * fields together.
	 */
	public static final int ic_5_stars = 2131231070;
	public static final int ic_clock_black_24dp = 2131231096;
	public static final int ic_feedback = 2131231106;
	public static final int ic_gift = 2131231113;
	public static final int ic_keyboard_black_24dp = 2131231117;
	public static final int ic_mtrl_checked_circle = 2131231122;
	public static final int ic_mtrl_chip_checked_black = 2131231123;
	public static final int ic_mtrl_chip_checked_circle = 2131231124;
	public static final int ic_mtrl_chip_close_circle = 2131231125;
	public static final int ic_powered_by = 2131231133;
	public static final int ic_share = 2131231147;
	public static final int line = 2131231159;
	public static final int list_item_bg_normal = 2131231161;
	public static final int list_item_bg_pressed = 2131231162;
	public static final int list_selector = 2131231163;
	/**
	 * Unbroken run from 2131231175 to 2131231199, 25 values, followed by a single skipped number
	 * before 2131231201.
	 */
	public static final int material_cursor_drawable = 2131231175;
	public static final int material_ic_calendar_black_24dp = 2131231176;
	public static final int material_ic_clear_black_24dp = 2131231177;
	public static final int material_ic_edit_black_24dp = 2131231178;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231179;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231180;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231181;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231182;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131231183;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131231184;
	public static final int messenger_bubble_large_blue = 2131231185;
	public static final int messenger_bubble_large_white = 2131231186;
	public static final int messenger_bubble_small_blue = 2131231187;
	public static final int messenger_bubble_small_white = 2131231188;
	public static final int messenger_button_blue_bg_round = 2131231189;
	public static final int messenger_button_blue_bg_selector = 2131231190;
	public static final int messenger_button_send_round_shadow = 2131231191;
	public static final int messenger_button_white_bg_round = 2131231192;
	public static final int messenger_button_white_bg_selector = 2131231193;
	public static final int mtrl_dialog_background = 2131231194;
	public static final int mtrl_dropdown_arrow = 2131231195;
	public static final int mtrl_ic_arrow_drop_down = 2131231196;
	public static final int mtrl_ic_arrow_drop_up = 2131231197;
	public static final int mtrl_ic_cancel = 2131231198;
	public static final int mtrl_ic_error = 2131231199;
	/**
	 * Resumes at 2131231201 and stays consecutive through 2131231209; 2131231200 has no field.
	 */
	public static final int mtrl_popupmenu_background = 2131231201;
	public static final int mtrl_popupmenu_background_dark = 2131231202;
	public static final int mtrl_tabs_default_indicator = 2131231203;
	public static final int mute_to_unmute = 2131231204;
	public static final int native_large_button_color = 2131231205;
	public static final int native_med_button_color = 2131231206;
	public static final int native_med_button_color_grid = 2131231207;
	public static final int native_rect_button_color = 2131231208;
	public static final int navigation_empty_icon = 2131231209;
	/**
	 * Thirteen consecutive ids, 2131231216 through 2131231228.
	 */
	public static final int notification_action_background = 2131231216;
	public static final int notification_bg = 2131231217;
	public static final int notification_bg_low = 2131231218;
	public static final int notification_bg_low_normal = 2131231219;
	public static final int notification_bg_low_pressed = 2131231220;
	public static final int notification_bg_normal = 2131231221;
	public static final int notification_bg_normal_pressed = 2131231222;
	public static final int notification_icon_background = 2131231223;
	public static final int notification_template_icon_bg = 2131231224;
	public static final int notification_template_icon_low_bg = 2131231225;
	public static final int notification_tile_bg = 2131231226;
	public static final int notification_type1_btn = 2131231227;
	public static final int notify_panel_notification_icon_bg = 2131231228;
	/**
	 * Jumps to 2131231242 after 2131231228; five consecutive ids follow up to 2131231246.
	 */
	public static final int primimum_bg_color = 2131231242;
	public static final int pro_header = 2131231243;
	public static final int pro_icon = 2131231244;
	public static final int prompt_bg = 2131231245;
	public static final int rate_like = 2131231246;
	public static final int rounded_button = 2131231256;
	public static final int rounded_text_view_border = 2131231264;
	/**
	 * Sets 2131231273; the next value in order, 2131231276, goes to status_app_icon through the
	 * static block, and the next constant field starts at 2131231280.
	 */
	public static final int splash_btn = 2131231273;
	/**
	 * Blank final, assigned 2131231276 in the static block; like the other six, its value is read
	 * from this class at run time rather than copied into callers.
	 */
	public static final int status_app_icon;
	public static final int test_custom_background = 2131231280;
	public static final int tooltip_frame_dark = 2131231283;
	public static final int tooltip_frame_light = 2131231284;
	public static final int transparent = 2131231286;
	/**
	 * Largest id in the table; every value from 2131230743 to 2131231288 is positive and well
	 * below Integer.MAX_VALUE (2147483647), so each fits an int without overflow.
	 */
	public static final int unmute_to_mute = 2131231288;

	// Set at class load, so these ids are not inlined as compile-time constants.
	static {
		// Each of the seven blank finals must be assigned here exactly once: omitting one leaves a
		// final field unassigned and a second assignment to the same field is rejected, both at
		// compile time. Since no assignment reads another field, their order within the block does
		// not change any result.
		app_icon = 2131230876;
		// Keeps the ascending sequence intact: 2131230877, this 2131230878, then 2131230879 on the
		// constant field declared after it.
		applovin_card_muted = 2131230878;
		applovin_card_unmuted = 2131230880;
		// 2131230923 lies between 2131230922 and 2131230924, the two constant fields declared
		// around billing_check.
		billing_check = 2131230923;
		blank = 2131230926;
		// 2131231049 sits after 2131231047 and before 2131231050; 2131231048 is still held by no
		// field.
		corner_color = 2131231049;
		// Last assignment in the block; 2131231276 lies between 2131231273 and 2131231280, so with
		// it every value in the class is still distinct.
		status_app_icon = 2131231276;
	}
}
