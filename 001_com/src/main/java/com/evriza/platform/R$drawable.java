/*
 * Maps each drawable name to a fixed int ID through public static final constants, held in a final
 * class that cannot be created or subclassed. Every value shares the high half 0x7f08 and differs
 * only in its low 16 bits, and the values rise in the same order as the names sorted by character
 * code. Java treats these as compile-time constants, so each number is copied into every class
 * that uses it when that class is compiled; changing a value here has no effect on those callers
 * until they are recompiled too.
 */
package com.evriza.platform;

/**
 * The class holds only independent constants, so the order of the declarations has no effect on
 * any value. Callers should look up each ID by its constant and never rebuild one from another.
 */
public final class R$drawable {
  /**
   * A value splits into three parts in the usual Android resource ID layout: the top byte 0x7f,
   * the next byte 0x08, and the low 16 bits 0x0007, so this first entry has index 7. The top byte
   * 0x7f is below 0x80, so every value here is a positive int.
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
  /**
   * Digits inside a name sort by character code like any other letter, so 00001 comes before 00012
   * and gets the lower ID, 0x7f080012 against 0x7f080013.
   */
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
   * The values run one apart up to here, ending at index 0x5a, which is 90.
   */
  public static final int abc_vector_test = 0x7f08005a;
  /**
   * The next value, 0x7f080064, is index 100, a step of ten from the line before. The count of
   * constants between two names therefore cannot be found by subtracting their IDs.
   */
  public static final int arrow_right = 0x7f080064;
  public static final int avd_hide_password = 0x7f080065;
  public static final int avd_show_password = 0x7f080066;
  /**
   * This name sorts ahead of back_selector because '_' has a lower character code than 'a', which
   * is why 0x7f080069 is the smaller of the two values.
   */
  public static final int b_rec_black_99000000_solids_r5dp = 0x7f080069;
  public static final int back_selector = 0x7f08006b;
  public static final int btn_black_selector = 0x7f080093;
  public static final int btn_lock_off = 0x7f080094;
  public static final int btn_lock_on = 0x7f080095;
  public static final int circle_red = 0x7f080098;
  /**
   * The plain name and its _press form sit one index apart, 0x9b then 0x9c. That spacing comes
   * only from name order, so code should not depend on it.
   */
  public static final int common_back = 0x7f08009b;
  public static final int common_back_press = 0x7f08009c;
  public static final int common_black_bg_corner = 0x7f08009d;
  public static final int common_blue_btn = 0x7f08009e;
  public static final int common_btn_black_text_selector = 0x7f08009f;
  public static final int common_btn_white_text_selector = 0x7f0800a0;
  /**
   * 'g' sorts before 'o', so common_white_bg_corner takes 0x7f0800a1 and the next line gets
   * 0x7f0800a2. Names must match exactly as written, odd spellings included, because other code
   * refers to each ID by this name.
   */
  public static final int common_white_bg_corner = 0x7f0800a1;
  public static final int common_white_bottom_cornor_selector = 0x7f0800a2;
  public static final int common_white_bottomleft_cornor_selector = 0x7f0800a3;
  public static final int common_white_bottomright_cornor_selector = 0x7f0800a4;
  /**
   * The crop_ entries run one apart from 0x7f0800a7 to 0x7f0800b1, eleven values for eleven names.
   */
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
  public static final int ic_black_back = 0x7f0800db;
  /**
   * Each ic_cut name is followed by its _pressed partner at the next index, 0xfd then 0xfe here.
   * To get the pressed ID, use its own constant instead of adding one, since a new name sorted
   * between the two would break that spacing.
   */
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
  public static final int ic_dialog_close = 0x7f08010d;
  public static final int ic_modify = 0x7f08013d;
  public static final int ic_msg_item_dot = 0x7f08013e;
  /**
   * These three values, 0x13f to 0x141, follow ic_msg_item_dot at 0x13e because "mt" sorts after
   * "ms".
   */
  public static final int ic_mtrl_chip_checked_black = 0x7f08013f;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080140;
  public static final int ic_mtrl_chip_close_circle = 0x7f080141;
  /**
   * icon_3_cancel comes after every ic_ name because '_' has a lower character code than 'o', so
   * "ic_" sorts before "ico".
   */
  public static final int icon_3_cancel = 0x7f080194;
  public static final int icon_error = 0x7f080195;
  public static final int image_btn_gray_close_icon = 0x7f080196;
  /**
   * The two frames are one index apart, 0x19a and 0x19b. A sequence of frames should still be
   * listed by constant rather than stepped by arithmetic.
   */
  public static final int loading_01 = 0x7f08019a;
  public static final int loading_02 = 0x7f08019b;
  public static final int mtrl_snackbar_background = 0x7f0801a1;
  public static final int mtrl_tabs_default_indicator = 0x7f0801a2;
  public static final int navigation_empty_icon = 0x7f0801a5;
  public static final int no_network_rect_bg = 0x7f0801a6;
  /**
   * This group runs one apart from 0x7f0801a7 to 0x7f0801b1, which is 423 to 433 in the low bits:
   * eleven values for the eleven names that follow.
   */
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
   * point_normal comes before point_selected because 'n' sorts before 's', so they take 0x1b6 and
   * 0x1b7.
   */
  public static final int point_normal = 0x7f0801b6;
  public static final int point_selected = 0x7f0801b7;
  public static final int popup_menu_bg = 0x7f0801b8;
  public static final int red_bg_selector = 0x7f0801ba;
  public static final int remote_selector = 0x7f0801bb;
  public static final int scan_light = 0x7f0801c3;
  /**
   * The shape_ values are not one apart: shape_blue_light is at 0x1ca and the next at 0x1d1, a gap
   * of seven.
   */
  public static final int shape_blue_light = 0x7f0801ca;
  public static final int shape_dialog_btn_bg_left = 0x7f0801d1;
  public static final int shape_dialog_btn_bg_right = 0x7f0801d2;
  public static final int shape_message_count = 0x7f0801d3;
  public static final int shape_slide_bg = 0x7f0801de;
  public static final int slide_light = 0x7f0801eb;
  /**
   * dark sorts before light, so the dark frame gets 0x1f1 and the light frame 0x1f2.
   */
  public static final int tooltip_frame_dark = 0x7f0801f1;
  public static final int tooltip_frame_light = 0x7f0801f2;
  public static final int white_grey_corner_selector = 0x7f0801f7;
  /**
   * This is the largest value in the class, 0x7f0801f8, index 504 in the low 16 bits. Any new name
   * that sorts after it would take a higher value.
   */
  public static final int white_grey_selector = 0x7f0801f8;

  /**
   * The constructor is private and empty, so no instance can be made; the constants are read
   * through the class name.
   */
  private R$drawable() {
  }
}
