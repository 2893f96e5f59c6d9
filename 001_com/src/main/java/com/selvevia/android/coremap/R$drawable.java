/*
 * Holds one int constant per drawable entry of the app, each a resource id that Android code
 * passes to lookups such as getDrawable or setImageResource to load the image. The class holds no
 * mutable state and needs no call order, since every member is a fixed static value. Each value
 * follows the standard Android packed id layout: the top byte is the package (0x7f), the next byte
 * is the resource type (0x08 for every entry here), and the low 16 bits are the entry index.
 * Fields appear in name order, and their ids rise along with them.
 */
package com.selvevia.android.coremap;

/**
 * The class is final and has only static constants, so it acts as a lookup table rather than a
 * type. Every value shares the 0x7f08 prefix, so entries differ only in the low 16-bit index. Any
 * two names therefore map to distinct ids only through that index.
 */
public final class R$drawable {
  /**
   * Each field is a constant variable initialised from a literal, so Java inlines the number into
   * every class that reads it. A caller compiled against an older value keeps using that older
   * number until the caller itself is recompiled. Example: 0x7f080007 splits into package 0x7f,
   * type 0x08 and entry 0x0007.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  public static final int abc_btn_borderless_material = 0x7f080009;
  public static final int abc_btn_check_material = 0x7f08000a;
  /**
   * The _000 and _015 entries are two separate ids, 0x7f08000b and 0x7f08000c. The digits in the
   * suffix play no part in the value. Code that picks one of them must name the field directly
   * rather than build the id from the suffix number.
   */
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
  public static final int abc_vector_test = 0x7f08005a;
  /**
   * The amap_ entries sit between abc_ and arrow_right only because of alphabetical placement. The
   * grouping by prefix has no effect on lookup, which uses the numeric id alone.
   */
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
  /**
   * Ids rise but are not contiguous. This one is 0x7f080069, while the entry before it is
   * 0x7f080066. Any loop or array that assumes consecutive ids and indexes by id minus a base
   * value would land on wrong entries.
   */
  public static final int b_rec_black_99000000_solids_r5dp = 0x7f080069;
  public static final int back_selector = 0x7f08006b;
  public static final int btn_black_selector = 0x7f080093;
  public static final int btn_lock_off = 0x7f080094;
  public static final int btn_lock_on = 0x7f080095;
  public static final int circle_red = 0x7f080098;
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
  /**
   * The dir entries follow string order, not numeric order. dir1 is 0x7f0800bf, dir10 is
   * 0x7f0800c0, dir11 is 0x7f0800c1 and dir13 is 0x7f0800c2, and only then does dir2 come at
   * 0x7f0800c3. The id for dirN therefore cannot be computed as a base plus N. Code that maps a
   * number to one of these icons needs an explicit switch or array that lists each field by name.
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
  public static final int ic_black_back = 0x7f0800db;
  /**
   * Each ic_cut_ image is paired with a _pressed field holding the next id, for example 0x7f0800fd
   * and 0x7f0800fe here. The pairing exists only through naming and adjacent values. Code that
   * switches between the normal and pressed image must reference both fields by name.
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
  public static final int ic_home_location_window = 0x7f080127;
  public static final int ic_location_icon = 0x7f080138;
  public static final int ic_modify = 0x7f08013d;
  public static final int ic_msg_item_dot = 0x7f08013e;
  public static final int ic_mtrl_chip_checked_black = 0x7f08013f;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080140;
  public static final int ic_mtrl_chip_close_circle = 0x7f080141;
  public static final int ic_online_car = 0x7f08014d;
  /**
   * The off entry comes before on only because of alphabetical placement. The id order says
   * nothing about which state a view should show first.
   */
  public static final int ic_station_off = 0x7f080177;
  public static final int ic_station_on = 0x7f080178;
  /**
   * The ic_texture_ entries are six separate ids from 0x7f08017d to 0x7f080182. Each suffix is
   * kept exactly as written, and code that selects a texture must name the field for the one it
   * wants.
   */
  public static final int ic_texture_ct = 0x7f08017d;
  public static final int ic_texture_gray = 0x7f08017e;
  public static final int ic_texture_hx = 0x7f08017f;
  public static final int ic_texture_line = 0x7f080180;
  public static final int ic_texture_yd = 0x7f080181;
  public static final int ic_texture_yzyd = 0x7f080182;
  public static final int icon_3_cancel = 0x7f080194;
  public static final int icon_error = 0x7f080195;
  public static final int image_btn_gray_close_icon = 0x7f080196;
  /**
   * These two frames have consecutive ids, 0x7f08019a and 0x7f08019b. Code that cycles through
   * them has to list both fields explicitly, for the same reason as with the dir entries.
   */
  public static final int loading_01 = 0x7f08019a;
  public static final int loading_02 = 0x7f08019b;
  public static final int mtrl_snackbar_background = 0x7f0801a1;
  public static final int mtrl_tabs_default_indicator = 0x7f0801a2;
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
   * The normal and selected entries are adjacent ids, 0x7f0801b6 and 0x7f0801b7. An indicator that
   * swaps between them must name each one; adding one to the normal id happens to work here only
   * because of where the names fall in the alphabet.
   */
  public static final int point_normal = 0x7f0801b6;
  public static final int point_selected = 0x7f0801b7;
  public static final int popup_menu_bg = 0x7f0801b8;
  public static final int red_bg_selector = 0x7f0801ba;
  public static final int remote_selector = 0x7f0801bb;
  public static final int scan_light = 0x7f0801c3;
  public static final int shape_blue_light = 0x7f0801ca;
  public static final int shape_dialog_btn_bg_left = 0x7f0801d1;
  public static final int shape_dialog_btn_bg_right = 0x7f0801d2;
  public static final int shape_message_count = 0x7f0801d3;
  public static final int shape_slide_bg = 0x7f0801de;
  public static final int slide_light = 0x7f0801eb;
  /**
   * The dark and light variants are distinct ids. Code that chooses a variant must branch on its
   * own condition and then name the matching field.
   */
  public static final int tooltip_frame_dark = 0x7f0801f1;
  public static final int tooltip_frame_light = 0x7f0801f2;
  public static final int white_grey_corner_selector = 0x7f0801f7;
  /**
   * This is the highest id in the listing, 0x7f0801f8. Its entry index 0x01f8 is 504 in decimal,
   * far below the 65535 limit of the 16-bit entry field.
   */
  public static final int white_grey_selector = 0x7f0801f8;

  /**
   * The constructor is private and empty, so code outside the class cannot create an instance.
   * Because the class is also final, no subclass can exist, which leaves the static fields as the
   * only usable members.
   */
  private R$drawable() {}
}
