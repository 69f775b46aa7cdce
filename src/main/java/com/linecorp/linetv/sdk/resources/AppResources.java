/*
 * Holds int resource identifiers as constants in a nested holder class that has no behaviour of
 * its own. Most are compile-time constants set at declaration; the language and setting labels are
 * blank finals, given their values once in the static block when ResourceIds is initialized. Every
 * value is distinct, and within each of these two groups the values rise in declaration order.
 */
package com.linecorp.linetv.sdk.resources;

public final class AppResources {

    /**
     * Resource identifiers.
     */
    public static final class ResourceIds {

        /**
         * Blank finals set in the static block below; because they are not constant expressions,
         * classes that use them read the field at run time instead of copying the number in when
         * they are compiled.
         */
        public static final int LanguageCode_En;
        public static final int LanguageCode_Ko;
        public static final int LanguageCode_Th;
        public static final int LanguageName_En;
        public static final int LanguageName_Ko;
        public static final int LanguageName_Th;
        public static final int Player_OFF;
        public static final int Player_more_ratio_fittoscreen;
        public static final int Player_more_ratio_original;
        public static final int Player_more_ratio_stretch;
        public static final int Setting_Auto;
        /**
         * Assigned with a literal, so each of these is a compile-time constant that javac copies
         * into every class using it; such a class keeps the old number after a change here until
         * it is recompiled itself.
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
         * Values are not always one apart; this one is 2131820919 and the next is 2131820923, so
         * neighbouring names need not differ by one.
         */
        public static final int apiLoadingTime = 2131820919;
        public static final int appbar_scrolling_view_behavior = 2131820923;
        public static final int band_width = 2131820924;
        public static final int bandwidth_title = 2131820925;
        public static final int bottom_sheet_behavior = 2131820932;
        public static final int character_counter_content_description = 2131820979;
        public static final int character_counter_pattern = 2131820980;
        public static final int common_google_play_services_unknown_issue = 2131821015;
        public static final int contentType = 2131821025;
        public static final int contents_info = 2131821026;
        public static final int contents_title = 2131821027;
        public static final int error_player = 2131821034;
        public static final int error_retry = 2131821036;
        public static final int error_retry_playback = 2131821037;
        public static final int fab_transformation_scrim_behavior = 2131821038;
        public static final int fab_transformation_sheet_behavior = 2131821039;
        public static final int hide_bottom_view_on_scroll_behavior = 2131821053;
        public static final int initalLoadingTime = 2131821055;
        public static final int inital_max = 2131821056;
        /**
         * These 38 names, through lb_search_bar_hint_with_title_speech, take consecutive values
         * from 2131821057 to 2131821094.
         */
        public static final int lb_control_display_fast_forward_multiplier = 2131821057;
        public static final int lb_control_display_rewind_multiplier = 2131821058;
        public static final int lb_guidedaction_continue_title = 2131821059;
        public static final int lb_guidedaction_finish_title = 2131821060;
        public static final int lb_media_player_error = 2131821061;
        public static final int lb_navigation_menu_contentDescription = 2131821062;
        public static final int lb_onboarding_accessibility_next = 2131821063;
        public static final int lb_onboarding_get_started = 2131821064;
        public static final int lb_playback_controls_closed_captioning_disable = 2131821065;
        public static final int lb_playback_controls_closed_captioning_enable = 2131821066;
        public static final int lb_playback_controls_fast_forward = 2131821067;
        public static final int lb_playback_controls_fast_forward_multiplier = 2131821068;
        public static final int lb_playback_controls_hidden = 2131821069;
        public static final int lb_playback_controls_high_quality_disable = 2131821070;
        public static final int lb_playback_controls_high_quality_enable = 2131821071;
        public static final int lb_playback_controls_more_actions = 2131821072;
        public static final int lb_playback_controls_pause = 2131821073;
        public static final int lb_playback_controls_picture_in_picture = 2131821074;
        public static final int lb_playback_controls_play = 2131821075;
        public static final int lb_playback_controls_repeat_all = 2131821076;
        public static final int lb_playback_controls_repeat_none = 2131821077;
        public static final int lb_playback_controls_repeat_one = 2131821078;
        public static final int lb_playback_controls_rewind = 2131821079;
        public static final int lb_playback_controls_rewind_multiplier = 2131821080;
        public static final int lb_playback_controls_shown = 2131821081;
        public static final int lb_playback_controls_shuffle_disable = 2131821082;
        public static final int lb_playback_controls_shuffle_enable = 2131821083;
        public static final int lb_playback_controls_skip_next = 2131821084;
        public static final int lb_playback_controls_skip_previous = 2131821085;
        public static final int lb_playback_controls_thumb_down = 2131821086;
        public static final int lb_playback_controls_thumb_down_outline = 2131821087;
        public static final int lb_playback_controls_thumb_up = 2131821088;
        public static final int lb_playback_controls_thumb_up_outline = 2131821089;
        public static final int lb_playback_time_separator = 2131821090;
        public static final int lb_search_bar_hint = 2131821091;
        public static final int lb_search_bar_hint_speech = 2131821092;
        public static final int lb_search_bar_hint_with_title = 2131821093;
        public static final int lb_search_bar_hint_with_title_speech = 2131821094;
        public static final int location_title = 2131821096;
        public static final int location_title_desc = 2131821097;
        public static final int mtrl_chip_close_icon_content_description = 2131821126;
        public static final int networkType = 2131821127;
        public static final int network_info = 2131821128;
        public static final int orb_search_action = 2131821129;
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
        /**
         * s1 to s7 take seven consecutive values, 2131821143 to 2131821149.
         */
        public static final int s1 = 2131821143;
        public static final int s2 = 2131821144;
        public static final int s3 = 2131821145;
        public static final int s4 = 2131821146;
        public static final int s5 = 2131821147;
        public static final int s6 = 2131821148;
        public static final int s7 = 2131821149;
        public static final int search_menu_title = 2131821150;
        public static final int seek_buffer_time = 2131821151;
        public static final int speed_info = 2131821152;
        /**
         * The largest value in the class, 2131821153, is still about 15.6 million below
         * Integer.MAX_VALUE, so every identifier fits as a positive int.
         */
        public static final int status_bar_notification_info_overflow = 2131821153;

        static {
            // Runs once, when ResourceIds is first initialized; Java requires each blank final
            // above to be assigned exactly once here, so dropping or repeating a line fails to
            // compile. These values, 2131820668 to 2131820791, all lie below the smallest value
            // assigned with a literal.
            LanguageCode_En = 2131820668;
            LanguageCode_Ko = 2131820670;
            LanguageCode_Th = 2131820671;
            LanguageName_En = 2131820673;
            LanguageName_Ko = 2131820675;
            LanguageName_Th = 2131820676;
            Player_OFF = 2131820739;
            Player_more_ratio_fittoscreen = 2131820753;
            Player_more_ratio_original = 2131820754;
            Player_more_ratio_stretch = 2131820755;
            Setting_Auto = 2131820791;
        }
    }
}
