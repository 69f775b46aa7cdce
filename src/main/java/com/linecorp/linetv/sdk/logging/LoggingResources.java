/*
 * Holds two tables of named int constants, one grouped as string ids and one as view ids, with no
 * methods and no instance state. Most fields get a literal in their declaration and so are
 * compile-time constants. A few are blank finals set once in a static block, which makes them
 * ordinary field reads at run time. Within each table the values rise strictly down the list, so
 * no two names in one table share a value.
 */
package com.linecorp.linetv.sdk.logging;

/**
 * Groups both tables under one outer name, so callers write LoggingResources.StringIds.x or
 * LoggingResources.ViewIds.x. That qualifier matters because several names, such as band_width,
 * networkType, seek_buffer_time and play_buffer_time, appear in both tables with different values.
 */
public final class LoggingResources {
    /**
     * String id table whose values all fall between 2131820892 and 2131821153. That whole range
     * lies above the view table's highest value, 2131363518, so any value from here can be told
     * apart from a ViewIds value by size alone.
     */
    public static final class StringIds {
        /**
         * Initialized with a literal, so this is a compile-time constant: other classes that read
         * it get 2131820892 copied into their own code when they are compiled. Editing the literal
         * later reaches them only once they are recompiled, and the same holds for every other
         * field declared with a literal in both tables.
         */
        public static final int abc_action_bar_home_description = 2131820892;
        public static final int abc_action_bar_up_description = 2131820893;
        public static final int abc_action_menu_overflow_description = 2131820894;
        public static final int abc_action_mode_done = 2131820895;
        public static final int abc_activity_chooser_view_see_all = 2131820896;
        public static final int abc_activitychooserview_choose_application = 2131820897;
        public static final int abc_capital_off = 2131820898;
        public static final int abc_capital_on = 2131820899;
        public static final int abc_menu_alt_shortcut_label = 2131820900;
        public static final int abc_menu_ctrl_shortcut_label = 2131820901;
        public static final int abc_menu_delete_shortcut_label = 2131820902;
        public static final int abc_menu_enter_shortcut_label = 2131820903;
        public static final int abc_menu_function_shortcut_label = 2131820904;
        public static final int abc_menu_meta_shortcut_label = 2131820905;
        public static final int abc_menu_shift_shortcut_label = 2131820906;
        public static final int abc_menu_space_shortcut_label = 2131820907;
        public static final int abc_menu_sym_shortcut_label = 2131820908;
        public static final int abc_prepend_shortcut_label = 2131820909;
        public static final int abc_search_hint = 2131820910;
        public static final int abc_searchview_description_clear = 2131820911;
        public static final int abc_searchview_description_query = 2131820912;
        public static final int abc_searchview_description_search = 2131820913;
        public static final int abc_searchview_description_submit = 2131820914;
        public static final int abc_searchview_description_voice = 2131820915;
        public static final int abc_shareactionprovider_share_with = 2131820916;
        public static final int abc_shareactionprovider_share_with_application = 2131820917;
        public static final int abc_toolbar_collapse_description = 2131820918;
        /**
         * Values step by one from 2131820892 up to this 2131820919, then jump to 2131820923 on the
         * next line; the skipped values belong to no name in this table.
         */
        public static final int apiLoadingTime = 2131820919;
        public static final int appbar_scrolling_view_behavior = 2131820923;
        /**
         * Blank final with no initializer, so Java requires the static block below to assign it
         * exactly once. Because it is not a constant variable, other classes read its value at run
         * time instead of copying it in, and it cannot serve as a case label in a switch.
         */
        public static final int band_width;
        public static final int bandwidth_title = 2131820925;
        public static final int bottom_sheet_behavior = 2131820932;
        public static final int character_counter_content_description = 2131820979;
        public static final int character_counter_pattern = 2131820980;
        public static final int common_google_play_services_unknown_issue = 2131821015;
        /**
         * Another blank final; its value 2131821025, set in the static block, sits just below
         * contents_info at 2131821026 and keeps the table in ascending order.
         */
        public static final int contentType;
        public static final int contents_info = 2131821026;
        public static final int contents_title = 2131821027;
        public static final int fab_transformation_scrim_behavior = 2131821038;
        public static final int fab_transformation_sheet_behavior = 2131821039;
        public static final int hide_bottom_view_on_scroll_behavior = 2131821053;
        public static final int initalLoadingTime = 2131821055;
        public static final int inital_max = 2131821056;
        public static final int location_title = 2131821096;
        public static final int location_title_desc = 2131821097;
        public static final int mtrl_chip_close_icon_content_description = 2131821126;
        /**
         * Same name as ViewIds.networkType but a different value: 2131821127 here, 2131363200
         * there. After static-importing the members of both tables, a bare reference to
         * networkType would not compile because it is ambiguous.
         */
        public static final int networkType = 2131821127;
        public static final int network_info = 2131821128;
        public static final int password_toggle_content_description = 2131821130;
        public static final int path_password_eye = 2131821131;
        public static final int path_password_eye_mask_strike_through = 2131821132;
        public static final int path_password_eye_mask_visible = 2131821133;
        public static final int path_password_strike_through = 2131821134;
        public static final int playBufferingCount = 2131821135;
        public static final int play_buffer_time = 2131821136;
        public static final int play_content_title = 2131821137;
        public static final int play_info = 2131821138;
        public static final int play_quality_auto = 2131821139;
        public static final int play_quality_title = 2131821140;
        public static final int s1 = 2131821143;
        public static final int s2 = 2131821144;
        public static final int s3 = 2131821145;
        public static final int s4 = 2131821146;
        public static final int s5 = 2131821147;
        public static final int s6 = 2131821148;
        public static final int s7 = 2131821149;
        public static final int search_menu_title = 2131821150;
        /**
         * Blank final that the static block fills with 2131821151, the one value missing between
         * search_menu_title at 2131821150 and speed_info at 2131821152.
         */
        public static final int seek_buffer_time;
        public static final int speed_info = 2131821152;
        /**
         * Highest value in this table, 2131821153; a new name given a value already used here
         * would make two names resolve to the same id.
         */
        public static final int status_bar_notification_info_overflow = 2131821153;

        static {
            // Runs once, when StringIds is first initialized, for example on the first read of one
            // of these three fields from another class. Reading only a literal field does not
            // trigger it, since that value is already copied into the reading class.
            band_width = 2131820924;
            contentType = 2131821025;
            seek_buffer_time = 2131821151;
        }
    }

    /**
     * View id table spanning 2131362656 to 2131363518, strictly ascending in declaration order
     * with gaps, for example the jump from action_divider at 2131362665 to action_image at
     * 2131362669.
     */
    public static final class ViewIds {
        public static final int action_bar = 2131362656;
        public static final int action_bar_activity_content = 2131362657;
        public static final int action_bar_container = 2131362658;
        public static final int action_bar_root = 2131362659;
        public static final int action_bar_spinner = 2131362660;
        public static final int action_bar_subtitle = 2131362661;
        public static final int action_bar_title = 2131362662;
        public static final int action_container = 2131362663;
        public static final int action_context_bar = 2131362664;
        public static final int action_divider = 2131362665;
        public static final int action_image = 2131362669;
        public static final int action_menu_divider = 2131362670;
        public static final int action_menu_presenter = 2131362671;
        public static final int action_mode_bar = 2131362672;
        public static final int action_mode_bar_stub = 2131362673;
        public static final int action_mode_close_button = 2131362674;
        public static final int action_text = 2131362675;
        public static final int actions = 2131362676;
        public static final int activity_chooser_view_content = 2131362678;
        /**
         * Blank final whose value 2131362679, assigned in the static block, fills the slot between
         * activity_chooser_view_content at 2131362678 and ad_debug_radio at 2131362682.
         */
        public static final int adExsit;
        public static final int ad_debug_radio = 2131362682;
        public static final int add = 2131362690;
        public static final int alertTitle = 2131362694;
        public static final int analytics_root = 2131362697;
        public static final int analytics_title_layout = 2131362698;
        public static final int analytics_touch_main = 2131362699;
        public static final int analytics_view = 2131362700;
        public static final int api_debug_radio = 2131362701;
        public static final int api_loading = 2131362702;
        /**
         * Set to 2131362703 in the static block, directly after api_loading at 2131362702.
         */
        public static final int api_loading_text;
        public static final int api_log_view = 2131362704;
        public static final int api_text = 2131362705;
        public static final int async = 2131362707;
        public static final int auto = 2131362709;
        public static final int autoQuality_info = 2131362710;
        public static final int auto_change_text = 2131362711;
        /**
         * Distinct from band_width on the next line and from StringIds.bandwidth_title: it is
         * 2131362719 here, against 2131362722 for band_width and 2131820925 for the string entry.
         */
        public static final int badnwidth_title = 2131362719;
        /**
         * Blank final. ViewIds.band_width becomes 2131362722 while StringIds.band_width is
         * 2131820924, and both are plain ints, so mixing up the two qualifiers yields a different
         * id without any compile error.
         */
        public static final int band_width;
        public static final int basic_text = 2131362729;
        public static final int blocking = 2131362742;
        public static final int bottom = 2131362744;
        public static final int browser_actions_header_text = 2131362757;
        public static final int browser_actions_menu_item_icon = 2131362758;
        public static final int browser_actions_menu_item_text = 2131362759;
        public static final int browser_actions_menu_items = 2131362760;
        public static final int browser_actions_menu_view = 2131362761;
        public static final int buttonPanel = 2131362764;
        public static final int center = 2131362790;
        public static final int checkbox = 2131362794;
        public static final int chronometer = 2131362796;
        public static final int container = 2131362817;
        public static final int content = 2131362822;
        public static final int contentPanel = 2131362823;
        public static final int content_text = 2131362827;
        public static final int content_title = 2131362828;
        public static final int content_title_Text = 2131362829;
        public static final int contents_layout = 2131362831;
        public static final int coordinator = 2131362838;
        public static final int custom = 2131362840;
        public static final int customPanel = 2131362841;
        public static final int decor_content_parent = 2131362847;
        public static final int default_activity_button = 2131362848;
        public static final int design_bottom_sheet = 2131362854;
        public static final int design_menu_item_action_area = 2131362855;
        public static final int design_menu_item_action_area_stub = 2131362856;
        public static final int design_menu_item_text = 2131362857;
        public static final int design_navigation_view = 2131362858;
        public static final int edit_query = 2131362882;
        public static final int end = 2131362884;
        public static final int expand_activities_button = 2131362894;
        public static final int expanded_menu = 2131362896;
        public static final int extra_text = 2131362899;
        public static final int fill = 2131362905;
        public static final int filled = 2131362908;
        public static final int fixed = 2131362910;
        public static final int forever = 2131362913;
        public static final int ghost_view = 2131362920;
        public static final int gone = 2131362921;
        public static final int groupNaName = 2131362923;
        public static final int group_divider = 2131362926;
        public static final int home = 2131362979;
        public static final int icon = 2131362984;
        public static final int icon_group = 2131362985;
        public static final int image = 2131362991;
        public static final int info = 2131363002;
        public static final int inital_loading = 2131363009;
        /**
         * Set to 2131363010 in the static block, between inital_loading at 2131363009 and
         * inital_max_bitrate_text at 2131363011.
         */
        public static final int inital_loading_text;
        public static final int inital_max_bitrate_text = 2131363011;
        public static final int invisible = 2131363022;
        public static final int italic = 2131363023;
        public static final int item_touch_helper_previous_elevation = 2131363024;
        public static final int labeled = 2131363027;
        public static final int largeLabel = 2131363030;
        public static final int left = 2131363065;
        public static final int line1 = 2131363069;
        public static final int line3 = 2131363070;
        public static final int listMode = 2131363071;
        public static final int list_item = 2131363072;
        public static final int log_clear = 2131363101;
        /**
         * Blank final set to 2131363102 below, between log_clear at 2131363101 and log_view_rel at
         * 2131363103.
         */
        public static final int log_text;
        public static final int log_view_rel = 2131363103;
        public static final int main_debug_radio = 2131363120;
        public static final int main_debug_radio_group = 2131363121;
        public static final int main_view_rel = 2131363125;
        public static final int masked = 2131363126;
        public static final int message = 2131363141;
        public static final int mini = 2131363144;
        public static final int mtrl_child_content_container = 2131363194;
        public static final int mtrl_internal_children_alpha_tag = 2131363195;
        public static final int multiply = 2131363196;
        public static final int navigation_header_container = 2131363198;
        public static final int networkType = 2131363200;
        public static final int none = 2131363210;
        public static final int normal = 2131363211;
        public static final int notification_background = 2131363213;
        public static final int notification_main_column = 2131363214;
        public static final int notification_main_column_container = 2131363215;
        public static final int outline = 2131363226;
        public static final int packed = 2131363227;
        public static final int parallax = 2131363231;
        public static final int parent = 2131363232;
        public static final int parentPanel = 2131363233;
        public static final int parent_matrix = 2131363234;
        public static final int percent = 2131363237;
        public static final int pin = 2131363239;
        public static final int play_buffer_count = 2131363243;
        /**
         * Shares its name with StringIds.play_buffer_time, which is 2131821136; this one is
         * 2131363244.
         */
        public static final int play_buffer_time = 2131363244;
        /**
         * Blank final assigned 2131363246 below; no name in this table uses 2131363245 or
         * 2131363247 through 2131363249.
         */
        public static final int playback_contentType;
        public static final int playback_info = 2131363250;
        public static final int playback_rel = 2131363252;
        public static final int playback_title = 2131363253;
        public static final int progress_circular = 2131363266;
        public static final int progress_horizontal = 2131363267;
        public static final int radio = 2131363269;
        public static final int right = 2131363279;
        public static final int right_icon = 2131363280;
        public static final int right_side = 2131363281;
        public static final int save_image_matrix = 2131363289;
        public static final int save_non_transition_alpha = 2131363290;
        public static final int save_scale_type = 2131363291;
        public static final int screen = 2131363303;
        public static final int scrollIndicatorDown = 2131363305;
        public static final int scrollIndicatorUp = 2131363306;
        public static final int scrollView = 2131363307;
        public static final int scrollable = 2131363308;
        public static final int search_badge = 2131363310;
        public static final int search_bar = 2131363311;
        public static final int search_button = 2131363312;
        public static final int search_close_btn = 2131363313;
        public static final int search_edit_frame = 2131363314;
        public static final int search_go_btn = 2131363315;
        public static final int search_mag_icon = 2131363316;
        public static final int search_plate = 2131363318;
        public static final int search_src_text = 2131363319;
        public static final int search_voice_btn = 2131363320;
        /**
         * Set to 2131363325 in the static block; no name in this table uses 2131363321 through
         * 2131363324 or 2131363326.
         */
        public static final int seek_buffer_time;
        public static final int select_dialog_listview = 2131363327;
        public static final int selected = 2131363328;
        public static final int shortcut = 2131363337;
        public static final int smallLabel = 2131363359;
        public static final int snackbar_action = 2131363360;
        public static final int snackbar_text = 2131363361;
        public static final int spacer = 2131363366;
        public static final int split_action_bar = 2131363367;
        public static final int spread = 2131363368;
        public static final int spread_inside = 2131363369;
        public static final int src_atop = 2131363370;
        public static final int src_in = 2131363371;
        public static final int src_over = 2131363372;
        public static final int start = 2131363374;
        public static final int stretch = 2131363381;
        public static final int submenuarrow = 2131363385;
        public static final int submit_area = 2131363386;
        public static final int tabMode = 2131363390;
        public static final int tag_transition_group = 2131363402;
        public static final int tag_unhandled_key_event_manager = 2131363403;
        public static final int tag_unhandled_key_listeners = 2131363404;
        public static final int text = 2131363411;
        public static final int text2 = 2131363413;
        public static final int textSpacerNoButtons = 2131363414;
        public static final int textSpacerNoTitle = 2131363415;
        public static final int text_input_password_toggle = 2131363420;
        public static final int textinput_counter = 2131363424;
        public static final int textinput_error = 2131363425;
        public static final int textinput_helper_text = 2131363426;
        public static final int time = 2131363430;
        public static final int title = 2131363433;
        public static final int titleDividerNoCustom = 2131363434;
        public static final int title_template = 2131363441;
        public static final int top = 2131363448;
        public static final int topPanel = 2131363449;
        public static final int touch_outside = 2131363451;
        public static final int transition_current_scene = 2131363453;
        public static final int transition_layout_save = 2131363454;
        public static final int transition_position = 2131363455;
        public static final int transition_scene_layoutid_cache = 2131363456;
        public static final int transition_transform = 2131363457;
        public static final int uniform = 2131363460;
        public static final int unlabeled = 2131363462;
        public static final int up = 2131363463;
        public static final int view_offset_helper = 2131363510;
        public static final int visible = 2131363511;
        public static final int wrap = 2131363517;
        /**
         * Highest view id, 2131363518; a new entry should not reuse any value already present.
         */
        public static final int wrap_content = 2131363518;

        static {
            // Assigns all seven blank finals of ViewIds once, on the class's first initialization.
            // Dropping any of these lines, or declaring another blank final above without a line
            // here, is a compile error.
            adExsit = 2131362679;
            api_loading_text = 2131362703;
            band_width = 2131362722;
            inital_loading_text = 2131363010;
            log_text = 2131363102;
            playback_contentType = 2131363246;
            seek_buffer_time = 2131363325;
        }
    }
}
