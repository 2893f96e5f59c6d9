/*
 * Declares 498 int constants, one per drawable name, whose hexadecimal values run upward by
 * exactly one from 0x7f080007 on the first field to 0x7f0801f8 on the last. The class holds no
 * state or logic of its own, so callers only read these fields. Because every field is a static
 * final int set from a literal, each is a compile-time constant. The compiler copies its value
 * straight into any class that reads it, and it can serve as a switch case label.
 */
package com.selvevia.android.callmec;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated, and its fields
 * are reached only by class name. The dollar sign is a legal Java identifier character, so
 * R$drawable is an ordinary top-level class name and is referenced exactly as written.
 */
public final class R$drawable {
  /**
   * The values step by one per declaration. A field's value equals 0x7f080007 plus its position
   * counted from zero. For example, amap_bus is the 84th after this one, and 0x7f080007 + 84 =
   * 0x7f08005b, which matches its literal. Adding or removing a field without renumbering every
   * later one would break that pattern. Because readers have the old values inlined, they would
   * also need recompiling.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  public static final int abc_btn_borderless_material = 0x7f080009;
  public static final int abc_btn_check_material = 0x7f08000a;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
  public static final int abc_btn_colored_material = 0x7f08000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000e;
  public static final int abc_btn_radio_material = 0x7f08000f;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080010;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080011;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080012;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080013;
  public static final int abc_cab_background_internal_bg = 0x7f080014;
  public static final int abc_cab_background_top_material = 0x7f080015;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080016;
  public static final int abc_control_background_material = 0x7f080017;
  public static final int abc_dialog_material_background = 0x7f080018;
  public static final int abc_edit_text_material = 0x7f080019;
  public static final int abc_ic_ab_back_material = 0x7f08001a;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001b;
  public static final int abc_ic_clear_material = 0x7f08001c;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001d;
  public static final int abc_ic_go_search_api_material = 0x7f08001e;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001f;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080020;
  public static final int abc_ic_menu_overflow_material = 0x7f080021;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080022;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080023;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080024;
  public static final int abc_ic_search_api_material = 0x7f080025;
  public static final int abc_ic_star_black_16dp = 0x7f080026;
  public static final int abc_ic_star_black_36dp = 0x7f080027;
  public static final int abc_ic_star_black_48dp = 0x7f080028;
  public static final int abc_ic_star_half_black_16dp = 0x7f080029;
  public static final int abc_ic_star_half_black_36dp = 0x7f08002a;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002b;
  public static final int abc_ic_voice_search_api_material = 0x7f08002c;
  public static final int abc_item_background_holo_dark = 0x7f08002d;
  public static final int abc_item_background_holo_light = 0x7f08002e;
  public static final int abc_list_divider_material = 0x7f08002f;
  public static final int abc_list_divider_mtrl_alpha = 0x7f080030;
  public static final int abc_list_focused_holo = 0x7f080031;
  public static final int abc_list_longpressed_holo = 0x7f080032;
  public static final int abc_list_pressed_holo_dark = 0x7f080033;
  public static final int abc_list_pressed_holo_light = 0x7f080034;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080035;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080036;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080037;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080038;
  public static final int abc_list_selector_holo_dark = 0x7f080039;
  public static final int abc_list_selector_holo_light = 0x7f08003a;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003b;
  public static final int abc_popup_background_mtrl_mult = 0x7f08003c;
  public static final int abc_ratingbar_indicator_material = 0x7f08003d;
  public static final int abc_ratingbar_material = 0x7f08003e;
  public static final int abc_ratingbar_small_material = 0x7f08003f;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080040;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080041;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080042;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080043;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080044;
  public static final int abc_seekbar_thumb_material = 0x7f080045;
  public static final int abc_seekbar_tick_mark_material = 0x7f080046;
  public static final int abc_seekbar_track_material = 0x7f080047;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080048;
  public static final int abc_spinner_textfield_background_material = 0x7f080049;
  public static final int abc_switch_thumb_material = 0x7f08004a;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004b;
  public static final int abc_tab_indicator_material = 0x7f08004c;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004d;
  public static final int abc_text_cursor_material = 0x7f08004e;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004f;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080050;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080051;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080052;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080053;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080054;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080055;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080056;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080057;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080058;
  public static final int abc_textfield_search_material = 0x7f080059;
  /**
   * Only the abc_ fields run up to here, and the amap_ fields start on the next line. Grouping by
   * prefix comes from ordering by name, with no separate numbering per group.
   */
  public static final int abc_vector_test = 0x7f08005a;
  public static final int amap_bus = 0x7f08005b;
  public static final int amap_car = 0x7f08005c;
  public static final int amap_end = 0x7f08005d;
  public static final int amap_man = 0x7f08005e;
  public static final int amap_off_1 = 0x7f08005f;
  public static final int amap_off_2 = 0x7f080060;
  public static final int amap_on_2 = 0x7f080061;
  public static final int amap_start = 0x7f080062;
  public static final int amap_through = 0x7f080063;
  public static final int arrow_right = 0x7f080064;
  public static final int avd_hide_password = 0x7f080065;
  public static final int avd_show_password = 0x7f080066;
  public static final int axid_metered_selector = 0x7f080067;
  public static final int b_oval_red_solid = 0x7f080068;
  public static final int b_rec_black_99000000_solids_r5dp = 0x7f080069;
  public static final int b_rec_blue_0190dc_solids_r5dp = 0x7f08006a;
  public static final int back_selector = 0x7f08006b;
  public static final int bg_add_common_rider_btn = 0x7f08006c;
  public static final int bg_app_big_btn = 0x7f08006d;
  public static final int bg_app_small_btn = 0x7f08006e;
  public static final int bg_avatar = 0x7f08006f;
  public static final int bg_bottom_btn_shade = 0x7f080070;
  public static final int bg_cancel_left_btn = 0x7f080071;
  public static final int bg_cancel_right_btn = 0x7f080072;
  public static final int bg_circle_blue_60b9e6 = 0x7f080073;
  public static final int bg_collection_driver = 0x7f080074;
  public static final int bg_driver_opera_shade = 0x7f080075;
  public static final int bg_edittext_search = 0x7f080076;
  public static final int bg_edittext_submit = 0x7f080077;
  public static final int bg_estimate_segmentation_shade = 0x7f080078;
  public static final int bg_fee_detail_price_rule = 0x7f080079;
  public static final int bg_home_end_address = 0x7f08007a;
  public static final int bg_input_sms_et = 0x7f08007b;
  public static final int bg_list_item_selector = 0x7f08007c;
  public static final int bg_message_black = 0x7f08007d;
  public static final int bg_rect_627963 = 0x7f08007e;
  public static final int bg_round_3277ff = 0x7f08007f;
  public static final int bg_round_e6eeff = 0x7f080080;
  public static final int bg_round_white_5 = 0x7f080081;
  public static final int bg_seat_selection = 0x7f080082;
  public static final int bg_select_appoint_shade = 0x7f080083;
  public static final int bg_select_car_name = 0x7f080084;
  public static final int bg_select_pay_type = 0x7f080085;
  public static final int bg_select_reason = 0x7f080086;
  public static final int bg_select_time_shade = 0x7f080087;
  public static final int bg_splash = 0x7f080088;
  public static final int bg_star = 0x7f080089;
  public static final int bg_text_next_step_blue = 0x7f08008a;
  public static final int bg_text_next_step_gray = 0x7f08008b;
  public static final int bg_trip_pay = 0x7f08008c;
  public static final int bg_up_round_down_rect = 0x7f08008d;
  public static final int bg_user_agreement_checkbox = 0x7f08008e;
  public static final int bg_waiting_driver_tv = 0x7f08008f;
  public static final int bg_white_solid_deep_grey_stroke_small = 0x7f080090;
  public static final int bg_white_solid_grey_stroke = 0x7f080091;
  public static final int bg_white_solid_grey_stroke_small = 0x7f080092;
  public static final int btn_black_selector = 0x7f080093;
  public static final int btn_lock_off = 0x7f080094;
  public static final int btn_lock_on = 0x7f080095;
  public static final int car_plate_num_bg = 0x7f080096;
  public static final int check_selector = 0x7f080097;
  public static final int circle_red = 0x7f080098;
  public static final int clear = 0x7f080099;
  public static final int code_item_selector = 0x7f08009a;
  public static final int common_back = 0x7f08009b;
  public static final int common_back_press = 0x7f08009c;
  public static final int common_black_bg_corner = 0x7f08009d;
  public static final int common_blue_btn = 0x7f08009e;
  public static final int common_btn_black_text_selector = 0x7f08009f;
  public static final int common_btn_white_text_selector = 0x7f0800a0;
  public static final int common_white_bg_corner = 0x7f0800a1;
  public static final int common_white_bottom_cornor_selector = 0x7f0800a2;
  public static final int common_white_bottomleft_cornor_selector = 0x7f0800a3;
  public static final int common_white_bottomright_cornor_selector = 0x7f0800a4;
  public static final int confirm_call_tip_bg = 0x7f0800a5;
  public static final int confirm_select_btn_bg = 0x7f0800a6;
  public static final int crop_frame_big = 0x7f0800a7;
  public static final int crop_frame_small = 0x7f0800a8;
  public static final int crop_ic_custom = 0x7f0800a9;
  public static final int crop_ic_four_three = 0x7f0800aa;
  public static final int crop_ic_one_one = 0x7f0800ab;
  public static final int crop_ic_sixteen_nine = 0x7f0800ac;
  public static final int crop_ic_three_two = 0x7f0800ad;
  public static final int crop_ic_unspecified = 0x7f0800ae;
  public static final int crop_remote_normal = 0x7f0800af;
  public static final int crop_remote_press = 0x7f0800b0;
  public static final int crop_textfield_default = 0x7f0800b1;
  public static final int cursor_edit_text_login = 0x7f0800b2;
  public static final int cursor_edit_text_sms = 0x7f0800b3;
  public static final int default_ptr_flip = 0x7f0800b4;
  public static final int default_ptr_rotate = 0x7f0800b5;
  public static final int default_ptr_rotate_bg = 0x7f0800b6;
  public static final int design_bottom_navigation_item_background = 0x7f0800b7;
  public static final int design_fab_background = 0x7f0800b8;
  public static final int design_ic_visibility = 0x7f0800b9;
  public static final int design_ic_visibility_off = 0x7f0800ba;
  public static final int design_password_eye = 0x7f0800bb;
  public static final int design_snackbar_background = 0x7f0800bc;
  public static final int dialog_btn_bg = 0x7f0800bd;
  public static final int dialog_cornor_bg = 0x7f0800be;
  /**
   * The dir fields are ordered by their characters, not by the numbers in their names. So dir1 =
   * 0x7f0800bf is followed by dir10 = 0x7f0800c0, dir11 = 0x7f0800c1 and dir13 = 0x7f0800c2, and
   * only then by dir2 = 0x7f0800c3. Code that needs the numeric order of these names must not
   * assume it from the constant values.
   */
  public static final int dir1 = 0x7f0800bf;
  public static final int dir10 = 0x7f0800c0;
  public static final int dir11 = 0x7f0800c1;
  public static final int dir13 = 0x7f0800c2;
  public static final int dir2 = 0x7f0800c3;
  public static final int dir3 = 0x7f0800c4;
  public static final int dir4 = 0x7f0800c5;
  public static final int dir5 = 0x7f0800c6;
  public static final int dir6 = 0x7f0800c7;
  public static final int dir7 = 0x7f0800c8;
  public static final int dir8 = 0x7f0800c9;
  public static final int dir9 = 0x7f0800ca;
  public static final int dot_circle_red = 0x7f0800cb;
  public static final int drawable_circle_blue = 0x7f0800cc;
  public static final int edittext_cursor_shape = 0x7f0800cd;
  public static final int empty_invoice = 0x7f0800ce;
  public static final int green_bg = 0x7f0800cf;
  public static final int home_recommend_bottom_bg = 0x7f0800d0;
  public static final int home_tab_text_selector = 0x7f0800d1;
  public static final int ic_ali_pay = 0x7f0800d2;
  public static final int ic_arrow_down = 0x7f0800d3;
  public static final int ic_arrow_down_small = 0x7f0800d4;
  public static final int ic_arrow_estimate = 0x7f0800d5;
  /**
   * A name that is a prefix of another sorts first and takes the smaller value. Here
   * ic_arrow_right is 0x7f0800d6 and ic_arrow_right_1 is 0x7f0800d7.
   */
  public static final int ic_arrow_right = 0x7f0800d6;
  public static final int ic_arrow_right_1 = 0x7f0800d7;
  public static final int ic_arrow_small = 0x7f0800d8;
  public static final int ic_arrow_small_estimate = 0x7f0800d9;
  public static final int ic_arrow_up = 0x7f0800da;
  public static final int ic_black_back = 0x7f0800db;
  public static final int ic_board_off_tips = 0x7f0800dc;
  public static final int ic_call_alarm = 0x7f0800dd;
  public static final int ic_call_alarm_bg = 0x7f0800de;
  public static final int ic_car_cheap = 0x7f0800df;
  public static final int ic_car_comfortable = 0x7f0800e0;
  public static final int ic_car_comfortable_new = 0x7f0800e1;
  public static final int ic_car_fast = 0x7f0800e2;
  public static final int ic_car_recommend = 0x7f0800e3;
  public static final int ic_car_special_vip_estimate = 0x7f0800e4;
  public static final int ic_center_avatar = 0x7f0800e5;
  public static final int ic_center_coupon = 0x7f0800e6;
  public static final int ic_center_friends = 0x7f0800e7;
  public static final int ic_center_my_driver = 0x7f0800e8;
  public static final int ic_center_recriut = 0x7f0800e9;
  public static final int ic_center_service = 0x7f0800ea;
  public static final int ic_center_setting = 0x7f0800eb;
  public static final int ic_center_trip = 0x7f0800ec;
  public static final int ic_center_verify = 0x7f0800ed;
  public static final int ic_checked = 0x7f0800ee;
  public static final int ic_chose_taxi = 0x7f0800ef;
  public static final int ic_close_only = 0x7f0800f0;
  public static final int ic_close_share_active = 0x7f0800f1;
  /**
   * Comparing ic_collected with ic_collectioned, the first differing characters are e and i, and e
   * sorts first. So ic_collected gets 0x7f0800f2 and ic_collectioned gets 0x7f0800f3.
   */
  public static final int ic_collected = 0x7f0800f2;
  public static final int ic_collectioned = 0x7f0800f3;
  public static final int ic_company = 0x7f0800f4;
  public static final int ic_consumer_hotline = 0x7f0800f5;
  public static final int ic_coupon = 0x7f0800f6;
  public static final int ic_coupon_img_l = 0x7f0800f7;
  public static final int ic_coupon_img_r = 0x7f0800f8;
  public static final int ic_coupon_sign = 0x7f0800f9;
  public static final int ic_coupon_sign_invail = 0x7f0800fa;
  public static final int ic_customer_service = 0x7f0800fb;
  public static final int ic_cut_back = 0x7f0800fc;
  public static final int ic_cut_custom = 0x7f0800fd;
  public static final int ic_cut_custom_pressed = 0x7f0800fe;
  public static final int ic_cut_fourthree = 0x7f0800ff;
  public static final int ic_cut_fourthree_pressed = 0x7f080100;
  public static final int ic_cut_oneone = 0x7f080101;
  public static final int ic_cut_oneone_pressed = 0x7f080102;
  public static final int ic_cut_sixteennine = 0x7f080103;
  public static final int ic_cut_sixteennine_pressed = 0x7f080104;
  public static final int ic_cut_threetwo = 0x7f080105;
  public static final int ic_cut_threetwo_pressed = 0x7f080106;
  public static final int ic_cut_unspecified = 0x7f080107;
  public static final int ic_cut_unspecified_pressed = 0x7f080108;
  public static final int ic_data_load_failure = 0x7f080109;
  public static final int ic_def_avatar = 0x7f08010a;
  public static final int ic_default_avatar = 0x7f08010b;
  public static final int ic_devices = 0x7f08010c;
  public static final int ic_dialog_close = 0x7f08010d;
  public static final int ic_dirver_defaut = 0x7f08010e;
  public static final int ic_dot_end = 0x7f08010f;
  public static final int ic_dot_start = 0x7f080110;
  public static final int ic_doubt = 0x7f080111;
  public static final int ic_driver = 0x7f080112;
  public static final int ic_empty_message = 0x7f080113;
  public static final int ic_end_address_bg = 0x7f080114;
  public static final int ic_end_tag = 0x7f080115;
  public static final int ic_festival_car = 0x7f080116;
  public static final int ic_flight_bg = 0x7f080117;
  public static final int ic_flight_tip = 0x7f080118;
  public static final int ic_fun_express = 0x7f080119;
  public static final int ic_fun_flight = 0x7f08011a;
  public static final int ic_fun_special = 0x7f08011b;
  public static final int ic_fun_taxi = 0x7f08011c;
  public static final int ic_hide_tip = 0x7f08011d;
  public static final int ic_home = 0x7f08011e;
  public static final int ic_home_bar = 0x7f08011f;
  public static final int ic_home_function = 0x7f080120;
  public static final int ic_home_gift = 0x7f080121;
  public static final int ic_home_icon = 0x7f080122;
  public static final int ic_home_info_window_black = 0x7f080123;
  public static final int ic_home_left_menu = 0x7f080124;
  public static final int ic_home_location_end = 0x7f080125;
  public static final int ic_home_location_start = 0x7f080126;
  public static final int ic_home_location_window = 0x7f080127;
  public static final int ic_home_logo = 0x7f080128;
  public static final int ic_home_message = 0x7f080129;
  public static final int ic_home_my_location = 0x7f08012a;
  public static final int ic_home_tip = 0x7f08012b;
  public static final int ic_increase = 0x7f08012c;
  public static final int ic_info_marker = 0x7f08012d;
  public static final int ic_item_bg = 0x7f08012e;
  public static final int ic_item_order_progress_bg = 0x7f08012f;
  public static final int ic_item_select = 0x7f080130;
  public static final int ic_item_selected = 0x7f080131;
  public static final int ic_launcher_background = 0x7f080132;
  public static final int ic_launcher_foreground = 0x7f080133;
  public static final int ic_loading_circle = 0x7f080134;
  public static final int ic_loc = 0x7f080135;
  public static final int ic_loc_permission = 0x7f080136;
  public static final int ic_location_corner_bg = 0x7f080137;
  public static final int ic_location_icon = 0x7f080138;
  public static final int ic_media = 0x7f080139;
  public static final int ic_menu_bg = 0x7f08013a;
  public static final int ic_meter_charge_off = 0x7f08013b;
  public static final int ic_meter_charge_on = 0x7f08013c;
  public static final int ic_modify = 0x7f08013d;
  public static final int ic_msg_item_dot = 0x7f08013e;
  public static final int ic_mtrl_chip_checked_black = 0x7f08013f;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080140;
  public static final int ic_mtrl_chip_close_circle = 0x7f080141;
  public static final int ic_my_company = 0x7f080142;
  public static final int ic_my_home = 0x7f080143;
  public static final int ic_my_location = 0x7f080144;
  public static final int ic_near_select = 0x7f080145;
  public static final int ic_near_selected = 0x7f080146;
  public static final int ic_no_area_bg = 0x7f080147;
  public static final int ic_no_coupon = 0x7f080148;
  public static final int ic_no_network = 0x7f080149;
  public static final int ic_not_collected = 0x7f08014a;
  public static final int ic_one_alarm = 0x7f08014b;
  public static final int ic_one_alarm_bg = 0x7f08014c;
  public static final int ic_online_car = 0x7f08014d;
  public static final int ic_online_five_seat = 0x7f08014e;
  public static final int ic_online_seven_seat = 0x7f08014f;
  public static final int ic_online_six_seat = 0x7f080150;
  public static final int ic_open_contact = 0x7f080151;
  public static final int ic_open_contacts = 0x7f080152;
  public static final int ic_order_cancel = 0x7f080153;
  public static final int ic_order_cancel_big = 0x7f080154;
  public static final int ic_passenger = 0x7f080155;
  public static final int ic_pay_ali_new = 0x7f080156;
  public static final int ic_pay_success = 0x7f080157;
  public static final int ic_pay_wx_new = 0x7f080158;
  public static final int ic_pick_up_off = 0x7f080159;
  public static final int ic_pick_up_on = 0x7f08015a;
  public static final int ic_point_down = 0x7f08015b;
  public static final int ic_point_up = 0x7f08015c;
  public static final int ic_pre_pay_left = 0x7f08015d;
  public static final int ic_pre_pay_right = 0x7f08015e;
  public static final int ic_proclamation = 0x7f08015f;
  public static final int ic_question_grey = 0x7f080160;
  public static final int ic_reason_selected = 0x7f080161;
  public static final int ic_refresh = 0x7f080162;
  public static final int ic_remark = 0x7f080163;
  public static final int ic_remarks_old_express = 0x7f080164;
  public static final int ic_right_arrow_small = 0x7f080165;
  public static final int ic_rule_coupon = 0x7f080166;
  public static final int ic_safety_ring = 0x7f080167;
  public static final int ic_seat = 0x7f080168;
  public static final int ic_seat_old_express = 0x7f080169;
  public static final int ic_select_end_loc = 0x7f08016a;
  public static final int ic_select_start_loc = 0x7f08016b;
  public static final int ic_selected = 0x7f08016c;
  public static final int ic_share = 0x7f08016d;
  public static final int ic_share_active_bg = 0x7f08016e;
  public static final int ic_share_active_friends = 0x7f08016f;
  public static final int ic_share_active_msg = 0x7f080170;
  public static final int ic_splash_screen = 0x7f080171;
  public static final int ic_star = 0x7f080172;
  public static final int ic_star_selected = 0x7f080173;
  /**
   * The underscore (code 0x5F) sorts before any lowercase letter. So ic_star_un_selected =
   * 0x7f080174 comes before ic_start_end_loc = 0x7f080175: at the eighth character, '_' is less
   * than 't'.
   */
  public static final int ic_star_un_selected = 0x7f080174;
  public static final int ic_start_end_loc = 0x7f080175;
  public static final int ic_start_tag = 0x7f080176;
  public static final int ic_station_off = 0x7f080177;
  public static final int ic_station_on = 0x7f080178;
  public static final int ic_tab_bg = 0x7f080179;
  public static final int ic_tab_normal = 0x7f08017a;
  public static final int ic_tab_select = 0x7f08017b;
  public static final int ic_table_bg = 0x7f08017c;
  public static final int ic_texture_ct = 0x7f08017d;
  public static final int ic_texture_gray = 0x7f08017e;
  public static final int ic_texture_hx = 0x7f08017f;
  public static final int ic_texture_line = 0x7f080180;
  public static final int ic_texture_yd = 0x7f080181;
  public static final int ic_texture_yzyd = 0x7f080182;
  public static final int ic_time = 0x7f080183;
  public static final int ic_time_old_express = 0x7f080184;
  public static final int ic_tips = 0x7f080185;
  public static final int ic_top_back = 0x7f080186;
  public static final int ic_un_check = 0x7f080187;
  public static final int ic_unenable_bg = 0x7f080188;
  public static final int ic_urgent = 0x7f080189;
  public static final int ic_user_agreement_off = 0x7f08018a;
  public static final int ic_user_agreement_on = 0x7f08018b;
  public static final int ic_vip_logo = 0x7f08018c;
  public static final int ic_vitual_change_des = 0x7f08018d;
  public static final int ic_wating_order = 0x7f08018e;
  public static final int ic_wei_xin = 0x7f08018f;
  public static final int ic_white_bg_grey_stroke = 0x7f080190;
  public static final int ic_wlan = 0x7f080191;
  public static final int ic_wx = 0x7f080192;
  public static final int ic_wx_pay = 0x7f080193;
  public static final int icon_3_cancel = 0x7f080194;
  public static final int icon_error = 0x7f080195;
  public static final int image_btn_gray_close_icon = 0x7f080196;
  public static final int item_common_city_bg = 0x7f080197;
  public static final int item_other_requirement_bg_select = 0x7f080198;
  public static final int item_other_requirement_bg_selected = 0x7f080199;
  public static final int loading_01 = 0x7f08019a;
  public static final int loading_02 = 0x7f08019b;
  public static final int login_device = 0x7f08019c;
  public static final int login_loc = 0x7f08019d;
  public static final int login_media = 0x7f08019e;
  public static final int map_bottom_to_top_transparnt_gradient = 0x7f08019f;
  public static final int message_read_selector = 0x7f0801a0;
  public static final int mtrl_snackbar_background = 0x7f0801a1;
  public static final int mtrl_tabs_default_indicator = 0x7f0801a2;
  public static final int my_trip_cancel_order_bg = 0x7f0801a3;
  public static final int my_trip_pay_bg = 0x7f0801a4;
  public static final int navigation_empty_icon = 0x7f0801a5;
  public static final int no_network_rect_bg = 0x7f0801a6;
  public static final int notification_action_background = 0x7f0801a7;
  public static final int notification_bg = 0x7f0801a8;
  public static final int notification_bg_low = 0x7f0801a9;
  public static final int notification_bg_low_normal = 0x7f0801aa;
  public static final int notification_bg_low_pressed = 0x7f0801ab;
  public static final int notification_bg_normal = 0x7f0801ac;
  public static final int notification_bg_normal_pressed = 0x7f0801ad;
  public static final int notification_icon_background = 0x7f0801ae;
  public static final int notification_template_icon_bg = 0x7f0801af;
  public static final int notification_template_icon_low_bg = 0x7f0801b0;
  public static final int notification_tile_bg = 0x7f0801b1;
  public static final int notify_panel_notification_icon_bg = 0x7f0801b2;
  /**
   * These three names differ only in their trailing digits and sit next to one another. They take
   * the consecutive values 0x7f0801b3, 0x7f0801b4 and 0x7f0801b5.
   */
  public static final int p_1001 = 0x7f0801b3;
  public static final int p_1002 = 0x7f0801b4;
  public static final int p_1003 = 0x7f0801b5;
  public static final int point_normal = 0x7f0801b6;
  public static final int point_selected = 0x7f0801b7;
  public static final int popup_menu_bg = 0x7f0801b8;
  public static final int radar_circle_bg = 0x7f0801b9;
  public static final int red_bg_selector = 0x7f0801ba;
  public static final int remote_selector = 0x7f0801bb;
  public static final int s_advantage_item_text = 0x7f0801bc;
  public static final int s_amap_zoom_1 = 0x7f0801bd;
  public static final int s_amap_zoom_2 = 0x7f0801be;
  public static final int s_image_choice = 0x7f0801bf;
  public static final int s_small_rating_bar = 0x7f0801c0;
  public static final int s_tc_black_gray = 0x7f0801c1;
  public static final int s_tc_darl_gray = 0x7f0801c2;
  public static final int scan_light = 0x7f0801c3;
  public static final int select_start_end_loc_bg = 0x7f0801c4;
  public static final int select_start_end_loc_state_bg = 0x7f0801c5;
  public static final int select_start_end_tip_bg = 0x7f0801c6;
  public static final int selected_selector = 0x7f0801c7;
  public static final int selector_point = 0x7f0801c8;
  public static final int shape_black_home_page_bg = 0x7f0801c9;
  public static final int shape_blue_light = 0x7f0801ca;
  public static final int shape_circle_gray = 0x7f0801cb;
  public static final int shape_circle_orange = 0x7f0801cc;
  public static final int shape_common_blue_btn = 0x7f0801cd;
  public static final int shape_coupon_driver_line = 0x7f0801ce;
  public static final int shape_coupon_type_bg = 0x7f0801cf;
  public static final int shape_cursor_virtual_phone_bind = 0x7f0801d0;
  public static final int shape_dialog_btn_bg_left = 0x7f0801d1;
  public static final int shape_dialog_btn_bg_right = 0x7f0801d2;
  public static final int shape_message_count = 0x7f0801d3;
  public static final int shape_no_open_bg = 0x7f0801d4;
  public static final int shape_other_requirement_input_bg = 0x7f0801d5;
  public static final int shape_passed_bg = 0x7f0801d6;
  public static final int shape_permission_tip = 0x7f0801d7;
  public static final int shape_pre_pay_btn_bg = 0x7f0801d8;
  public static final int shape_real_name_certification_enable_bg = 0x7f0801d9;
  public static final int shape_real_name_input_bg = 0x7f0801da;
  public static final int shape_round_orange_bg = 0x7f0801db;
  public static final int shape_share_to_friends = 0x7f0801dc;
  public static final int shape_share_to_wx = 0x7f0801dd;
  public static final int shape_slide_bg = 0x7f0801de;
  public static final int shape_sound_effect = 0x7f0801df;
  public static final int shape_sound_effect_off = 0x7f0801e0;
  public static final int shape_sound_effect_on = 0x7f0801e1;
  public static final int shape_splash = 0x7f0801e2;
  public static final int shape_sure_and_call = 0x7f0801e3;
  public static final int shape_text_selected_bg_item_other_requirement = 0x7f0801e4;
  public static final int shape_text_unselected_bg_item_other_requirement = 0x7f0801e5;
  public static final int shape_to_my_trip_bg = 0x7f0801e6;
  public static final int shape_trip_list_tag_bg = 0x7f0801e7;
  public static final int shape_verified_text_cursor = 0x7f0801e8;
  public static final int shape_waiting_driver_line = 0x7f0801e9;
  public static final int shape_waiting_driver_top_bg = 0x7f0801ea;
  public static final int slide_light = 0x7f0801eb;
  public static final int special_7_seat_business_selected = 0x7f0801ec;
  public static final int successful_appointment = 0x7f0801ed;
  public static final int successful_certification = 0x7f0801ee;
  public static final int successfully_ordered = 0x7f0801ef;
  public static final int taxi_car = 0x7f0801f0;
  public static final int tooltip_frame_dark = 0x7f0801f1;
  public static final int tooltip_frame_light = 0x7f0801f2;
  public static final int transparnt_gradient = 0x7f0801f3;
  public static final int transparnt_gradient_to_right = 0x7f0801f4;
  public static final int white_bg_corner = 0x7f0801f5;
  public static final int white_gradient = 0x7f0801f6;
  public static final int white_grey_corner_selector = 0x7f0801f7;
  /**
   * The last and largest value. 0x7f0801f8 minus 0x7f080007 is 0x1f1, which is 497 steps. That
   * matches the 498 fields declared from the first to this one with no gaps or repeats in between,
   * so no two names here share a value.
   */
  public static final int white_grey_selector = 0x7f0801f8;

  /**
   * Private and empty, so nothing outside the class can create an instance. The class is only a
   * holder for the static constants above.
   */
  private R$drawable() {
  }
}
