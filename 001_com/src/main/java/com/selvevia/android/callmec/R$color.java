/*
 * Maps each color resource name to the int identifier that Android resolves to that color, through
 * 552 public static final int constants and nothing else. No method runs and no state is shared,
 * so no call order applies. Every field is a compile-time constant, so javac copies the number
 * into each class that reads it rather than loading it from here at run time. Each identifier has
 * the top byte 0x7f, the next byte 0x06 and a low 16 bits that count up one per field from 0x0000
 * to 0x0227, so a field's place in the ASCII-ordered list of names matches its low half. A value
 * here names a resource and is not itself a color, so it must be resolved through the resources
 * system before it is drawn with.
 */
package com.selvevia.android.callmec;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and serves purely as a namespace read as R$color.name. Under the Java rules for constant
 * variables, reading one of these fields does not trigger class initialization, so access runs no
 * code and behaves the same from any thread.
 */
public final class R$color {
    /**
     * First entry, low half 0x0000: its capital C puts it ahead of every lowercase-led name, since
     * 'C' is 0x43 and 'a' is 0x61 in ASCII. It differs from the lowercase color-prefixed names
     * only in the case of its first letter, so the two spellings reach different entries.
     */
    public static final int ColorF3ECE4 = 0x7f060000;
    /**
     * Follows ColorF3ECE4 because after the shared "ColorF" the character 'C' (0x43) is above '3'
     * (0x33); digits sort below uppercase letters, the rule that orders the hex-looking suffixes
     * throughout this list.
     */
    public static final int ColorFCF5FA = 0x7f060001;
    /**
     * WHITE (0x7f060002) and the lowercase white (0x7f06021f) are 0x21d, or 541, entries apart.
     * Java identifiers and resource names are case-sensitive, so writing one when the other is
     * meant compiles cleanly and silently reads a different resource.
     */
    public static final int WHITE = 0x7f060002;
    /**
     * The three uppercase-led names take entries 0x0000 to 0x0002, so the lowercase-led names
     * begin counting here at 3.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060003;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060004;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060005;
    public static final int abc_btn_colored_text_material = 0x7f060006;
    public static final int abc_color_highlight_material = 0x7f060007;
    public static final int abc_hint_foreground_material_dark = 0x7f060008;
    public static final int abc_hint_foreground_material_light = 0x7f060009;
    public static final int abc_input_method_navigation_guard = 0x7f06000a;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000b;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000c;
    public static final int abc_primary_text_material_dark = 0x7f06000d;
    public static final int abc_primary_text_material_light = 0x7f06000e;
    /**
     * abc_search_url_text (0x0f) precedes its _normal, _pressed and _selected variants because a
     * name that is a prefix of a longer one sorts first; the variants then follow in letter order
     * n, p, s.
     */
    public static final int abc_search_url_text = 0x7f06000f;
    public static final int abc_search_url_text_normal = 0x7f060010;
    public static final int abc_search_url_text_pressed = 0x7f060011;
    public static final int abc_search_url_text_selected = 0x7f060012;
    public static final int abc_secondary_text_material_dark = 0x7f060013;
    public static final int abc_secondary_text_material_light = 0x7f060014;
    public static final int abc_tint_btn_checkable = 0x7f060015;
    public static final int abc_tint_default = 0x7f060016;
    public static final int abc_tint_edittext = 0x7f060017;
    public static final int abc_tint_seek_thumb = 0x7f060018;
    public static final int abc_tint_spinner = 0x7f060019;
    public static final int abc_tint_switch_track = 0x7f06001a;
    public static final int accent_material_dark = 0x7f06001b;
    public static final int accent_material_light = 0x7f06001c;
    public static final int advantage_tag_text_color = 0x7f06001d;
    public static final int alarm_f76161 = 0x7f06001e;
    public static final int app_btn_bg = 0x7f06001f;
    public static final int app_btn_bg_enable = 0x7f060020;
    public static final int back_background_color = 0x7f060021;
    public static final int background_floating_material_dark = 0x7f060022;
    public static final int background_floating_material_light = 0x7f060023;
    public static final int background_logistics = 0x7f060024;
    public static final int background_material_dark = 0x7f060025;
    public static final int background_material_light = 0x7f060026;
    public static final int bgColor_overlay = 0x7f060027;
    public static final int bg_color = 0x7f060028;
    /**
     * black, black_text, common_black and font_black are four separate entries (0x29, 0x32, 0xc2
     * and 0x113). A shared word in the name says nothing about whether they resolve to the same
     * color, which this class does not record.
     */
    public static final int black = 0x7f060029;
    public static final int black_222222 = 0x7f06002a;
    public static final int black_242129 = 0x7f06002b;
    /**
     * black_323232 here and gray_323232 (0x7f060126) carry the same suffix under different
     * prefixes, yet they are two entries 0x126 − 0x2c = 0xfa, or 250, apart. Swapping one name for
     * the other changes which resource is read, and nothing here shows whether their values match.
     */
    public static final int black_323232 = 0x7f06002c;
    public static final int black_333333 = 0x7f06002d;
    public static final int black_545454 = 0x7f06002e;
    /**
     * black_565656 likewise has a counterpart gray_565656 at 0x7f06012a, 0x12a − 0x2f = 0xfb, or
     * 251, entries away.
     */
    public static final int black_565656 = 0x7f06002f;
    public static final int black_a2a2a2 = 0x7f060030;
    public static final int black_blue_text_selector = 0x7f060031;
    public static final int black_text = 0x7f060032;
    public static final int black_title_bg = 0x7f060033;
    public static final int blank_666666 = 0x7f060034;
    public static final int blue_1aacf7 = 0x7f060035;
    public static final int blue_59bdf0 = 0x7f060036;
    public static final int blue_light = 0x7f060037;
    public static final int blue_light_575bfc = 0x7f060038;
    public static final int blue_light_deep = 0x7f060039;
    public static final int body_background_color = 0x7f06003a;
    public static final int border_line_light_gray = 0x7f06003b;
    public static final int bright_foreground_disabled_material_dark = 0x7f06003c;
    public static final int bright_foreground_disabled_material_light = 0x7f06003d;
    public static final int bright_foreground_inverse_material_dark = 0x7f06003e;
    public static final int bright_foreground_inverse_material_light = 0x7f06003f;
    public static final int bright_foreground_material_dark = 0x7f060040;
    public static final int bright_foreground_material_light = 0x7f060041;
    public static final int button_material_dark = 0x7f060042;
    public static final int button_material_light = 0x7f060043;
    public static final int call_car_coupon = 0x7f060044;
    public static final int cardview_dark_background = 0x7f060045;
    public static final int cardview_light_background = 0x7f060046;
    public static final int cardview_shadow_end_color = 0x7f060047;
    public static final int cardview_shadow_start_color = 0x7f060048;
    public static final int cc = 0x7f060049;
    public static final int collection_driver_59fdcfcf = 0x7f06004a;
    public static final int collection_driver_fdcfcf = 0x7f06004b;
    /**
     * Opens the color-prefixed run at 0x4c: after "color" the digit '0' (0x30) is below every
     * letter. Names starting "color" come after those starting "coll" because 'o' (0x6f) is above
     * 'l' (0x6c).
     */
    public static final int color008FEB = 0x7f06004c;
    public static final int color0E0E0E = 0x7f06004d;
    public static final int color0F0F0F = 0x7f06004e;
    /**
     * color0F0F0F (0x4e) and color0f0f0f (0x4f) differ only in letter case and sit side by side,
     * since uppercase 'F' (0x46) sorts below lowercase 'f' (0x66). Both compile, so a case typo
     * goes unnoticed and reads the neighbouring entry.
     */
    public static final int color0f0f0f = 0x7f06004f;
    public static final int color10FF8535 = 0x7f060050;
    public static final int color111111 = 0x7f060051;
    public static final int color14FFFFFF = 0x7f060052;
    public static final int color17AA1C = 0x7f060053;
    public static final int color191919 = 0x7f060054;
    public static final int color1A1A1A = 0x7f060055;
    public static final int color1C0B3A = 0x7f060056;
    public static final int color1F1F1F = 0x7f060057;
    public static final int color281744 = 0x7f060058;
    public static final int color2B2B2B = 0x7f060059;
    /**
     * color333333 (0x5a) stands apart from black_333333 (0x2d); the matching suffix lives in the
     * names only, and each name maps to its own identifier.
     */
    public static final int color333333 = 0x7f06005a;
    public static final int color38197A = 0x7f06005b;
    public static final int color3C3C3C = 0x7f06005c;
    public static final int color3D3D3D = 0x7f06005d;
    public static final int color3F3F3F = 0x7f06005e;
    public static final int color40B4B4B4 = 0x7f06005f;
    public static final int color444444 = 0x7f060060;
    public static final int color4990E2 = 0x7f060061;
    public static final int color4A4A4A = 0x7f060062;
    public static final int color4F4F4F = 0x7f060063;
    public static final int color50000000 = 0x7f060064;
    public static final int color515151 = 0x7f060065;
    public static final int color5378AB = 0x7f060066;
    public static final int color55000000 = 0x7f060067;
    public static final int color576F6F6F = 0x7f060068;
    public static final int color577699 = 0x7f060069;
    public static final int color5A5A5A = 0x7f06006a;
    public static final int color5B5B5B = 0x7f06006b;
    public static final int color66000000 = 0x7f06006c;
    public static final int color666666 = 0x7f06006d;
    public static final int color6d6d6d = 0x7f06006e;
    public static final int color727272 = 0x7f06006f;
    public static final int color73FF6602 = 0x7f060070;
    public static final int color787878 = 0x7f060071;
    public static final int color7C7B7B = 0x7f060072;
    public static final int color7F4A90E2 = 0x7f060073;
    public static final int color7F7F7F = 0x7f060074;
    public static final int color80000000 = 0x7f060075;
    public static final int color808080 = 0x7f060076;
    public static final int color818181 = 0x7f060077;
    public static final int color838383 = 0x7f060078;
    public static final int color848484 = 0x7f060079;
    public static final int color89A4C9 = 0x7f06007a;
    public static final int color8C8C8C = 0x7f06007b;
    public static final int color8DBEC4 = 0x7f06007c;
    public static final int color8F8F8F = 0x7f06007d;
    public static final int color959595 = 0x7f06007e;
    public static final int color959FA6 = 0x7f06007f;
    public static final int color969696 = 0x7f060080;
    public static final int color979797 = 0x7f060081;
    public static final int color99000000 = 0x7f060082;
    public static final int color999999 = 0x7f060083;
    public static final int color9EA8EA = 0x7f060084;
    public static final int colorA4A4A4 = 0x7f060085;
    public static final int colorABABAB = 0x7f060086;
    /**
     * colorAccent sits between colorABABAB and colorB0B0B0. Against colorABABAB, the character
     * after "colorA" is 'c' (0x63) versus 'B' (0x42), so colorABABAB comes first. Against
     * colorB0B0B0, 'A' is below 'B', so colorAccent comes before it.
     */
    public static final int colorAccent = 0x7f060087;
    public static final int colorB0B0B0 = 0x7f060088;
    public static final int colorB9B9B9 = 0x7f060089;
    public static final int colorC3C3C3 = 0x7f06008a;
    public static final int colorCC9900 = 0x7f06008b;
    public static final int colorCCCCCC = 0x7f06008c;
    public static final int colorCDCDCD = 0x7f06008d;
    public static final int colorCECECE = 0x7f06008e;
    public static final int colorD0D0D0 = 0x7f06008f;
    public static final int colorD4D4D4 = 0x7f060090;
    public static final int colorD8D8D8 = 0x7f060091;
    public static final int colorD9D9D9 = 0x7f060092;
    public static final int colorDCDCDC = 0x7f060093;
    public static final int colorDDA66F = 0x7f060094;
    public static final int colorDDDDDD = 0x7f060095;
    public static final int colorE1E1E1 = 0x7f060096;
    public static final int colorE3E3EC = 0x7f060097;
    public static final int colorE5E5E5 = 0x7f060098;
    public static final int colorE9E9E9 = 0x7f060099;
    public static final int colorECB408 = 0x7f06009a;
    public static final int colorEDEDEE = 0x7f06009b;
    public static final int colorEECC76 = 0x7f06009c;
    public static final int colorEF0000 = 0x7f06009d;
    public static final int colorEF5F00 = 0x7f06009e;
    public static final int colorF0F0F0 = 0x7f06009f;
    public static final int colorF3F3F3 = 0x7f0600a0;
    public static final int colorF3F3F5 = 0x7f0600a1;
    public static final int colorF4F4F4 = 0x7f0600a2;
    public static final int colorF66100 = 0x7f0600a3;
    public static final int colorF6F5F4 = 0x7f0600a4;
    public static final int colorF6F6F6 = 0x7f0600a5;
    public static final int colorF7F4EA = 0x7f0600a6;
    public static final int colorF7F7F7 = 0x7f0600a7;
    public static final int colorF8F8F8 = 0x7f0600a8;
    public static final int colorFAFAFA = 0x7f0600a9;
    public static final int colorFEDAE4 = 0x7f0600aa;
    public static final int colorFEFBFB = 0x7f0600ab;
    public static final int colorFF1010 = 0x7f0600ac;
    public static final int colorFF1313 = 0x7f0600ad;
    public static final int colorFF3B30 = 0x7f0600ae;
    public static final int colorFF444444 = 0x7f0600af;
    public static final int colorFF4F4F = 0x7f0600b0;
    public static final int colorFF5252 = 0x7f0600b1;
    public static final int colorFF552E = 0x7f0600b2;
    public static final int colorFF6602 = 0x7f0600b3;
    public static final int colorFF8535 = 0x7f0600b4;
    public static final int colorFF8E44 = 0x7f0600b5;
    public static final int colorFFA467 = 0x7f0600b6;
    public static final int colorFFAD44 = 0x7f0600b7;
    public static final int colorFFB63F = 0x7f0600b8;
    public static final int colorFFD571 = 0x7f0600b9;
    public static final int colorFFE89C = 0x7f0600ba;
    /**
     * colorPrimary (0xbb) precedes colorPrimaryDark (0xbc) because it is a prefix of the longer
     * name.
     */
    public static final int colorPrimary = 0x7f0600bb;
    public static final int colorPrimaryDark = 0x7f0600bc;
    /**
     * color_3277FF follows colorPrimaryDark because '_' (0x5F) is above 'P' (0x50) and every other
     * uppercase letter. It still precedes the common_ names because "col" sorts before "com".
     */
    public static final int color_3277FF = 0x7f0600bd;
    public static final int color_E6EEFF = 0x7f0600be;
    public static final int common_bar_bg_color = 0x7f0600bf;
    public static final int common_big_des_text = 0x7f0600c0;
    public static final int common_big_title_text = 0x7f0600c1;
    public static final int common_black = 0x7f0600c2;
    public static final int common_black_bg_color = 0x7f0600c3;
    public static final int common_black_half = 0x7f0600c4;
    public static final int common_bold_des_text = 0x7f0600c5;
    public static final int common_bold_des_text_press = 0x7f0600c6;
    public static final int common_btn_black_text = 0x7f0600c7;
    public static final int common_btn_black_text_press = 0x7f0600c8;
    public static final int common_btn_grey_bg_press = 0x7f0600c9;
    public static final int common_btn_grey_text = 0x7f0600ca;
    public static final int common_btn_red_bg = 0x7f0600cb;
    public static final int common_btn_red_bg_press = 0x7f0600cc;
    public static final int common_btn_red_text = 0x7f0600cd;
    public static final int common_btn_tip_text = 0x7f0600ce;
    public static final int common_btn_white_bg = 0x7f0600cf;
    public static final int common_btn_white_bg_press = 0x7f0600d0;
    public static final int common_btn_white_text = 0x7f0600d1;
    public static final int common_btn_white_text_press = 0x7f0600d2;
    public static final int common_dialog_bg_btn_left = 0x7f0600d3;
    public static final int common_dialog_bg_btn_right = 0x7f0600d4;
    public static final int common_dialog_bg_btn_stroke = 0x7f0600d5;
    public static final int common_dialog_content_text = 0x7f0600d6;
    public static final int common_dialog_text_btn_left = 0x7f0600d7;
    public static final int common_dialog_text_btn_right = 0x7f0600d8;
    public static final int common_dialog_title = 0x7f0600d9;
    public static final int common_edit_hint_text = 0x7f0600da;
    public static final int common_grey_bg_color = 0x7f0600db;
    public static final int common_item_bg = 0x7f0600dc;
    public static final int common_line = 0x7f0600dd;
    public static final int common_list_line = 0x7f0600de;
    public static final int common_notify_bg_color = 0x7f0600df;
    public static final int common_orange_des_text = 0x7f0600e0;
    public static final int common_search_hint = 0x7f0600e1;
    public static final int common_send_locate_text = 0x7f0600e2;
    public static final int common_send_locate_text_press = 0x7f0600e3;
    public static final int common_send_message_text = 0x7f0600e4;
    public static final int common_send_message_text_press = 0x7f0600e5;
    public static final int common_small_des_text = 0x7f0600e6;
    public static final int common_tiny_des_text = 0x7f0600e7;
    public static final int common_title_right_text = 0x7f0600e8;
    public static final int common_title_text = 0x7f0600e9;
    public static final int common_toast_bg_color = 0x7f0600ea;
    public static final int common_white_bg_color = 0x7f0600eb;
    /**
     * The two confirm_select_btn_bg_ names take 0xec and 0xed in that order because '5' (0x35) is
     * below 'f' (0x66) at the first differing character.
     */
    public static final int confirm_select_btn_bg_59dadbe6 = 0x7f0600ec;
    public static final int confirm_select_btn_bg_fff4f5f9 = 0x7f0600ed;
    public static final int contents_text = 0x7f0600ee;
    public static final int coupon_driver_line = 0x7f0600ef;
    public static final int coupon_money = 0x7f0600f0;
    public static final int coupon_page_bg = 0x7f0600f1;
    public static final int crop_background = 0x7f0600f2;
    public static final int crop_blue = 0x7f0600f3;
    public static final int crop_bottom_bar_background = 0x7f0600f4;
    public static final int crop_image_ratio_color = 0x7f0600f5;
    public static final int crop_text_dark_black_color = 0x7f0600f6;
    public static final int customize_crop_edit_color = 0x7f0600f7;
    public static final int customize_crop_title_gray = 0x7f0600f8;
    public static final int dark_hor_divide_line = 0x7f0600f9;
    public static final int dark_hor_divide_line2 = 0x7f0600fa;
    public static final int dark_ver_divide_line = 0x7f0600fb;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600fc;
    public static final int design_default_color_primary = 0x7f0600fd;
    public static final int design_default_color_primary_dark = 0x7f0600fe;
    public static final int design_error = 0x7f0600ff;
    public static final int design_fab_shadow_end_color = 0x7f060100;
    public static final int design_fab_shadow_mid_color = 0x7f060101;
    public static final int design_fab_shadow_start_color = 0x7f060102;
    public static final int design_fab_stroke_end_inner_color = 0x7f060103;
    public static final int design_fab_stroke_end_outer_color = 0x7f060104;
    public static final int design_fab_stroke_top_inner_color = 0x7f060105;
    public static final int design_fab_stroke_top_outer_color = 0x7f060106;
    public static final int design_snackbar_background_color = 0x7f060107;
    public static final int design_tint_password_toggle = 0x7f060108;
    public static final int dim_foreground_disabled_material_dark = 0x7f060109;
    public static final int dim_foreground_disabled_material_light = 0x7f06010a;
    public static final int dim_foreground_material_dark = 0x7f06010b;
    public static final int dim_foreground_material_light = 0x7f06010c;
    public static final int discounted_price = 0x7f06010d;
    public static final int discounted_text = 0x7f06010e;
    public static final int divide_line = 0x7f06010f;
    public static final int encode_view = 0x7f060110;
    public static final int error_color_material_dark = 0x7f060111;
    public static final int error_color_material_light = 0x7f060112;
    public static final int font_black = 0x7f060113;
    public static final int font_blue = 0x7f060114;
    public static final int font_dark_gray = 0x7f060115;
    public static final int font_gray = 0x7f060116;
    public static final int font_hint = 0x7f060117;
    public static final int font_light_gray = 0x7f060118;
    public static final int font_light_hint = 0x7f060119;
    public static final int font_min_title = 0x7f06011a;
    public static final int font_normal = 0x7f06011b;
    public static final int font_orange = 0x7f06011c;
    public static final int font_orange_fc7c49 = 0x7f06011d;
    public static final int font_red = 0x7f06011e;
    public static final int font_tip = 0x7f06011f;
    public static final int font_unselected = 0x7f060120;
    public static final int font_white = 0x7f060121;
    public static final int foreground_material_dark = 0x7f060122;
    public static final int foreground_material_light = 0x7f060123;
    public static final int forget_password = 0x7f060124;
    public static final int gps_tip_bg_color = 0x7f060125;
    public static final int gray_323232 = 0x7f060126;
    public static final int gray_3b3b3b = 0x7f060127;
    public static final int gray_414141 = 0x7f060128;
    public static final int gray_545e73 = 0x7f060129;
    public static final int gray_565656 = 0x7f06012a;
    public static final int gray_59d1d1d1 = 0x7f06012b;
    public static final int gray_59e5e5e5 = 0x7f06012c;
    public static final int gray_5b5b5b = 0x7f06012d;
    public static final int gray_6f7b89 = 0x7f06012e;
    public static final int gray_888888 = 0x7f06012f;
    public static final int gray_8e8eb0 = 0x7f060130;
    public static final int gray_8e8fb3 = 0x7f060131;
    public static final int gray_90f2f2f5 = 0x7f060132;
    public static final int gray_929292 = 0x7f060133;
    public static final int gray_95f2f2f5 = 0x7f060134;
    public static final int gray_999999 = 0x7f060135;
    public static final int gray_9e9e9e = 0x7f060136;
    /**
     * gray_BABABA (0x137) and gray_bababa (0x13a) are case variants three entries apart, with
     * gray_C6C8DB and gray_aaaaaa between them. Every uppercase suffix after "gray_" sorts before
     * every lowercase one, so letter order starts again at the first lowercase suffix.
     */
    public static final int gray_BABABA = 0x7f060137;
    public static final int gray_C6C8DB = 0x7f060138;
    public static final int gray_aaaaaa = 0x7f060139;
    public static final int gray_bababa = 0x7f06013a;
    public static final int gray_c4c4c4 = 0x7f06013b;
    public static final int gray_c7c7c7 = 0x7f06013c;
    /**
     * gray_common sits between gray_c7c7c7 and gray_d1d1d1: after "gray_c", 'o' (0x6f) is above
     * '7' (0x37), and 'c' is below 'd'.
     */
    public static final int gray_common = 0x7f06013d;
    public static final int gray_d1d1d1 = 0x7f06013e;
    public static final int gray_d1d1ea = 0x7f06013f;
    public static final int gray_d1e1ea = 0x7f060140;
    public static final int gray_d2d2d2 = 0x7f060141;
    public static final int gray_dadada = 0x7f060142;
    public static final int gray_dcdcdc = 0x7f060143;
    public static final int gray_dddddd = 0x7f060144;
    public static final int gray_dedeea = 0x7f060145;
    public static final int gray_dedfea = 0x7f060146;
    public static final int gray_e2e3ec = 0x7f060147;
    public static final int gray_e4e5eb = 0x7f060148;
    public static final int gray_e5e5ee = 0x7f060149;
    public static final int gray_e6e6e6 = 0x7f06014a;
    public static final int gray_ededed = 0x7f06014b;
    public static final int gray_f0f0f5 = 0x7f06014c;
    public static final int gray_f1f1f1 = 0x7f06014d;
    public static final int gray_f4f4f4 = 0x7f06014e;
    public static final int gray_f7f7f9 = 0x7f06014f;
    public static final int gray_f9f9f9 = 0x7f060150;
    public static final int gray_f9f9fb = 0x7f060151;
    public static final int gray_fbfbfc = 0x7f060152;
    public static final int gray_ffb3b4cd = 0x7f060153;
    public static final int gray_ffeff0f6 = 0x7f060154;
    public static final int gray_fffdf7 = 0x7f060155;
    /**
     * gray_ffffff is yet another separate entry alongside white, WHITE, layout_white and
     * font_white. Which one a view should use cannot be told from this class, because it stores
     * only identifiers, not colors.
     */
    public static final int gray_ffffff = 0x7f060156;
    public static final int gray_stoke_d7d7d7 = 0x7f060157;
    public static final int green_50bd3e = 0x7f060158;
    public static final int green_5ac962 = 0x7f060159;
    public static final int green_theme = 0x7f06015a;
    public static final int grgray = 0x7f06015b;
    public static final int half_orange = 0x7f06015c;
    public static final int header = 0x7f06015d;
    public static final int help_button_view = 0x7f06015e;
    public static final int help_view = 0x7f06015f;
    public static final int highlighted_text_material_dark = 0x7f060160;
    public static final int highlighted_text_material_light = 0x7f060161;
    public static final int hor_divide_line = 0x7f060162;
    public static final int input_hint_text = 0x7f060163;
    public static final int invalid_coupon_text = 0x7f060164;
    /**
     * layout_grey2 through layout_grey9 run as consecutive entries 0x165 to 0x16c. layout_grey_bg
     * (0x16d) follows them because '_' (0x5F) sorts above the digits '2' to '9' (0x32 to 0x39).
     */
    public static final int layout_grey2 = 0x7f060165;
    public static final int layout_grey3 = 0x7f060166;
    public static final int layout_grey4 = 0x7f060167;
    public static final int layout_grey5 = 0x7f060168;
    public static final int layout_grey6 = 0x7f060169;
    public static final int layout_grey7 = 0x7f06016a;
    public static final int layout_grey8 = 0x7f06016b;
    public static final int layout_grey9 = 0x7f06016c;
    public static final int layout_grey_bg = 0x7f06016d;
    public static final int layout_white = 0x7f06016e;
    public static final int line_bg = 0x7f06016f;
    public static final int line_ededed = 0x7f060170;
    public static final int listener_order_title = 0x7f060171;
    public static final int login_hint_text = 0x7f060172;
    public static final int main_blue = 0x7f060173;
    public static final int main_color_red = 0x7f060174;
    public static final int main_content_color = 0x7f060175;
    public static final int main_gray = 0x7f060176;
    public static final int main_orange = 0x7f060177;
    public static final int material_blue_grey_800 = 0x7f060178;
    public static final int material_blue_grey_900 = 0x7f060179;
    public static final int material_blue_grey_950 = 0x7f06017a;
    public static final int material_deep_teal_200 = 0x7f06017b;
    public static final int material_deep_teal_500 = 0x7f06017c;
    public static final int material_grey_100 = 0x7f06017d;
    public static final int material_grey_300 = 0x7f06017e;
    /**
     * material_grey_50 (0x17f) falls between material_grey_300 and material_grey_600 because names
     * compare character by character, not as numbers: '5' is above '3' and below '6', so 50 lands
     * after 300.
     */
    public static final int material_grey_50 = 0x7f06017f;
    public static final int material_grey_600 = 0x7f060180;
    public static final int material_grey_800 = 0x7f060181;
    public static final int material_grey_850 = 0x7f060182;
    public static final int material_grey_900 = 0x7f060183;
    public static final int menu_tip = 0x7f060184;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060185;
    public static final int mtrl_bottom_nav_item_tint = 0x7f060186;
    public static final int mtrl_btn_bg_color_disabled = 0x7f060187;
    public static final int mtrl_btn_bg_color_selector = 0x7f060188;
    public static final int mtrl_btn_ripple_color = 0x7f060189;
    public static final int mtrl_btn_stroke_color_selector = 0x7f06018a;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f06018b;
    public static final int mtrl_btn_text_color_disabled = 0x7f06018c;
    public static final int mtrl_btn_text_color_selector = 0x7f06018d;
    public static final int mtrl_btn_transparent_bg_color = 0x7f06018e;
    public static final int mtrl_chip_background_color = 0x7f06018f;
    public static final int mtrl_chip_close_icon_tint = 0x7f060190;
    public static final int mtrl_chip_ripple_color = 0x7f060191;
    public static final int mtrl_chip_text_color = 0x7f060192;
    public static final int mtrl_fab_ripple_color = 0x7f060193;
    public static final int mtrl_scrim_color = 0x7f060194;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060195;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060196;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f060197;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060198;
    public static final int mtrl_tabs_ripple_color = 0x7f060199;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06019a;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06019b;
    public static final int mtrl_textinput_disabled_color = 0x7f06019c;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f06019d;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f06019e;
    public static final int my_trip_express_bg = 0x7f06019f;
    public static final int my_trip_special_car_bg = 0x7f0601a0;
    public static final int my_trip_special_car_text = 0x7f0601a1;
    public static final int my_trip_taxi_bg = 0x7f0601a2;
    public static final int my_trip_taxi_text = 0x7f0601a3;
    public static final int notification_action_color_filter = 0x7f0601a4;
    public static final int notification_icon_bg_color = 0x7f0601a5;
    public static final int notification_material_background_media_default_color = 0x7f0601a6;
    public static final int orange = 0x7f0601a7;
    /**
     * Leads the orange_ suffixed run because '5' (0x35) sorts below every letter. orange_fffffdf7,
     * gray_fffdf7 (0x155) and yellow_fffdf7 (0x226) look alike but are three distinct identifiers.
     */
    public static final int orange_59ffd5ad = 0x7f0601a8;
    public static final int orange_bg = 0x7f0601a9;
    public static final int orange_ffdcb2 = 0x7f0601aa;
    public static final int orange_fff8f1 = 0x7f0601ab;
    public static final int orange_fffdfb = 0x7f0601ac;
    public static final int orange_fffffdf7 = 0x7f0601ad;
    public static final int photo_view_background = 0x7f0601ae;
    public static final int pickerview_wheelview_textcolor_center = 0x7f0601af;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f0601b0;
    public static final int pickerview_wheelview_textcolor_out = 0x7f0601b1;
    public static final int possible_result_points = 0x7f0601b2;
    public static final int primary_dark_material_dark = 0x7f0601b3;
    public static final int primary_dark_material_light = 0x7f0601b4;
    public static final int primary_material_dark = 0x7f0601b5;
    public static final int primary_material_light = 0x7f0601b6;
    public static final int primary_text_default_material_dark = 0x7f0601b7;
    public static final int primary_text_default_material_light = 0x7f0601b8;
    public static final int primary_text_disabled_material_dark = 0x7f0601b9;
    public static final int primary_text_disabled_material_light = 0x7f0601ba;
    public static final int purple_theme = 0x7f0601bb;
    public static final int real_name_certification_bg_end = 0x7f0601bc;
    public static final int real_name_certification_bg_start = 0x7f0601bd;
    public static final int real_name_input_bg = 0x7f0601be;
    public static final int real_name_input_bg_stroke = 0x7f0601bf;
    public static final int real_name_note = 0x7f0601c0;
    public static final int recommend_point = 0x7f0601c1;
    /**
     * red (0x1c2) comes before red_990033 (0x1c3) and red_dot because a shorter name that is a
     * prefix of a longer one sorts first. red_990033 precedes red_dot as '9' (0x39) is below 'd'
     * (0x64).
     */
    public static final int red = 0x7f0601c2;
    public static final int red_990033 = 0x7f0601c3;
    public static final int red_dot = 0x7f0601c4;
    public static final int red_f4674b = 0x7f0601c5;
    public static final int red_f75f5f = 0x7f0601c6;
    public static final int red_ff2e31 = 0x7f0601c7;
    public static final int red_ff4747 = 0x7f0601c8;
    public static final int result_image_border = 0x7f0601c9;
    public static final int result_minor_text = 0x7f0601ca;
    public static final int result_points = 0x7f0601cb;
    public static final int result_text = 0x7f0601cc;
    public static final int result_view = 0x7f0601cd;
    public static final int ripple_material_dark = 0x7f0601ce;
    public static final int ripple_material_light = 0x7f0601cf;
    /**
     * route_amble through route_unknown take six consecutive entries, 0x1d0 to 0x1d5.
     * route_unimpeded comes before route_unknown because 'i' is below 'k' after the shared "un".
     */
    public static final int route_amble = 0x7f0601d0;
    public static final int route_congestion = 0x7f0601d1;
    public static final int route_passed = 0x7f0601d2;
    public static final int route_severe_congestion = 0x7f0601d3;
    public static final int route_unimpeded = 0x7f0601d4;
    public static final int route_unknown = 0x7f0601d5;
    public static final int sbc_header_text = 0x7f0601d6;
    public static final int sbc_header_view = 0x7f0601d7;
    public static final int sbc_layout_view = 0x7f0601d8;
    public static final int sbc_list_item = 0x7f0601d9;
    public static final int sbc_page_number_text = 0x7f0601da;
    public static final int sbc_snippet_text = 0x7f0601db;
    public static final int scope_blue = 0x7f0601dc;
    public static final int scope_blue_59 = 0x7f0601dd;
    public static final int second_content_color = 0x7f0601de;
    public static final int secondary_text_default_material_dark = 0x7f0601df;
    public static final int secondary_text_default_material_light = 0x7f0601e0;
    public static final int secondary_text_disabled_material_dark = 0x7f0601e1;
    public static final int secondary_text_disabled_material_light = 0x7f0601e2;
    public static final int select_city_bg = 0x7f0601e3;
    public static final int select_color = 0x7f0601e4;
    public static final int select_time_shade_end = 0x7f0601e5;
    public static final int select_time_shade_start = 0x7f0601e6;
    public static final int send_sms_code = 0x7f0601e7;
    public static final int share_text = 0x7f0601e8;
    public static final int share_to_friends = 0x7f0601e9;
    public static final int share_to_wx = 0x7f0601ea;
    public static final int share_view = 0x7f0601eb;
    public static final int sliding_menu_bg_color = 0x7f0601ec;
    public static final int sliding_menu_text_color = 0x7f0601ed;
    public static final int sliding_menu_user_text_color = 0x7f0601ee;
    /**
     * sound_effect_off (0x1ef) comes before sound_effect_on (0x1f0) because after the shared "o",
     * 'f' (0x66) is below 'n' (0x6e).
     */
    public static final int sound_effect_off = 0x7f0601ef;
    public static final int sound_effect_on = 0x7f0601f0;
    public static final int split_line_color = 0x7f0601f1;
    public static final int star = 0x7f0601f2;
    public static final int star_bg = 0x7f0601f3;
    public static final int status_text = 0x7f0601f4;
    public static final int status_view = 0x7f0601f5;
    public static final int switch_thumb_disabled_material_dark = 0x7f0601f6;
    public static final int switch_thumb_disabled_material_light = 0x7f0601f7;
    public static final int switch_thumb_material_dark = 0x7f0601f8;
    public static final int switch_thumb_material_light = 0x7f0601f9;
    public static final int switch_thumb_normal_material_dark = 0x7f0601fa;
    public static final int switch_thumb_normal_material_light = 0x7f0601fb;
    public static final int tab_normal_color = 0x7f0601fc;
    public static final int tab_selected = 0x7f0601fd;
    public static final int text1_color = 0x7f0601fe;
    public static final int third_content_color = 0x7f0601ff;
    public static final int ticket_express = 0x7f060200;
    public static final int ticket_general = 0x7f060201;
    public static final int ticket_special = 0x7f060202;
    public static final int title_bar_bg_color = 0x7f060203;
    public static final int tooltip_background_dark = 0x7f060204;
    public static final int tooltip_background_light = 0x7f060205;
    public static final int top_bar_title_color = 0x7f060206;
    public static final int trans_black = 0x7f060207;
    /**
     * translucent, transparence and transparent are three adjacent entries, 0x208 to 0x20a, whose
     * names differ by a few letters. The compiler accepts each, so a mistyped choice reads a
     * neighbouring resource without any error.
     */
    public static final int translucent = 0x7f060208;
    public static final int transparence = 0x7f060209;
    public static final int transparent = 0x7f06020a;
    /**
     * The transparent_ suffixes order by character, so "0a", "0f", "10", "30", "50" and "95" run
     * from 0x20b to 0x210 as strings, not as a numeric sequence. transparent_black_percent_60
     * comes last at 0x211 because 'b' (0x62) is above every digit.
     */
    public static final int transparent_0a = 0x7f06020b;
    public static final int transparent_0f = 0x7f06020c;
    public static final int transparent_10 = 0x7f06020d;
    public static final int transparent_30 = 0x7f06020e;
    public static final int transparent_50 = 0x7f06020f;
    public static final int transparent_95 = 0x7f060210;
    public static final int transparent_black_percent_60 = 0x7f060211;
    public static final int trip_during_orange = 0x7f060212;
    public static final int usage_rules = 0x7f060213;
    public static final int user_profile_bg = 0x7f060214;
    public static final int ver_divide_line = 0x7f060215;
    public static final int verified_bg = 0x7f060216;
    public static final int viewfinder_frame = 0x7f060217;
    public static final int viewfinder_laser = 0x7f060218;
    public static final int viewfinder_mask = 0x7f060219;
    public static final int virtual_number_change_bg_f8f8f8 = 0x7f06021a;
    public static final int voice_code = 0x7f06021b;
    public static final int waiting_driver = 0x7f06021c;
    public static final int want_to_ask_a_friend = 0x7f06021d;
    public static final int want_to_ask_a_friend_bg = 0x7f06021e;
    /**
     * Entry 0x21f is 543 counted from 0, making this the 544th field. Because the int is an
     * identifier, handing it straight to a method that takes a packed ARGB color, such as
     * View.setBackgroundColor, would read 0x7f as the alpha byte and paint a half-transparent
     * color rather than the resource's color. It must be resolved through the resources system
     * first.
     */
    public static final int white = 0x7f06021f;
    public static final int white_f3f6f7 = 0x7f060220;
    public static final int wifi_tip = 0x7f060221;
    public static final int yellow_edb818 = 0x7f060222;
    public static final int yellow_ff9732 = 0x7f060223;
    public static final int yellow_ffcb6f = 0x7f060224;
    public static final int yellow_ffd5ad = 0x7f060225;
    public static final int yellow_fffdf7 = 0x7f060226;
    /**
     * The last field, 0x227 = 551, brings the count to 552 fields over 0x0000 to 0x0227, one per
     * step. Since javac inlines these constants, classes compiled against an earlier copy of this
     * file keep their old numbers until they are recompiled, so this file and its readers must be
     * rebuilt together.
     */
    public static final int yellow_orange = 0x7f060227;
    /**
     * The private, empty constructor stops anyone from creating an instance; an instance would
     * carry no state anyway, because every member is static.
     */
    private R$color() {
    }
}
