/*
 * Holds fixed integer ids for views, grouped in the nested Id class so that callers reach each one
 * as ResourceIds.Id.NAME without creating an instance of either class. Every field is a public
 * static final int set from an int literal, so each one is a compile-time constant: the Java
 * compiler copies the number into every class that reads it, and the field can serve as a switch
 * case label. No method runs and no state changes here. The only ordering that matters is build
 * order, because a class compiled against an old value keeps that value until it is recompiled.
 */
package com.linecorp.linetv.sdk.common;

/**
 * 뷰 id 리소스 값.
 */
public final class ResourceIds {

    /**
     * Id is static, so reaching it needs no ResourceIds object, and final, so no subclass can add
     * or hide a name. Its members are constant variables, so a caller reading one gets the copied
     * literal and does not trigger initialization of Id at run time. Renaming a field breaks every
     * caller at compile time. Changing a number instead breaks nothing at compile time, and
     * callers not rebuilt keep the old number. Each name must be written exactly as it stands
     * here, including its case and spelling, or the reference will not compile.
     */
    public static final class Id {

        /**
         * The capitalized block that begins here and runs through
         * VodPlayerController_VolumeTextView ascends in value in text order, from 2131361988 up to
         * 2131362610. Every one of these values is smaller than the first value in the lowercase
         * blocks further down, which is 2131362621. A new capitalized id therefore cannot be
         * checked for clashes by scanning only its neighbours. The whole class has to be searched.
         */
        public static final int ControlleMore_FrameLayout = 2131361988;
        public static final int ControllerProgressBar_PB = 2131361989;
        public static final int ControllerProgressBar_Text = 2131361990;
        public static final int ControllerSeekbar_DurationText = 2131361991;
        /**
         * PlayingText is 2131361993, not DurationText + 1. The value 2131361992 matches no field
         * in Id, because every value below 2131362130 sits in this first group and none of them
         * equals it. Ids must therefore be referenced by name and never derived by adding an
         * offset to a neighbour.
         */
        public static final int ControllerSeekbar_PlayingText = 2131361993;
        public static final int ControllerSeekbar_Seekbar = 2131361994;
        /**
         * Seekbar is 2131361994 and Seekbar_Area is 2131361995. They are two distinct ids that
         * differ by one, so a lookup made with one of them can never return the view registered
         * under the other.
         */
        public static final int ControllerSeekbar_Seekbar_Area = 2131361995;
        public static final int ControllerSeekbar_live_badge = 2131361996;
        /**
         * Controller_More_Layout is 2131361999 and ControlleMore_FrameLayout is 2131361988.
         * Despite the similar names, they are separate fields with separate values, and each must
         * be spelled exactly as declared.
         */
        public static final int Controller_More_Layout = 2131361999;
        public static final int Controller_More_Overlay_CloseButton = 2131362000;
        public static final int Controller_More_Overlay_FrameLayout = 2131362001;
        public static final int Controller_More_Overlay_Layout = 2131362002;
        public static final int Controller_More_Scroll = 2131362003;
        public static final int Controller_More_ScrollLayout = 2131362004;
        /**
         * Values step from 2131362004 for Controller_More_ScrollLayout to 2131362007 here,
         * skipping two numbers. Ids in this group are not contiguous, so they cannot be looped
         * over as a range.
         */
        public static final int Controller_Player_More_ListView = 2131362007;
        public static final int Controller_Player_Popup_Check = 2131362008;
        public static final int Controller_Player_Popup_Root = 2131362009;
        public static final int Controller_Player_Popup_TitleTextView = 2131362010;
        public static final int Controller_Time_Layout = 2131362011;
        public static final int Controller_Time_Layout_Root = 2131362012;
        public static final int Controller_Time_Root = 2131362013;


        /**
         * The five LineTvDialog ids run contiguously from 2131362130 to 2131362134. That is 117
         * above Controller_Time_Root at 2131362013, so this group shares no values with the
         * Controller group above it.
         */
        public static final int LineTvDialog_Message = 2131362130;
        public static final int LineTvDialog_NegativeButton = 2131362131;
        public static final int LineTvDialog_PositiveButton = 2131362132;
        public static final int LineTvDialog_ReportBody = 2131362133;
        public static final int LineTvDialog_Title = 2131362134;
        /**
         * LiveController_BadgeView is 2131362144 and ControllerSeekbar_live_badge is 2131361996.
         * They are distinct ids, so code that looks up one badge must not use the other constant.
         * The four seek-preview ids that follow continue contiguously to 2131362148.
         */
        public static final int LiveController_BadgeView = 2131362144;
        public static final int LiveController_SeekPreviewImageFrameLayout = 2131362145;
        public static final int LiveController_SeekPreviewImageView = 2131362146;
        public static final int LiveController_SeekPreviewLayout = 2131362147;
        public static final int LiveController_Thumb_Preview_TimeText = 2131362148;
        /**
         * The LivePlayerController ids span 2131362149 to 2131362176. The sequence skips from
         * 2131362157 to 2131362160, then from 2131362160 to 2131362162, and then from 2131362163
         * to 2131362165, so counting forward from BackButton does not reach a given member of this
         * group.
         */
        public static final int LivePlayerController_BackButton = 2131362149;
        public static final int LivePlayerController_Balloon_Layout = 2131362150;
        public static final int LivePlayerController_Balloon_Text = 2131362151;
        public static final int LivePlayerController_BottomArea = 2131362152;
        public static final int LivePlayerController_Bubble_Area = 2131362153;
        /**
         * CaptionViewStub is 2131362154 and its _inflatedId companion is 2131362155. The two names
         * hold different values, so each one finds only the view that carries that exact id, and
         * one cannot stand in for the other.
         */
        public static final int LivePlayerController_CaptionViewStub = 2131362154;
        public static final int LivePlayerController_CaptionViewStub_inflatedId = 2131362155;
        public static final int LivePlayerController_Cast = 2131362156;
        public static final int LivePlayerController_CommentButton = 2131362157;
        /**
         * LockButton is 2131362160 and UnLockButton is 2131362174, with UnLockButtonArea at
         * 2131362175. Because these values are distinct, swapping the lock and unlock constants
         * changes which view a lookup returns.
         */
        public static final int LivePlayerController_LockButton = 2131362160;
        public static final int LivePlayerController_MoreButton_Button = 2131362162;
        public static final int LivePlayerController_NoticeButton = 2131362163;
        public static final int LivePlayerController_RightArea = 2131362165;
        public static final int LivePlayerController_RotationButton = 2131362166;
        public static final int LivePlayerController_RotationButton_Layout = 2131362167;
        public static final int LivePlayerController_SeekBar = 2131362168;
        public static final int LivePlayerController_TitleTextView = 2131362169;
        public static final int LivePlayerController_TopArea = 2131362170;
        public static final int LivePlayerController_TopChildLayout = 2131362171;
        /**
         * The tutorial pair follows the same pattern as the caption pair: TutorialViewStub is
         * 2131362172 and TutorialViewStub_inflatedId is 2131362173. The two are adjacent but
         * distinct.
         */
        public static final int LivePlayerController_TutorialViewStub = 2131362172;
        public static final int LivePlayerController_TutorialViewStub_inflatedId = 2131362173;
        public static final int LivePlayerController_UnLockButton = 2131362174;
        public static final int LivePlayerController_UnLockButtonArea = 2131362175;
        public static final int LivePlayerController_tooltip = 2131362176;
        /**
         * Live_Player_Notice_Badge is 2131362179, while LivePlayerController_NoticeButton is
         * 2131362163. The six Live_Status ids that follow run contiguously from 2131362180 to
         * 2131362185.
         */
        public static final int Live_Player_Notice_Badge = 2131362179;
        public static final int Live_Status_BackButton = 2131362180;
        public static final int Live_Status_BackGround = 2131362181;
        public static final int Live_Status_Main_Layout = 2131362182;
        public static final int Live_Status_Main_Text = 2131362183;
        public static final int Live_Status_Sub_Text = 2131362184;
        public static final int Live_Status_View = 2131362185;
        /**
         * The PlayController next-clip ids run contiguously from 2131362263 to 2131362269. They
         * are separate from the PlayerController ids further down, which start at 2131362286, even
         * though the prefixes differ by only two letters.
         */
        public static final int PlayController_NextClipBG = 2131362263;
        public static final int PlayController_NextClipItem = 2131362264;
        public static final int PlayController_NextClip_Content = 2131362265;
        public static final int PlayController_NextClip_Name = 2131362266;
        public static final int PlayController_NextClip_Root = 2131362267;
        public static final int PlayController_NextClip_Title = 2131362268;
        public static final int PlayController_Next_Thumb = 2131362269;
        /**
         * The recommend-clip ids start at 2131362271. That is one past PlayController_Next_Thumb
         * at 2131362269, with 2131362270 skipped, and they continue to 2131362276.
         */
        public static final int PlayController_RecomendClipItem = 2131362271;
        public static final int PlayController_RecomendClip_Content = 2131362272;
        public static final int PlayController_RecomendClip_Root = 2131362273;
        public static final int PlayController_RecomendClip_Thumb = 2131362274;
        public static final int PlayController_RecomendClip_Title = 2131362275;
        /**
         * The prefix of this name differs from the five PlayController_RecomendClip fields above
         * it. Code must use this exact spelling, 2131362276, and a reference written with the
         * neighbouring prefix would not compile.
         */
        public static final int PlayController_RecommendClip_Name = 2131362276;
        /**
         * The PlayerController ids span 2131362286 to 2131362302. The sequence skips 2131362290
         * between Connected and the DoubleTab stubs, and skips 2131362294 between GestrueArea and
         * Next_ImageView.
         */
        public static final int PlayerController_BackButton = 2131362286;
        public static final int PlayerController_BrightFeedbackViewStub = 2131362287;

        public static final int PlayerController_Cast = 2131362288;
        public static final int PlayerController_Connected = 2131362289;

        /**
         * DoubleTab_Next_FeedbackViewStub is 2131362291 and DoubleTab_Prev_FeedbackViewStub is
         * 2131362292. They differ from the VodPlayerController DoubleTab inflated ids, 2131362577
         * and 2131362578, so a stub constant and an inflated-id constant are never equal here.
         */
        public static final int PlayerController_DoubleTab_Next_FeedbackViewStub = 2131362291;
        public static final int PlayerController_DoubleTab_Prev_FeedbackViewStub = 2131362292;
        public static final int PlayerController_GestrueArea = 2131362293;

        public static final int PlayerController_Next_ImageView = 2131362295;
        public static final int PlayerController_ReCommendClose = 2131362296;
        public static final int PlayerController_ReCommendRecyclerView = 2131362297;
        public static final int PlayerController_ReCommendTitleText = 2131362298;
        public static final int PlayerController_ReCommendView = 2131362299;
        public static final int PlayerController_ReCommend_BG = 2131362300;
        public static final int PlayerController_ReCommend_ImageView = 2131362301;
        public static final int PlayerController_VolumeFeedbackViewStub = 2131362302;
        /**
         * The eight PlayerErrorMessage ids run contiguously from 2131362303 to 2131362310.
         */
        public static final int PlayerErrorMessage_BackButton = 2131362303;
        public static final int PlayerErrorMessage_Icon = 2131362304;
        public static final int PlayerErrorMessage_MainArea = 2131362305;
        public static final int PlayerErrorMessage_NoramMainArea = 2131362306;
        public static final int PlayerErrorMessage_PreViewArea = 2131362307;
        public static final int PlayerErrorMessage_Report = 2131362308;
        public static final int PlayerErrorMessage_Sub = 2131362309;
        public static final int PlayerErrorMessage_TextView_Main = 2131362310;
        /**
         * The seven PlayerMoreOption ids occupy 2131362311 to 2131362317. The three
         * PlayerMoreOverlayOption ids continue directly at 2131362318 to 2131362320. Although
         * names such as ContentImage and Title appear in both groups, each group has its own
         * values.
         */
        public static final int PlayerMoreOption_ContentImage = 2131362311;
        public static final int PlayerMoreOption_ContentSubText = 2131362312;
        public static final int PlayerMoreOption_ContentText = 2131362313;
        public static final int PlayerMoreOption_IconArea = 2131362314;
        public static final int PlayerMoreOption_RootLayout = 2131362315;
        public static final int PlayerMoreOption_TextArea = 2131362316;
        public static final int PlayerMoreOption_Title = 2131362317;
        public static final int PlayerMoreOverlayOption_ContentImage = 2131362318;
        public static final int PlayerMoreOverlayOption_RootLayout = 2131362319;
        public static final int PlayerMoreOverlayOption_Title = 2131362320;
        /**
         * Each PlayerView stub has its inflated id exactly one above it: LiveStatusStub is
         * 2131362328 with 2131362329, and PlayFinishAreaStub is 2131362331 with 2131362332. This
         * adjacency is only what is written here, so code must still name each constant rather
         * than add one.
         */
        public static final int PlayerView_LiveStatusStub = 2131362328;
        public static final int PlayerView_LiveStatus_inflatedId = 2131362329;
        public static final int PlayerView_PlayFinishAreaStub = 2131362331;
        public static final int PlayerView_PlayFinishAreaStub_inflatedId = 2131362332;
        /**
         * PlayerView_Prev_Thumb is 2131362337, while PlayController_Next_Thumb is 2131362269. The
         * previous and next thumbnails live under different prefixes and are far apart in value.
         */
        public static final int PlayerView_Prev_Thumb = 2131362337;
        /**
         * The eight ReplayView ids are contiguous, from ImageView at 2131362362 to RotationButton
         * at 2131362369.
         */
        public static final int ReplayView_ImageView = 2131362362;
        public static final int ReplayView_NextPlayButton = 2131362363;
        public static final int ReplayView_PlayButton = 2131362364;
        public static final int ReplayView_PrevPlayButton = 2131362365;
        public static final int ReplayView_ReplayButton = 2131362366;
        public static final int ReplayView_ReplayButtonLayout = 2131362367;
        public static final int ReplayView_Root = 2131362368;
        public static final int ReplayView_RotationButton = 2131362369;
        /**
         * The two ShareDialog list-item ids are 2131362452 for the icon and 2131362453 for the
         * text.
         */
        public static final int ShareDialog_Listitem_icon = 2131362452;
        public static final int ShareDialog_Listitem_text = 2131362453;
        /**
         * The VodController seek-preview ids, 2131362559 to 2131362562, mirror the LiveController
         * ones at 2131362145 to 2131362148 in name. Their values differ, so the live and on-demand
         * previews cannot share one constant.
         */
        public static final int VodController_RecommendChannelImage = 2131362557;
        public static final int VodController_SeekBar_Area = 2131362558;
        public static final int VodController_SeekPreviewImageFrameLayout = 2131362559;
        public static final int VodController_SeekPreviewImageView = 2131362560;
        public static final int VodController_SeekPreviewLayout = 2131362561;
        public static final int VodController_Thumb_Preview_TimeText = 2131362562;
        public static final int VodPlayerCaption_ProgressBar = 2131362563;

        /**
         * The VodPlayerController ids span 2131362564 to 2131362610. The sequence skips 2131362581
         * before MoreButton_Button and skips the four values 2131362592 to 2131362595 before
         * RotationButton.
         */
        public static final int VodPlayerController_BackButton = 2131362564;
        public static final int VodPlayerController_BottomArea = 2131362565;
        public static final int VodPlayerController_BrightBar = 2131362566;

        /**
         * Only an inflated id is declared here under the VodPlayerController prefix, at
         * 2131362567. PlayerController_BrightFeedbackViewStub is 2131362287, so the two brightness
         * constants are not interchangeable.
         */
        public static final int VodPlayerController_BrightFeedbackViewStub_inflatedId = 2131362567;
        public static final int VodPlayerController_BrightIcon = 2131362568;
        public static final int VodPlayerController_BrightTextLayout = 2131362569;
        public static final int VodPlayerController_BrightTextView = 2131362570;

        /**
         * CaptionViewStub is 2131362571 with its inflated id at 2131362572. These are not the
         * LivePlayerController caption values, 2131362154 and 2131362155, so live and on-demand
         * captions each need their own constants.
         */
        public static final int VodPlayerController_CaptionViewStub = 2131362571;
        public static final int VodPlayerController_CaptionViewStub_inflatedId = 2131362572;
        public static final int VodPlayerController_Cast = 2131362573;
        public static final int VodPlayerController_CenterArea = 2131362574;
        public static final int VodPlayerController_CenterButtonArea = 2131362575;
        public static final int VodPlayerController_CenterPlayButton = 2131362576;

        /**
         * The DoubleTab inflated ids, 2131362577 for Next and 2131362578 for Prev, keep the same
         * Next-before-Prev order as the PlayerController stubs at 2131362291 and 2131362292.
         */
        public static final int VodPlayerController_DoubleTab_Next_FeedbackViewStub_inflatedId = 2131362577;
        public static final int VodPlayerController_DoubleTab_Prev_FeedbackViewStub_inflatedId = 2131362578;
        public static final int VodPlayerController_FullPlayerButton = 2131362579;
        public static final int VodPlayerController_LockButton = 2131362580;

        /**
         * MoreButton_Button is 2131362582, while LivePlayerController_MoreButton_Button is
         * 2131362162. The same suffix under two prefixes yields two different ids.
         */
        public static final int VodPlayerController_MoreButton_Button = 2131362582;
        public static final int VodPlayerController_NextClipPreView = 2131362583;
        public static final int VodPlayerController_NextPlayButton = 2131362584;
        public static final int VodPlayerController_NextTextLayout = 2131362585;
        public static final int VodPlayerController_NextTextView = 2131362586;
        public static final int VodPlayerController_Next_Bar = 2131362587;
        public static final int VodPlayerController_PrevPlayButton = 2131362588;
        public static final int VodPlayerController_PrevTextLayout = 2131362589;
        public static final int VodPlayerController_PrevTextView = 2131362590;
        public static final int VodPlayerController_Prev_Bar = 2131362591;

        /**
         * RotationButton is 2131362596 and RotationButtonLayout is 2131362597. Compare
         * LivePlayerController_RotationButton at 2131362166 with its _Layout at 2131362167: both
         * pairs are adjacent, but each player uses its own pair.
         */
        public static final int VodPlayerController_RotationButton = 2131362596;
        public static final int VodPlayerController_RotationButtonLayout = 2131362597;
        public static final int VodPlayerController_SeekBar = 2131362598;
        public static final int VodPlayerController_ShareButton = 2131362599;
        public static final int VodPlayerController_TitleTextView = 2131362600;
        public static final int VodPlayerController_TopArea = 2131362601;
        /**
         * The tutorial pair for this player is 2131362602 and 2131362603, distinct from the
         * LivePlayerController tutorial pair at 2131362172 and 2131362173.
         */
        public static final int VodPlayerController_TutorialViewStub = 2131362602;
        public static final int VodPlayerController_TutorialViewStub_inflatedId = 2131362603;
        public static final int VodPlayerController_UnLockButton = 2131362604;
        public static final int VodPlayerController_UnLockButtonArea = 2131362605;
        public static final int VodPlayerController_VollumeIcon = 2131362606;
        public static final int VodPlayerController_VollumeTextLayout = 2131362607;
        public static final int VodPlayerController_VolumeBar = 2131362608;
        /**
         * VolumeFeedbackViewStub_inflatedId is 2131362609, while
         * PlayerController_VolumeFeedbackViewStub is 2131362302. These are two separate constants
         * for the volume feedback.
         */
        public static final int VodPlayerController_VolumeFeedbackViewStub_inflatedId = 2131362609;
        public static final int VodPlayerController_VolumeTextView = 2131362610;
        /**
         * The lowercase block starts here, and it is not ordered by value. basic_text is
         * 2131362729, yet the two fields after it are 2131362714 and 2131362713. These values also
         * interleave with the larger lowercase block below. For example, control_bar at 2131362832
         * falls between contents_layout at 2131362831 and controllers at 2131362833. Any new value
         * must therefore be checked against both lowercase blocks.
         */
        public static final int balloon_rectangle = 2131362720;
        public static final int balloon_triangle = 2131362721;
        public static final int band_width = 2131362722;
        public static final int bar1 = 2131362724;
        public static final int bar2 = 2131362725;
        public static final int bar3 = 2131362726;
        public static final int basic_text = 2131362729;
        /**
         * background_container at 2131362714 and background at 2131362713 sit directly below
         * background_image_view at 2131362715 in the later block. The three values are consecutive
         * even though the fields are declared far apart.
         */
        public static final int background_container = 2131362714;
        public static final int background = 2131362713;
        public static final int control_bar = 2131362832;
        public static final int description = 2131362852;
        /**
         * details_overview_actions_background is 2131362864, which falls exactly between
         * details_overview_actions at 2131362863 and details_overview_description at 2131362865 in
         * the block below.
         */
        public static final int details_overview_actions_background = 2131362864;
        public static final int info = 2131363002;
        public static final int logo = 2131363104;
        public static final int main_image = 2131363123;
        public static final int seek_bar = 2131363323;
        /**
         * end is 2131362884, one below end_padder at 2131362885. Neighbouring values are therefore
         * spread across both lowercase blocks.
         */
        public static final int end = 2131362884;
        /**
         * main_icon is 2131363122 and main_image is 2131363123. They are adjacent values declared
         * out of order, and both are distinct from main at 2131363118.
         */
        public static final int main_icon = 2131363122;
        public static final int label = 2131363026;
        public static final int title = 2131363433;
        public static final int main = 2131363118;
        public static final int text2 = 2131363413;
        /**
         * error_frame is 2131362890. It falls between end_text_container at 2131362887 and
         * expand_activities_button at 2131362894 in the block below.
         */
        public static final int error_frame = 2131362890;


        /**
         * The thirty-two accessibility_custom_action ids, 2131362622 to 2131362653, follow the
         * text order of their names, not numeric suffix order. _0 is 2131362622, _1 is 2131362623,
         * _10 is 2131362624, and _2 is 2131362634. So action_0 + 2 gives 2131362624, which is _10,
         * not _2. Each action must be referenced by its own field.
         */
        public static final int accessibility_action_clickable_span = 2131362621;
        public static final int accessibility_custom_action_0 = 2131362622;
        public static final int accessibility_custom_action_1 = 2131362623;
        public static final int accessibility_custom_action_10 = 2131362624;
        public static final int accessibility_custom_action_11 = 2131362625;
        public static final int accessibility_custom_action_12 = 2131362626;
        public static final int accessibility_custom_action_13 = 2131362627;
        public static final int accessibility_custom_action_14 = 2131362628;
        public static final int accessibility_custom_action_15 = 2131362629;
        public static final int accessibility_custom_action_16 = 2131362630;
        public static final int accessibility_custom_action_17 = 2131362631;
        public static final int accessibility_custom_action_18 = 2131362632;
        public static final int accessibility_custom_action_19 = 2131362633;
        public static final int accessibility_custom_action_2 = 2131362634;
        public static final int accessibility_custom_action_20 = 2131362635;
        public static final int accessibility_custom_action_21 = 2131362636;
        public static final int accessibility_custom_action_22 = 2131362637;
        public static final int accessibility_custom_action_23 = 2131362638;
        public static final int accessibility_custom_action_24 = 2131362639;
        public static final int accessibility_custom_action_25 = 2131362640;
        public static final int accessibility_custom_action_26 = 2131362641;
        public static final int accessibility_custom_action_27 = 2131362642;
        public static final int accessibility_custom_action_28 = 2131362643;
        public static final int accessibility_custom_action_29 = 2131362644;
        public static final int accessibility_custom_action_3 = 2131362645;
        public static final int accessibility_custom_action_30 = 2131362646;
        public static final int accessibility_custom_action_31 = 2131362647;
        public static final int accessibility_custom_action_4 = 2131362648;
        public static final int accessibility_custom_action_5 = 2131362649;
        public static final int accessibility_custom_action_6 = 2131362650;
        public static final int accessibility_custom_action_7 = 2131362651;
        public static final int accessibility_custom_action_8 = 2131362652;
        public static final int accessibility_custom_action_9 = 2131362653;
        /**
         * The twenty-three fields from action0 to actions are contiguous, running from 2131362654
         * to 2131362676.
         */
        public static final int action0 = 2131362654;
        public static final int actionIcon = 2131362655;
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
        public static final int action_fragment = 2131362666;
        public static final int action_fragment_background = 2131362667;
        public static final int action_fragment_root = 2131362668;
        public static final int action_image = 2131362669;
        public static final int action_menu_divider = 2131362670;
        public static final int action_menu_presenter = 2131362671;
        public static final int action_mode_bar = 2131362672;
        public static final int action_mode_bar_stub = 2131362673;
        public static final int action_mode_close_button = 2131362674;
        public static final int action_text = 2131362675;
        public static final int actions = 2131362676;
        public static final int activated = 2131362677;
        public static final int activity_chooser_view_content = 2131362678;
        /**
         * The ad ids skip 2131362686 between ad_label at 2131362685 and ad_skip_button at
         * 2131362687. The sequence then skips 2131362689 before add at 2131362690.
         */
        public static final int adExsit = 2131362679;
        public static final int ad_background_image_view = 2131362680;
        public static final int ad_container = 2131362681;
        public static final int ad_debug_radio = 2131362682;
        public static final int ad_image_view = 2131362683;
        public static final int ad_in_progress_label = 2131362684;
        public static final int ad_label = 2131362685;
        public static final int ad_skip_button = 2131362687;
        public static final int ad_skip_text = 2131362688;
        public static final int add = 2131362690;
        public static final int adjust_height = 2131362691;
        public static final int adjust_width = 2131362692;
        /**
         * after_doubletab is 2131362693, while before_doubletab is 2131362730. The values give no
         * before-and-after ordering, so code must not compare them to decide which comes first.
         */
        public static final int after_doubletab = 2131362693;
        public static final int alertTitle = 2131362694;
        public static final int always = 2131362696;
        public static final int analytics_root = 2131362697;
        public static final int analytics_title_layout = 2131362698;
        public static final int analytics_touch_main = 2131362699;
        public static final int analytics_view = 2131362700;
        public static final int api_debug_radio = 2131362701;
        public static final int api_loading = 2131362702;
        public static final int api_loading_text = 2131362703;
        public static final int api_log_view = 2131362704;
        public static final int api_text = 2131362705;
        public static final int async = 2131362707;
        public static final int audio_list_view = 2131362708;
        public static final int auto = 2131362709;
        public static final int autoQuality_info = 2131362710;
        public static final int auto_change_text = 2131362711;
        public static final int background_image_view = 2131362715;
        public static final int background_imagein = 2131362716;
        public static final int background_imageout = 2131362717;
        public static final int background_place_holder_image_view = 2131362718;
        public static final int badnwidth_title = 2131362719;
        public static final int before_doubletab = 2131362730;
        public static final int blocking = 2131362742;
        public static final int blurred_background_image_view = 2131362743;
        public static final int bottom = 2131362744;
        public static final int bottom_spacer = 2131362746;
        /**
         * The nine browse ids are contiguous, from 2131362748 to 2131362756.
         */
        public static final int browse_container_dock = 2131362748;
        public static final int browse_dummy = 2131362749;
        public static final int browse_frame = 2131362750;
        public static final int browse_grid = 2131362751;
        public static final int browse_grid_dock = 2131362752;
        public static final int browse_headers = 2131362753;
        public static final int browse_headers_dock = 2131362754;
        public static final int browse_headers_root = 2131362755;
        public static final int browse_title_group = 2131362756;
        public static final int browser_actions_header_text = 2131362757;
        public static final int browser_actions_menu_item_icon = 2131362758;
        public static final int browser_actions_menu_item_text = 2131362759;
        public static final int browser_actions_menu_items = 2131362760;
        public static final int browser_actions_menu_view = 2131362761;
        public static final int button = 2131362763;
        public static final int buttonPanel = 2131362764;
        /**
         * button_0 to button_3 happen to be contiguous, from 2131362765 to 2131362768, so button_0
         * + 2 equals button_2. The accessibility actions show that this does not hold in general.
         */
        public static final int button_0 = 2131362765;
        public static final int button_1 = 2131362766;
        public static final int button_2 = 2131362767;
        public static final int button_3 = 2131362768;
        public static final int button_play_pause_toggle = 2131362769;
        public static final int button_start = 2131362770;
        public static final int cancel_action = 2131362771;
        /**
         * The nine cast_button_type ids run contiguously from 2131362775 to 2131362783, followed
         * by the three cast_featurehighlight ids from 2131362784 to 2131362786.
         */
        public static final int cast_button_type_closed_caption = 2131362775;
        public static final int cast_button_type_custom = 2131362776;
        public static final int cast_button_type_empty = 2131362777;
        public static final int cast_button_type_forward_30_seconds = 2131362778;
        public static final int cast_button_type_mute_toggle = 2131362779;
        public static final int cast_button_type_play_pause_toggle = 2131362780;
        public static final int cast_button_type_rewind_30_seconds = 2131362781;
        public static final int cast_button_type_skip_next = 2131362782;
        public static final int cast_button_type_skip_previous = 2131362783;
        public static final int cast_featurehighlight_help_text_body_view = 2131362784;
        public static final int cast_featurehighlight_help_text_header_view = 2131362785;
        public static final int cast_featurehighlight_view = 2131362786;
        /**
         * cast_notification_id is 2131362787, declared as a plain view id like every other field
         * in Id.
         */
        public static final int cast_notification_id = 2131362787;
        public static final int cast_seek_bar = 2131362788;
        public static final int center = 2131362790;
        public static final int checkbox = 2131362794;
        public static final int checked = 2131362795;
        public static final int chronometer = 2131362796;
        public static final int column = 2131362802;
        public static final int container = 2131362817;
        public static final int container_all = 2131362818;
        public static final int container_current = 2131362820;
        public static final int container_list = 2131362821;
        public static final int content = 2131362822;
        public static final int contentPanel = 2131362823;
        public static final int content_container = 2131362824;
        public static final int content_fragment = 2131362825;
        public static final int content_frame = 2131362826;
        public static final int content_text = 2131362827;
        public static final int content_title = 2131362828;
        public static final int content_title_Text = 2131362829;
        public static final int contents_layout = 2131362831;
        public static final int controllers = 2131362833;
        public static final int controls_card = 2131362834;
        public static final int controls_card_right_panel = 2131362835;
        public static final int controls_container = 2131362836;
        public static final int controls_dock = 2131362837;
        public static final int coordinator = 2131362838;
        public static final int current_time = 2131362839;
        public static final int custom = 2131362840;
        public static final int customPanel = 2131362841;
        public static final int dark = 2131362844;
        public static final int decor_content_parent = 2131362847;
        public static final int default_activity_button = 2131362848;
        public static final int description_dock = 2131362853;
        public static final int design_bottom_sheet = 2131362854;
        public static final int design_menu_item_action_area = 2131362855;
        public static final int design_menu_item_action_area_stub = 2131362856;
        public static final int design_menu_item_text = 2131362857;
        public static final int design_navigation_view = 2131362858;
        public static final int details_background_view = 2131362859;
        public static final int details_fragment_root = 2131362860;
        public static final int details_frame = 2131362861;
        public static final int details_overview = 2131362862;
        public static final int details_overview_actions = 2131362863;
        public static final int details_overview_description = 2131362865;
        public static final int details_overview_image = 2131362866;
        public static final int details_overview_right_panel = 2131362867;
        public static final int details_root = 2131362868;
        public static final int details_rows_dock = 2131362869;
        public static final int dialog_button = 2131362871;
        public static final int dummy = 2131362881;
        public static final int edit_query = 2131362882;
        public static final int end_padder = 2131362885;
        public static final int end_text = 2131362886;
        public static final int end_text_container = 2131362887;
        public static final int expand_activities_button = 2131362894;
        public static final int expanded_controller_layout = 2131362895;
        public static final int expanded_menu = 2131362896;
        public static final int extra = 2131362897;
        public static final int extra_badge = 2131362898;
        public static final int extra_text = 2131362899;
        public static final int fade_out_edge = 2131362903;
        public static final int fill = 2131362905;
        public static final int filled = 2131362908;
        /**
         * firstArrow is 2131362909, but firstArrow + 1 is 2131362910, which is fixed. secondArrow
         * is 2131363321 and thirdArrow is 2131363428, so the three arrows are not a sequence.
         */
        public static final int firstArrow = 2131362909;
        public static final int fixed = 2131362910;
        public static final int foreground_container = 2131362912;
        public static final int forever = 2131362913;
        public static final int ghost_view = 2131362920;
        public static final int gone = 2131362921;
        public static final int grid_frame = 2131362922;
        public static final int groupNaName = 2131362923;
        public static final int group_divider = 2131362926;
        public static final int guid_center_layout = 2131362928;
        public static final int guidance_breadcrumb = 2131362929;
        public static final int guidance_container = 2131362930;
        public static final int guidance_description = 2131362931;
        public static final int guidance_icon = 2131362932;
        public static final int guidance_title = 2131362933;
        public static final int guide_down = 2131362938;
        public static final int guide_leftright = 2131362942;
        public static final int guide_updown = 2131362949;
        public static final int guidedactions_activator_item = 2131362951;
        public static final int guidedactions_content = 2131362952;
        public static final int guidedactions_content2 = 2131362953;
        public static final int guidedactions_item_checkmark = 2131362954;
        public static final int guidedactions_item_chevron = 2131362955;
        public static final int guidedactions_item_content = 2131362956;
        public static final int guidedactions_item_description = 2131362957;
        public static final int guidedactions_item_icon = 2131362958;
        public static final int guidedactions_item_title = 2131362959;
        public static final int guidedactions_list = 2131362960;
        public static final int guidedactions_list2 = 2131362961;
        public static final int guidedactions_list_background = 2131362962;
        public static final int guidedactions_list_background2 = 2131362963;
        public static final int guidedactions_root = 2131362964;
        public static final int guidedactions_root2 = 2131362965;
        public static final int guidedactions_sub_list = 2131362966;
        public static final int guidedactions_sub_list_background = 2131362967;
        public static final int guidedstep_background = 2131362968;
        public static final int guidedstep_background_view_root = 2131362969;
        public static final int guidedstep_root = 2131362970;
        public static final int home = 2131362979;
        public static final int hovercard_panel = 2131362981;
        public static final int icon = 2131362984;
        public static final int icon_group = 2131362985;
        public static final int icon_only = 2131362987;
        public static final int icon_view = 2131362989;
        public static final int image = 2131362991;
        public static final int infoOver = 2131363003;
        public static final int infoUnder = 2131363004;
        public static final int infoUnderWithExtra = 2131363005;
        public static final int info_field = 2131363006;
        public static final int inital_loading = 2131363009;
        public static final int inital_loading_text = 2131363010;
        public static final int inital_max_bitrate_text = 2131363011;
        public static final int initial = 2131363012;
        public static final int invisible = 2131363022;
        public static final int italic = 2131363023;
        public static final int item_touch_helper_previous_elevation = 2131363024;
        public static final int labeled = 2131363027;
        public static final int largeLabel = 2131363030;
        /**
         * The thirty-two lb ids are contiguous, from 2131363033 to 2131363064.
         */
        public static final int lb_action_button = 2131363033;
        public static final int lb_control_closed_captioning = 2131363034;
        public static final int lb_control_fast_forward = 2131363035;
        public static final int lb_control_fast_rewind = 2131363036;
        public static final int lb_control_high_quality = 2131363037;
        public static final int lb_control_more_actions = 2131363038;
        public static final int lb_control_picture_in_picture = 2131363039;
        public static final int lb_control_play_pause = 2131363040;
        public static final int lb_control_repeat = 2131363041;
        public static final int lb_control_shuffle = 2131363042;
        public static final int lb_control_skip_next = 2131363043;
        public static final int lb_control_skip_previous = 2131363044;
        public static final int lb_control_thumbs_down = 2131363045;
        public static final int lb_control_thumbs_up = 2131363046;
        public static final int lb_details_description_body = 2131363047;
        public static final int lb_details_description_subtitle = 2131363048;
        public static final int lb_details_description_title = 2131363049;
        public static final int lb_focus_animator = 2131363050;
        public static final int lb_guidedstep_background = 2131363051;
        public static final int lb_parallax_source = 2131363052;
        public static final int lb_results_frame = 2131363053;
        public static final int lb_row_container_header_dock = 2131363054;
        public static final int lb_search_bar = 2131363055;
        public static final int lb_search_bar_badge = 2131363056;
        public static final int lb_search_bar_items = 2131363057;
        public static final int lb_search_bar_speech_orb = 2131363058;
        public static final int lb_search_frame = 2131363059;
        public static final int lb_search_text_editor = 2131363060;
        public static final int lb_shadow_focused = 2131363061;
        public static final int lb_shadow_impl = 2131363062;
        public static final int lb_shadow_normal = 2131363063;
        public static final int lb_slide_transition_value = 2131363064;
        public static final int left = 2131363065;
        public static final int light = 2131363066;
        /**
         * line1 is 2131363069 and line3 is 2131363070. They are adjacent in value even though the
         * name suffixes differ by two.
         */
        public static final int line1 = 2131363069;
        public static final int line3 = 2131363070;
        public static final int listMode = 2131363071;
        public static final int list_item = 2131363072;
        public static final int live_indicator_dot = 2131363078;
        public static final int live_indicator_text = 2131363079;
        public static final int live_indicators = 2131363080;
        public static final int live_vertical_tutorial = 2131363085;
        public static final int livebadge_playing_time = 2131363086;
        public static final int loading_indicator = 2131363100;
        public static final int log_clear = 2131363101;
        public static final int log_text = 2131363102;
        public static final int log_view_rel = 2131363103;
        /**
         * The lv_player ids skip from 2131363108 to 2131363111, so the texture id cannot be
         * reached by counting from overlay_default_area.
         */
        public static final int lv_player_ProgressBar = 2131363105;
        public static final int lv_player_live_comment_entrance = 2131363106;
        public static final int lv_player_live_comment_input_area = 2131363107;
        public static final int lv_player_overlay_default_area = 2131363108;
        public static final int lv_player_texture_id = 2131363111;
        public static final int lv_player_view = 2131363112;
        public static final int lv_player_view_controll_area = 2131363113;
        public static final int lv_player_view_controll_area_wrapper = 2131363114;
        public static final int lv_player_view_render_container = 2131363115;
        public static final int lv_player_view_render_parent = 2131363116;
        public static final int lv_sdk_render_root = 2131363117;
        public static final int mainOnly = 2131363119;
        public static final int main_debug_radio = 2131363120;
        public static final int main_debug_radio_group = 2131363121;
        public static final int main_view_rel = 2131363125;
        public static final int masked = 2131363126;
        public static final int mediaItemActionsContainer = 2131363131;
        public static final int mediaItemDetails = 2131363132;
        public static final int mediaItemDuration = 2131363133;
        public static final int mediaItemName = 2131363134;
        public static final int mediaItemNumberViewFlipper = 2131363135;
        public static final int mediaItemRow = 2131363136;
        public static final int mediaListHeader = 2131363137;
        public static final int mediaRowSelector = 2131363138;
        public static final int mediaRowSeparator = 2131363139;
        public static final int media_actions = 2131363140;
        public static final int message = 2131363141;
        public static final int mini = 2131363144;
        public static final int more_actions_dock = 2131363147;
        /**
         * The forty-six mr ids, from mr_art to mr_volume_slider, are contiguous from 2131363148 to
         * 2131363193.
         */
        public static final int mr_art = 2131363148;
        public static final int mr_cast_checkbox = 2131363149;
        public static final int mr_cast_close_button = 2131363150;
        public static final int mr_cast_group_icon = 2131363151;
        public static final int mr_cast_group_name = 2131363152;
        public static final int mr_cast_list = 2131363153;
        public static final int mr_cast_meta = 2131363154;
        public static final int mr_cast_meta_art = 2131363155;
        public static final int mr_cast_meta_subtitle = 2131363156;
        public static final int mr_cast_meta_title = 2131363157;
        public static final int mr_cast_route_icon = 2131363158;
        public static final int mr_cast_route_name = 2131363159;
        public static final int mr_cast_stop_button = 2131363160;
        public static final int mr_cast_volume_layout = 2131363161;
        public static final int mr_cast_volume_slider = 2131363162;
        public static final int mr_chooser_list = 2131363163;
        public static final int mr_chooser_route_desc = 2131363164;
        public static final int mr_chooser_route_icon = 2131363165;
        public static final int mr_chooser_route_name = 2131363166;
        public static final int mr_chooser_title = 2131363167;
        public static final int mr_close = 2131363168;
        public static final int mr_control_divider = 2131363169;
        public static final int mr_control_playback_ctrl = 2131363170;
        public static final int mr_control_subtitle = 2131363171;
        public static final int mr_control_title = 2131363172;
        public static final int mr_control_title_container = 2131363173;
        public static final int mr_custom_control = 2131363174;
        public static final int mr_default_control = 2131363175;
        public static final int mr_dialog_area = 2131363176;
        public static final int mr_dialog_header_name = 2131363177;
        public static final int mr_expandable_area = 2131363178;
        public static final int mr_group_expand_collapse = 2131363179;
        public static final int mr_group_volume_route_name = 2131363180;
        public static final int mr_group_volume_slider = 2131363181;
        public static final int mr_media_main_control = 2131363182;
        public static final int mr_name = 2131363183;
        public static final int mr_picker_close_button = 2131363184;
        public static final int mr_picker_list = 2131363185;
        public static final int mr_picker_route_icon = 2131363186;
        public static final int mr_picker_route_name = 2131363187;
        public static final int mr_playback_control = 2131363188;
        public static final int mr_title_bar = 2131363189;
        public static final int mr_volume_control = 2131363190;
        public static final int mr_volume_group_list = 2131363191;
        public static final int mr_volume_item_icon = 2131363192;
        public static final int mr_volume_slider = 2131363193;
        public static final int mtrl_child_content_container = 2131363194;
        public static final int mtrl_internal_children_alpha_tag = 2131363195;
        public static final int multiply = 2131363196;
        public static final int navigation_header_container = 2131363198;
        public static final int navigator_container = 2131363199;
        public static final int networkType = 2131363200;
        public static final int none = 2131363210;
        public static final int normal = 2131363211;
        public static final int normal_tutorial = 2131363212;
        public static final int notification_background = 2131363213;
        public static final int notification_main_column = 2131363214;
        public static final int notification_main_column_container = 2131363215;
        /**
         * off is 2131363216 and on is 2131363220. They are distinct constants and do not form an
         * adjacent pair.
         */
        public static final int off = 2131363216;
        public static final int on = 2131363220;
        public static final int onboarding_fragment_root = 2131363223;
        public static final int outline = 2131363226;
        public static final int packed = 2131363227;
        public static final int page_container = 2131363229;
        public static final int page_indicator = 2131363230;
        public static final int parallax = 2131363231;
        public static final int parent = 2131363232;
        public static final int parentPanel = 2131363233;
        public static final int parent_matrix = 2131363234;
        public static final int paused = 2131363235;
        public static final int percent = 2131363237;
        public static final int picker = 2131363238;
        public static final int pin = 2131363239;
        public static final int pink_live_badge = 2131363240;
        public static final int play_buffer_count = 2131363243;
        public static final int play_buffer_time = 2131363244;
        public static final int playback_contentType = 2131363246;
        public static final int playback_controls_dock = 2131363247;
        public static final int playback_fragment_background = 2131363248;
        public static final int playback_fragment_root = 2131363249;
        public static final int playback_info = 2131363250;
        public static final int playback_progress = 2131363251;
        public static final int playback_rel = 2131363252;
        public static final int playback_title = 2131363253;
        public static final int player_background_view = 2131363256;
        public static final int playing = 2131363258;
        public static final int progressBar = 2131363264;
        public static final int progress_circular = 2131363266;
        public static final int progress_horizontal = 2131363267;
        public static final int radio = 2131363269;
        public static final int right = 2131363279;
        public static final int right_icon = 2131363280;
        public static final int right_side = 2131363281;
        public static final int row_content = 2131363284;
        public static final int row_header = 2131363285;
        public static final int row_header_description = 2131363286;
        public static final int save_image_matrix = 2131363289;
        public static final int save_non_transition_alpha = 2131363290;
        public static final int save_scale_type = 2131363291;
        public static final int scale_frame = 2131363292;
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
        public static final int search_orb = 2131363317;
        public static final int search_plate = 2131363318;
        public static final int search_src_text = 2131363319;
        public static final int search_voice_btn = 2131363320;
        /**
         * secondArrow is 2131363321, which is 412 above firstArrow and 107 below thirdArrow.
         */
        public static final int secondArrow = 2131363321;
        public static final int secondary_controls_dock = 2131363322;
        public static final int seek_bar_indicators = 2131363324;
        public static final int seek_buffer_time = 2131363325;
        public static final int select_dialog_listview = 2131363327;
        public static final int selected = 2131363328;
        public static final int separate_time = 2131363329;
        public static final int separator = 2131363330;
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
        public static final int standard = 2131363373;
        public static final int start = 2131363374;
        public static final int start_text = 2131363375;
        public static final int start_text_container = 2131363376;
        public static final int status_bar_latest_event_content = 2131363378;
        public static final int status_text = 2131363379;
        public static final int stretch = 2131363381;
        public static final int submenuarrow = 2131363385;
        public static final int submit_area = 2131363386;
        public static final int subtitle_view = 2131363387;
        public static final int tabMode = 2131363390;
        public static final int tab_host = 2131363391;
        public static final int tag_accessibility_actions = 2131363393;
        public static final int tag_accessibility_clickable_spans = 2131363394;
        public static final int tag_accessibility_heading = 2131363395;
        public static final int tag_accessibility_pane_title = 2131363396;
        public static final int tag_screen_reader_focusable = 2131363401;
        public static final int tag_transition_group = 2131363402;
        public static final int tag_unhandled_key_event_manager = 2131363403;
        public static final int tag_unhandled_key_listeners = 2131363404;
        /**
         * text is 2131363411 and text2 is 2131363413. The latter is declared in the earlier
         * lowercase block.
         */
        public static final int text = 2131363411;
        public static final int textSpacerNoButtons = 2131363414;
        public static final int textSpacerNoTitle = 2131363415;
        public static final int textTitle = 2131363417;
        public static final int text_input_password_toggle = 2131363420;
        public static final int text_list_view = 2131363421;
        public static final int textinput_counter = 2131363424;
        public static final int textinput_error = 2131363425;
        public static final int textinput_helper_text = 2131363426;
        public static final int thirdArrow = 2131363428;
        public static final int thumbs_row = 2131363429;
        public static final int titleDividerNoCustom = 2131363434;
        public static final int title_badge = 2131363437;
        public static final int title_orb = 2131363439;
        public static final int title_template = 2131363441;
        public static final int title_text = 2131363442;
        public static final int title_view = 2131363443;
        public static final int toolbar = 2131363445;
        public static final int tooltip = 2131363446;
        public static final int tooltip_container = 2131363447;
        /**
         * time is 2131363430, declared after tooltip_container at 2131363447. Its value falls
         * between thumbs_row at 2131363429 and title at 2131363433.
         */
        public static final int time = 2131363430;
        public static final int top = 2131363448;
        public static final int topPanel = 2131363449;
        public static final int total_time = 2131363450;
        public static final int touch_outside = 2131363451;
        public static final int transitionPosition = 2131363452;
        public static final int transition_current_scene = 2131363453;
        public static final int transition_layout_save = 2131363454;
        public static final int transition_position = 2131363455;
        public static final int transition_scene_layoutid_cache = 2131363456;
        public static final int transition_transform = 2131363457;
        public static final int transport_row = 2131363458;
        public static final int unchecked = 2131363459;
        public static final int uniform = 2131363460;
        public static final int unlabeled = 2131363462;
        public static final int up = 2131363463;
        /**
         * video_surface is 2131363495 and video_surface_container is 2131363496.
         */
        public static final int video_surface = 2131363495;
        public static final int video_surface_container = 2131363496;
        public static final int view_offset_helper = 2131363510;
        public static final int visible = 2131363511;
        public static final int vod_vertical_tutorial = 2131363512;
        public static final int volume_item_container = 2131363514;
        public static final int wide = 2131363515;
        public static final int wrap = 2131363517;
        /**
         * wrap_content is 2131363518, the largest value in Id. The smallest is
         * ControlleMore_FrameLayout at 2131361988, so all ids lie within a span of 1530.
         */
        public static final int wrap_content = 2131363518;
    }
}
