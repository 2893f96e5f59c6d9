/*
 * Gives names to int identifiers as public static final fields of a final class that cannot be
 * instantiated, so other code can refer to an element by name instead of by number. The fields
 * come in two kinds. A field given its value in its declaration is a compile-time constant, and
 * javac copies that literal into every class that reads it. A blank final gets its value in the
 * static initializer at the end of the class and is read from this class at run time. No code in
 * the class reads or changes a value after class initialization.
 */
package com.evriza.platform;

/**
 * The class is final and its only constructor is private, so it acts purely as a namespace:
 * callers write R$id.name and cannot subclass it or create an instance of it.
 */
public final class R$id {
    /**
     * action0 is a constant variable. A reader such as a switch case on R$id.action0 compiles to
     * the literal 2131296265, so a new number here reaches already compiled readers only after
     * they are rebuilt.
     */
    public static final int action0 = 2131296265;
    public static final int action_bar = 2131296266;
    public static final int action_bar_activity_content = 2131296267;
    public static final int action_bar_container = 2131296268;
    public static final int action_bar_root = 2131296269;
    public static final int action_bar_spinner = 2131296270;
    public static final int action_bar_subtitle = 2131296271;
    public static final int action_bar_title = 2131296272;
    public static final int action_container = 2131296273;
    public static final int action_context_bar = 2131296274;
    public static final int action_divider = 2131296275;
    public static final int action_image = 2131296276;
    public static final int action_menu_divider = 2131296277;
    public static final int action_menu_presenter = 2131296278;
    public static final int action_mode_bar = 2131296279;
    public static final int action_mode_bar_stub = 2131296280;
    public static final int action_mode_close_button = 2131296281;
    public static final int action_text = 2131296282;
    /**
     * Values do not step by one. action_text is 2131296282 and actions is 2131296284, so no
     * identifier may be computed from another by adding an offset.
     */
    public static final int actions = 2131296284;
    public static final int activity_chooser_view_content = 2131296285;
    public static final int add = 2131296287;
    public static final int alertTitle = 2131296297;
    public static final int always = 2131296301;
    public static final int async = 2131296307;
    public static final int auto = 2131296308;
    public static final int auto_focus = 2131296309;
    /**
     * base_content and every other field declared without a value are blank finals. Each must be
     * assigned exactly once in the static block, and the compiler rejects the class if one is left
     * unassigned or assigned twice. They are not constant expressions, so none of them can appear
     * as a switch case label or an annotation value.
     */
    public static final int base_content;
    public static final int base_failed;
    public static final int base_fragment_container;
    public static final int base_fragment_empty;
    public static final int base_fragment_failed;
    public static final int base_layout;
    /**
     * Inline and blank fields are interleaved in alphabetical name order. beginning (2131296324)
     * follows base_layout, whose value 2131296320 is set in the static block, so a field's kind
     * cannot be told from its position.
     */
    public static final int beginning = 2131296324;
    public static final int blocking = 2131296326;
    public static final int both = 2131296328;
    public static final int bottom = 2131296329;
    /**
     * bottom_container receives 2131296331 only when R$id is initialized, and the first read of it
     * triggers that initialization. Reading an inline constant such as bottom (2131296329) does
     * not, because the literal is already inside the reader.
     */
    public static final int bottom_container;
    public static final int bottom_divider;
    public static final int bottom_tool_bar;
    public static final int btn_divider;
    public static final int buttom_content;
    public static final int buttom_tab_content;
    public static final int buttonPanel = 2131296340;
    /**
     * cancel is 2131296343 and cancel_action is 2131296345, another gap showing that the numbers
     * are only labels and carry no ordering a caller may rely on.
     */
    public static final int cancel = 2131296343;
    public static final int cancel_action = 2131296345;
    public static final int center = 2131296364;
    /**
     * check_tip, checkarea and checkbox get the consecutive values 2131296374 to 2131296376 in the
     * static block, so code in other classes that compares against them must read the fields
     * rather than copy the numbers.
     */
    public static final int check_tip;
    public static final int checkarea;
    public static final int checkbox;
    public static final int choice = 2131296378;
    public static final int chronometer = 2131296381;
    /**
     * circle_left and circle_right are blank finals set to 2131296382 and 2131296383. chronometer,
     * declared just above as an inline constant, holds 2131296381, so the two kinds share one
     * number sequence.
     */
    public static final int circle_left;
    public static final int circle_right;
    public static final int close_dialog;
    public static final int collapseActionView = 2131296395;
    public static final int confirm_know;
    public static final int container;
    public static final int content;
    public static final int contentPanel = 2131296419;
    public static final int content_dialog;
    /**
     * content_list is inline with 2131296422, while its neighbours content_dialog (2131296421) and
     * content_tv (2131296424) are blank finals. A switch may therefore use content_list as a case
     * label but not those two.
     */
    public static final int content_list = 2131296422;
    public static final int content_tv;
    public static final int coordinator = 2131296425;
    public static final int cropImg = 2131296437;
    public static final int crop_buttom_content = 2131296438;
    public static final int crop_mode;
    public static final int crop_ratio_result;
    public static final int crop_switcher;
    public static final int crop_view;
    public static final int cropsize_edit_height;
    public static final int cropsize_edit_width;
    public static final int cropsize_edit_width_layout = 2131296445;
    public static final int custom = 2131296448;
    public static final int customPanel = 2131296449;
    public static final int custom_ll;
    public static final int custom_ratio;
    public static final int custom_ratio_icon;
    public static final int custom_ratio_text;
    public static final int custom_toast_View = 2131296454;
    /**
     * From daypicker_cancle through daypicker_year, every field is an inline constant, holding
     * 2131296458 to 2131296464 in declaration order.
     */
    public static final int daypicker_cancle = 2131296458;
    public static final int daypicker_day = 2131296459;
    public static final int daypicker_hour = 2131296460;
    public static final int daypicker_minute = 2131296461;
    public static final int daypicker_month = 2131296462;
    public static final int daypicker_ok = 2131296463;
    public static final int daypicker_year = 2131296464;
    public static final int decode = 2131296465;
    public static final int decode_failed = 2131296466;
    public static final int decode_succeeded = 2131296467;
    public static final int decor_content_parent = 2131296468;
    public static final int default_activity_button = 2131296469;
    /**
     * delete is a blank final set to 2131296470, between default_activity_button (2131296469) and
     * des1 (2131296471). Here the numbers keep the alphabetical order even though the two kinds
     * are assigned in different places.
     */
    public static final int delete;
    public static final int des1 = 2131296471;
    public static final int des2 = 2131296472;
    public static final int des3 = 2131296473;
    public static final int design_bottom_sheet = 2131296479;
    public static final int design_menu_item_action_area = 2131296480;
    public static final int design_menu_item_action_area_stub = 2131296481;
    public static final int design_menu_item_text = 2131296482;
    public static final int design_navigation_view = 2131296483;
    /**
     * Every field from dialog_btn_content to dialog_with_title is a blank final. Their values run
     * from 2131296484 to 2131296496 in the static block, with 2131296490 not used by any of them.
     */
    public static final int dialog_btn_content;
    public static final int dialog_cancel;
    public static final int dialog_content_sl;
    public static final int dialog_item_image;
    public static final int dialog_item_text;
    public static final int dialog_list;
    public static final int dialog_msg;
    public static final int dialog_msg_no_title;
    public static final int dialog_ok;
    public static final int dialog_title;
    public static final int dialog_top;
    public static final int dialog_with_title;
    public static final int disableHome = 2131296499;
    public static final int dismiss = 2131296503;
    public static final int divide_line;
    public static final int drag_image_viewer = 2131296507;
    public static final int edit_height_text = 2131296524;
    public static final int edit_query = 2131296525;
    public static final int edit_width_text = 2131296526;
    public static final int empty_icon;
    public static final int empty_tip;
    public static final int empty_title;
    public static final int encode_failed = 2131296533;
    public static final int encode_succeeded = 2131296534;
    public static final int end = 2131296535;
    public static final int end_padder = 2131296540;
    public static final int enhance_crop;
    public static final int expand_activities_button = 2131296564;
    public static final int expanded_menu = 2131296565;
    public static final int failed_reflesh;
    public static final int fill = 2131296583;
    public static final int filled = 2131296586;
    public static final int fixed = 2131296587;
    public static final int fl_inner;
    /**
     * fl_zxing_container is an inline constant (2131296589), while fl_inner just above is a blank
     * final set to 2131296588.
     */
    public static final int fl_zxing_container = 2131296589;
    public static final int forever = 2131296601;
    /**
     * four_three_ratio and its _icon and _text companions are consecutive blank finals, 2131296603
     * to 2131296605. custom_ratio (2131296451 to 2131296453), one_one_ratio (2131296905 to
     * 2131296907), sixteen_nine_ratio (2131297127 to 2131297129), three_two_ratio (2131297202 to
     * 2131297204) and unspecified_ratio (2131297358 to 2131297360) repeat that same triple
     * pattern.
     */
    public static final int four_three_ratio;
    public static final int four_three_ratio_icon;
    public static final int four_three_ratio_text;
    public static final int fullscreen = 2131296607;
    public static final int ghost_view = 2131296670;
    public static final int gridview;
    public static final int group_divider = 2131296676;
    public static final int head;
    public static final int header;
    public static final int header_content;
    public static final int header_tip;
    public static final int home = 2131296690;
    public static final int homeAsUp = 2131296691;
    public static final int icon = 2131296705;
    public static final int icon_group = 2131296707;
    public static final int ifRoom = 2131296712;
    public static final int image = 2131296713;
    public static final int image_chooser_dialog_cancel;
    public static final int image_pager_points = 2131296719;
    public static final int image_view_pager = 2131296721;
    public static final int image_viewer_container = 2131296722;
    public static final int img_view;
    public static final int info = 2131296728;
    public static final int invisible = 2131296741;
    public static final int italic = 2131296745;
    public static final int item_touch_helper_previous_elevation = 2131296748;
    public static final int iv_slide;
    public static final int labeled = 2131296768;
    public static final int largeLabel = 2131296769;
    public static final int launch_product_query = 2131296770;
    public static final int left = 2131296772;
    public static final int left_btn;
    public static final int left_image;
    public static final int left_text;
    public static final int left_view;
    public static final int line1 = 2131296782;
    public static final int line3 = 2131296783;
    public static final int line_title;
    public static final int listMode = 2131296791;
    public static final int listView = 2131296792;
    public static final int list_container = 2131296793;
    public static final int list_item = 2131296794;
    public static final int list_message;
    public static final int lock_crop_ratio;
    public static final int margin = 2131296839;
    public static final int masked = 2131296844;
    public static final int media_actions = 2131296845;
    /**
     * message is a blank final (2131296846), while middle, declared after it, is inline with
     * 2131296848.
     */
    public static final int message;
    public static final int middle = 2131296848;
    public static final int middle_des = 2131296849;
    public static final int middle_image;
    public static final int middle_title;
    public static final int middle_txt;
    public static final int mini = 2131296854;
    public static final int msg_tv;
    public static final int mtrl_child_content_container = 2131296861;
    public static final int mtrl_internal_children_alpha_tag = 2131296862;
    public static final int multiply = 2131296863;
    public static final int navigation_header_container = 2131296876;
    public static final int never = 2131296877;
    public static final int none = 2131296883;
    public static final int normal = 2131296884;
    public static final int notification_background = 2131296886;
    public static final int notification_main_column = 2131296887;
    public static final int notification_main_column_container = 2131296888;
    public static final int one_one_ratio;
    public static final int one_one_ratio_icon;
    public static final int one_one_ratio_text;
    public static final int outline = 2131296930;
    public static final int page_top;
    public static final int parallax = 2131296935;
    public static final int parentPanel = 2131296937;
    public static final int parent_content;
    public static final int parent_matrix = 2131296939;
    public static final int pin = 2131296978;
    public static final int point_view = 2131296984;
    public static final int pop_tip;
    public static final int popup_view_content = 2131296986;
    public static final int preview_view = 2131296992;
    /**
     * progress_bar is a blank final (2131297003), while progress_circular and progress_horizontal
     * are inline (2131297004 and 2131297005), so only the latter two can be switch case labels.
     */
    public static final int progress_bar;
    public static final int progress_circular = 2131297004;
    public static final int progress_horizontal = 2131297005;
    public static final int progress_txt;
    /**
     * The five pull_to_refresh_ fields are blank finals holding the consecutive values 2131297017
     * to 2131297021.
     */
    public static final int pull_to_refresh_image;
    public static final int pull_to_refresh_list;
    public static final int pull_to_refresh_progress;
    public static final int pull_to_refresh_sub_text;
    public static final int pull_to_refresh_text;
    public static final int quit = 2131297022;
    public static final int radio = 2131297023;
    public static final int restart_preview = 2131297039;
    public static final int return_scan_result = 2131297040;
    public static final int reveal = 2131297041;
    public static final int right = 2131297042;
    public static final int right_btn;
    public static final int right_icon = 2131297044;
    public static final int right_image;
    public static final int right_side = 2131297046;
    public static final int right_text;
    public static final int right_view;
    public static final int rl = 2131297049;
    public static final int rl_root = 2131297057;
    public static final int rl_slide;
    public static final int rotate;
    public static final int save;
    public static final int save_image_matrix = 2131297066;
    public static final int save_non_transition_alpha = 2131297067;
    public static final int save_scale_type = 2131297068;
    public static final int screen = 2131297069;
    public static final int scrollIndicatorDown = 2131297071;
    public static final int scrollIndicatorUp = 2131297072;
    public static final int scrollView = 2131297073;
    public static final int scrollable = 2131297074;
    public static final int scrollview1;
    public static final int search_badge = 2131297077;
    public static final int search_bar = 2131297078;
    public static final int search_book_contents_failed = 2131297079;
    public static final int search_book_contents_succeeded = 2131297080;
    public static final int search_button = 2131297081;
    public static final int search_close_btn = 2131297082;
    public static final int search_edit_frame = 2131297083;
    public static final int search_go_btn = 2131297084;
    public static final int search_mag_icon = 2131297085;
    public static final int search_plate = 2131297086;
    public static final int search_src_text = 2131297087;
    public static final int search_voice_btn = 2131297088;
    public static final int select_dialog_listview = 2131297095;
    public static final int select_pic;
    public static final int select_top;
    public static final int selected = 2131297103;
    public static final int selected_view;
    public static final int shortcut = 2131297120;
    public static final int showCustom = 2131297121;
    public static final int showHome = 2131297122;
    public static final int showTitle = 2131297123;
    public static final int simple_crop;
    public static final int sixteen_nine_ratio;
    public static final int sixteen_nine_ratio_icon;
    public static final int sixteen_nine_ratio_text;
    public static final int slidingmenumain = 2131297130;
    public static final int smallLabel = 2131297131;
    public static final int snackbar_action = 2131297136;
    public static final int snackbar_text = 2131297137;
    public static final int space = 2131297142;
    public static final int space_holder;
    public static final int spacer = 2131297144;
    public static final int split_action_bar = 2131297145;
    public static final int src_atop = 2131297148;
    public static final int src_in = 2131297149;
    public static final int src_over = 2131297150;
    public static final int start = 2131297152;
    public static final int status_bar_latest_event_content = 2131297158;
    public static final int status_bar_view;
    public static final int stretch = 2131297161;
    public static final int submenuarrow = 2131297162;
    public static final int submit_area = 2131297163;
    /**
     * swipe_back and swipe_front are blank finals (2131297164 and 2131297165), next to the inline
     * tabMode at 2131297167.
     */
    public static final int swipe_back;
    public static final int swipe_front;
    public static final int tabMode = 2131297167;
    public static final int tab_content_view_pager;
    public static final int tab_item_line = 2131297170;
    public static final int tab_item_text = 2131297171;
    public static final int tab_scroll_img;
    public static final int tag_transition_group = 2131297175;
    public static final int tag_unhandled_key_event_manager = 2131297176;
    public static final int tag_unhandled_key_listeners = 2131297177;
    public static final int text = 2131297180;
    public static final int text2 = 2131297181;
    public static final int textSpacerNoButtons = 2131297189;
    public static final int textSpacerNoTitle = 2131297190;
    public static final int text_input_password_toggle = 2131297196;
    public static final int textinput_counter = 2131297197;
    public static final int textinput_error = 2131297198;
    public static final int textinput_helper_text = 2131297199;
    public static final int three_two_ratio;
    public static final int three_two_ratio_icon;
    public static final int three_two_ratio_text;
    public static final int time = 2131297208;
    /**
     * title is a blank final (2131297214), but title1 and title2 are inline constants (2131297215
     * and 2131297216). Fields with similar names can still differ in kind, and therefore in
     * whether a switch can use them.
     */
    public static final int title;
    public static final int title1 = 2131297215;
    public static final int title2 = 2131297216;
    public static final int titleDividerNoCustom = 2131297217;
    public static final int title_count;
    public static final int title_item_text;
    public static final int title_template = 2131297222;
    public static final int toast_content;
    public static final int toast_img;
    public static final int top = 2131297228;
    public static final int top_container;
    public static final int top_divider;
    public static final int top_divider_line = 2131297232;
    public static final int top_fixed_content;
    public static final int top_tab_content;
    /**
     * topPanel holds 2131297229, which is lower than top_divider_line (2131297232) declared above
     * it. Declaration order is not numeric order, so a search that assumes ascending values over
     * the declarations would give wrong results.
     */
    public static final int topPanel = 2131297229;
    public static final int touch_outside = 2131297243;
    public static final int transition_current_scene = 2131297244;
    public static final int transition_layout_save = 2131297245;
    public static final int transition_position = 2131297246;
    public static final int transition_scene_layoutid_cache = 2131297247;
    public static final int transition_transform = 2131297248;
    public static final int tv_hint;
    public static final int txView = 2131297350;
    public static final int txt_content;
    public static final int uniform = 2131297354;
    public static final int unlabeled = 2131297357;
    public static final int unspecified_ratio;
    public static final int unspecified_ratio_icon;
    public static final int unspecified_ratio_text;
    public static final int up = 2131297361;
    public static final int useLogo = 2131297364;
    public static final int view_offset_helper = 2131297379;
    public static final int view_pager = 2131297380;
    public static final int viewfinder_view = 2131297381;
    public static final int visible = 2131297382;
    /**
     * webview is a blank final set to 2131297392, while withText and wrap_content after it are
     * inline (2131297395 and 2131297397).
     */
    public static final int webview;
    public static final int withText = 2131297395;
    public static final int wrap_content = 2131297397;
    /**
     * xxxxxx and year_name are the last blank finals. Their assignments, 2131297403 and
     * 2131297404, close the static block and are the largest values in this class.
     */
    public static final int xxxxxx;
    public static final int year_name;

    // Assigned here rather than inline so these ids are not compile-time constants
    static {
        // The static block runs once, when R$id is first initialized, so every blank final has its
        // value before any reader can see it. The assignments follow declaration order, but only
        // the rule that each blank field is set exactly once is required.
        base_content = 2131296314;
        base_failed = 2131296315;
        base_fragment_container = 2131296316;
        base_fragment_empty = 2131296317;
        base_fragment_failed = 2131296318;
        base_layout = 2131296320;
        bottom_container = 2131296331;
        bottom_divider = 2131296332;
        bottom_tool_bar = 2131296334;
        btn_divider = 2131296336;
        buttom_content = 2131296338;
        buttom_tab_content = 2131296339;
        check_tip = 2131296374;
        checkarea = 2131296375;
        checkbox = 2131296376;
        circle_left = 2131296382;
        circle_right = 2131296383;
        close_dialog = 2131296389;
        confirm_know = 2131296411;
        container = 2131296417;
        content = 2131296418;
        content_dialog = 2131296421;
        content_tv = 2131296424;
        crop_mode = 2131296439;
        crop_ratio_result = 2131296440;
        crop_switcher = 2131296441;
        crop_view = 2131296442;
        cropsize_edit_height = 2131296443;
        cropsize_edit_width = 2131296444;
        custom_ll = 2131296450;
        custom_ratio = 2131296451;
        custom_ratio_icon = 2131296452;
        custom_ratio_text = 2131296453;
        delete = 2131296470;
        dialog_btn_content = 2131296484;
        dialog_cancel = 2131296485;
        dialog_content_sl = 2131296486;
        dialog_item_image = 2131296487;
        dialog_item_text = 2131296488;
        dialog_list = 2131296489;
        dialog_msg = 2131296491;
        dialog_msg_no_title = 2131296492;
        dialog_ok = 2131296493;
        dialog_title = 2131296494;
        dialog_top = 2131296495;
        dialog_with_title = 2131296496;
        divide_line = 2131296505;
        empty_icon = 2131296529;
        empty_tip = 2131296530;
        empty_title = 2131296531;
        enhance_crop = 2131296541;
        failed_reflesh = 2131296577;
        fl_inner = 2131296588;
        four_three_ratio = 2131296603;
        four_three_ratio_icon = 2131296604;
        four_three_ratio_text = 2131296605;
        gridview = 2131296675;
        head = 2131296678;
        header = 2131296680;
        header_content = 2131296681;
        header_tip = 2131296683;
        image_chooser_dialog_cancel = 2131296714;
        img_view = 2131296725;
        iv_slide = 2131296764;
        left_btn = 2131296773;
        left_image = 2131296774;
        left_text = 2131296776;
        left_view = 2131296777;
        line_title = 2131296786;
        list_message = 2131296795;
        lock_crop_ratio = 2131296830;
        message = 2131296846;
        middle_image = 2131296850;
        middle_title = 2131296852;
        middle_txt = 2131296853;
        msg_tv = 2131296860;
        one_one_ratio = 2131296905;
        one_one_ratio_icon = 2131296906;
        one_one_ratio_text = 2131296907;
        page_top = 2131296933;
        parent_content = 2131296938;
        pop_tip = 2131296985;
        progress_bar = 2131297003;
        progress_txt = 2131297006;
        pull_to_refresh_image = 2131297017;
        pull_to_refresh_list = 2131297018;
        pull_to_refresh_progress = 2131297019;
        pull_to_refresh_sub_text = 2131297020;
        pull_to_refresh_text = 2131297021;
        right_btn = 2131297043;
        right_image = 2131297045;
        right_text = 2131297047;
        right_view = 2131297048;
        rl_slide = 2131297059;
        rotate = 2131297063;
        save = 2131297065;
        scrollview1 = 2131297076;
        select_pic = 2131297097;
        select_top = 2131297100;
        selected_view = 2131297104;
        simple_crop = 2131297126;
        sixteen_nine_ratio = 2131297127;
        sixteen_nine_ratio_icon = 2131297128;
        sixteen_nine_ratio_text = 2131297129;
        space_holder = 2131297143;
        status_bar_view = 2131297159;
        swipe_back = 2131297164;
        swipe_front = 2131297165;
        tab_content_view_pager = 2131297169;
        tab_scroll_img = 2131297172;
        three_two_ratio = 2131297202;
        three_two_ratio_icon = 2131297203;
        three_two_ratio_text = 2131297204;
        // title is assigned here, between three_two_ratio_text (2131297204) and title_count
        // (2131297218). The inline title1 and title2 fill numbers between them.
        title = 2131297214;
        title_count = 2131297218;
        title_item_text = 2131297220;
        toast_content = 2131297226;
        toast_img = 2131297227;
        top_container = 2131297230;
        top_divider = 2131297231;
        top_fixed_content = 2131297233;
        top_tab_content = 2131297237;
        tv_hint = 2131297291;
        txt_content = 2131297351;
        unspecified_ratio = 2131297358;
        unspecified_ratio_icon = 2131297359;
        unspecified_ratio_text = 2131297360;
        webview = 2131297392;
        xxxxxx = 2131297403;
        year_name = 2131297404;
    }

    /**
     * Nothing in the class calls this constructor, so every use of R$id goes through its static
     * fields.
     */
    private R$id() {
    }
}
