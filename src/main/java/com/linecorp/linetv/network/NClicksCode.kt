/*
 * Builds a nested tree of screen, area and action objects whose three names make up the click code
 * passed to AceClientManager.INSTANCE.sendNClicks. Area is an inner class of Screen and Action is
 * an inner class of Area, so each action object holds its enclosing area and screen and reads
 * their names only when send runs. Screens live as lazy properties in companion objects, and each
 * screen holds lazy area properties. Actions are built fresh by the caller, e.g.
 * screenSplash.areaExe.ActionNormal().send(). Actions that take parameters build their name from
 * the arguments.
 */
package com.linecorp.linetv.network

/**
 *
 *  SEND NC CODE
 *  [ScreenCUID], [AreaCUID], [ActionCUID]
 *
 */
class NClicksCode
{
    /**
     * ScreenCUID
     */
    open class Screen protected constructor(val screenName: String)
    {
        /**
         * AreaCUID
         */
        open inner class Area protected constructor(val areaName: String)
        {
            /**
             * ActionCUID
             */
            open inner class Action protected constructor(val actionName: String) {
                /**
                 * screenName and areaName are read through the outer-instance references, so the
                 * names sent are those of the area and screen this action was created from.
                 */
                fun send() {
                    AceClientManager.INSTANCE.sendNClicks(screenName, areaName, actionName)
                }

                /**
                 * Returns the enclosing screen's name, not this action's own name.
                 */
                fun getScreeName(): String {
                    return screenName
                }

                fun getAreaName(): String {
                    return areaName
                }

                /**
                 * Passes the same three names plus actionPostfix as a fourth argument; how the
                 * postfix is combined is left to sendNClicks.
                 */
                fun send(actionPostfix: String) {
                    AceClientManager.INSTANCE.sendNClicks(screenName, areaName, actionName, actionPostfix)
                }
            }

        }
    }

    /** Screen list */
    companion object {
        @JvmStatic val screenSplash by lazy { Splash() }
        @JvmStatic val screenLauncher by lazy { Launcher() }
        @JvmStatic val screenLogin by lazy { Login() }

        @JvmStatic val screenHomeSidebar by lazy { HomeSidebar() }
        @JvmStatic val screenHomeContents by lazy { HomeContents() }
        @JvmStatic val screenChannelHome by lazy { ChannelHome() }

        @JvmStatic val screenSettings by lazy { Settings() }
        @JvmStatic val screenSearch by lazy { Search() }
        @JvmStatic val screenBenefitPage by lazy { BenefitPage() }
        @JvmStatic val screenNotice by lazy { Notice() }
    }

    class Splash : Screen("splash")
    {
        /**
         * Areas are cached lazily per screen instance, but action classes are not cached: every
         * ActionXxx() call creates a new object.
         */
        val areaExe by lazy { Exe() }
        val areaLanguage by lazy { Language() }
        val areaDev by lazy { Dev() }

        inner class Exe : Area("exe")
        {
            inner class ActionNormal : Action("normal")
            inner class ActionScheme : Action("scheme")
            inner class ActionShortcutSearch : Action("quickmenu_search")
            inner class ActionPushnotiCommon : Action("pushnoti_common")
            inner class ActionPushnotiFan : Action("pushnoti_fan")
            inner class ActionPushnotiLive : Action("pushnoti_live")
            inner class ActionDirecturl : Action("directurl")
            inner class ActionChromeDeeplink : Action("chromedeeplink")
            inner class ActionFacebookDeeplink : Action("facebooklink")
            inner class ActionForeground : Action("foreground")
        }

        inner class Language : Area("language")
        {
            /**
             * The language code is appended to a prefix, e.g. ActionLang("th") has the action name
             * "lang_th".
             */
            inner class ActionLang(lang: String) : Action("lang_$lang")
        }

        inner class Dev : Area("dev")
        {
            inner class ActionAbReq : Action("ab_req")
            inner class ActionAbRecv : Action("ab_recv")
            inner class ActionAbWithoutReq : Action("ab_without_request")
            inner class ActionScreenOn : Action("screenon")
            /**
             * Joins ABI and OS version with underscores, e.g. ActionAbi("arm64-v8a", 29) gives
             * "abi_arm64-v8a_29".
             */
            inner class ActionAbi(abi: String, osVer: Int) : Action("abi_" + abi + "_" + osVer)
            inner class ActionCheckVer : Action("api_under_26")

        }
    }

    class Launcher : Screen("launcher")
    {
        val areaWatchHistory by lazy { WatchHistory() }

        val areaNewChannel by lazy { NewChannel() }

        inner class WatchHistory : Area("watchhistory")
        {
            /**
             * ActionChannelHome("123") gives "channelHome_123"; NewChannel declares a class with
             * the same name, but the two are separate types and differ in area name.
             */
            inner class ActionChannelHome(contentId: String) : Action("channelHome_$contentId")
        }

        inner class NewChannel : Area("newchannel")
        {
            inner class ActionHome : Action("home")
            inner class ActionChannelHome(contentId: String) : Action("channelHome_$contentId")

        }
    }

    class Login : Screen("login")
    {
        val areaLoginSlide by lazy { LoginSlide() }
        val areaLoginSlideQR by lazy { LoginSlideQR() }
        val areaDev by lazy { LoginDev() }

        /**
         * LoginSlide and LoginSlideQR send the same action name "emaillogin_btn", so only the area
         * name tells the two login paths apart.
         */
        inner class LoginSlide : Area("login_slide")
        {
            inner class ActionEmailLogin : Action("emaillogin_btn")
        }

        inner class LoginSlideQR : Area("login_slide_qr")
        {
            inner class ActionEmailLogin : Action("emaillogin_btn")
        }

        /**
         * The area name "dev" is reused by several screens; the screen name keeps these codes
         * distinct.
         */
        inner class LoginDev : Area("dev")
        {
            inner class ActionPromotionLoginBtn : Action("promotion_login")
            inner class ActionPromotionCancelBtn : Action("promotion_cancel")
        }
    }

    class HomeSidebar : Screen("sidebar")
    {
        val areaHome by lazy { Home() }
        val areaSearch by lazy { Search() }
        val areaSettings by lazy { Settings() }
        val areaDev by lazy { Dev() }

        inner class Home : Area("home")
        {
            inner class ActionClick : Action("home_click")
        }

        inner class Search : Area("search")
        {
            inner class ActionClick : Action("search_click")
        }

        inner class Settings : Area("settings")
        {
            inner class ActionClick : Action("settings_click")
        }

        inner class Dev : Area("dev")
        {
            inner class ActionFocusHome : Action("home_focus")
            inner class ActionFocusSearch : Action("search_focus")
            inner class ActionFocusSettings : Action("settings_focus")
        }
    }

    // No lazy area properties exist here, so callers construct Row or Dev directly on a screen
    // instance each time.
    class HomeContents : Screen("home")
    {
        /**
         * The track code itself becomes the area name, e.g. Row("top").ActionRowNum(3) sends
         * ("home", "top", "3").
         */
        inner class Row(trackCode: String) : Area(trackCode.toString())
        {
            inner class ActionRowNum(rowNumber: Int) : Action(rowNumber.toString())
        }

        inner class Dev : Area("dev")
        {
            /**
             * ActionFocus("top", 2) produces "row_focus_top_2" under the "dev" area.
             */
            inner class ActionFocus(trackCode: String, rowNumber: Int) : Action("row_focus_" + trackCode + "_" + rowNumber)
        }
    }

    class ChannelHome : Screen("channelhome")
    {
        /**
         * areaAction holds this screen's area named "action", not an action object.
         */
        val areaAction by lazy { Action() }
        val areaAllVideoList by lazy { AllVideoList() }
        val areaSimilarChannel by lazy { SimilarChannel() }

        inner class Action : Area("action")
        {
            inner class ActionFanBtn : Action("fan_btn")
            inner class ActionPlayBtn : Action("play_btn")
            inner class ActionStartFromBtn : Action("startfromep1_btn")
            inner class ActionAllVideoListBtn : Action("allvideolist_btn")
            inner class ActionSimilarChannelBtn : Action("similarchannel_btn")
        }

        inner class AllVideoList : Area("allvideolist")
        {
            /**
             * The index is appended unchanged, with no offset, so ActionVideo(0) gives "video_0"
             * and ActionRelated(5) gives "related_5".
             */
            inner class ActionVideo(index: Int) : Action("video_" + (index))
            inner class ActionRelated(index: Int) : Action("related_" + (index))
        }

        inner class SimilarChannel : Area("similarchannel")
        {
            /**
             * The bare index is the whole action name, e.g. ActionIndex(2) sends "2".
             */
            inner class ActionIndex(index: Int) : Action(index.toString())
        }
    }

    class Search : Screen("search")
    {
        val areaChannel by lazy { Channel() }

        inner class Channel : Area("channel")
        {
            inner class ActionClick(index: Int) : Action(index.toString())
        }
    }

    class Settings : Screen("settings")
    {
        val areaLogin by lazy { Login() }
        val areaLanguage by lazy { Language() }

        inner class Login : Area("login")
        {
            inner class ActionLogin : Action("login_btn")
            inner class ActionLogout : Action("logout_btn")
            /**
             * The names contain spaces and parentheses and are passed exactly as written.
             */
            inner class ActionADFreeOn : Action("ad_free benefix (on)")
            inner class ActionADFreeOff : Action("ad_free benefix (off)")
        }

        inner class Language : Area("language")
        {
            inner class ActionEnglish : Action("english_btn")
            inner class ActionThai : Action("thai_btn")
            inner class ActionKorean : Action("korean_btn")
        }
    }

    // The screen and its only area share the name "benefit page"; the _2 suffix keeps the area
    // class name apart from the enclosing BenefitPage class.
    class BenefitPage : Screen("benefit page")
    {
        val areaBenefitPage by lazy { BenefitPage_2() }

        inner class BenefitPage_2 : Area("benefit page")
        {
            inner class ActionConfirm : Action("confirm")
        }
    }

    class Notice : Screen("notice")
    {
        val areaNotice by lazy { Notice_2() }

        /**
         * As with BenefitPage, the screen and area names are the same, and the suffix separates
         * the class names.
         */
        inner class Notice_2 : Area("notice")
        {
            inner class ActionClose : Action("close")
        }
    }

    // End keeps its own companion, so these screens are reached as NClicksCode.End.screenClipEnd
    // and NClicksCode.End.screenLiveEnd, not through the outer companion.
    class End
    {
        class ClipEnd : Screen("clipend")
        {
            /**
             * In ClipEnd, areaAction is the SimilarChannel area, whose name is "vdofinished",
             * while LiveEnd's area of the same property name is "similarchannel".
             */
            val areaAction by lazy { SimilarChannel() }
            val areaPlayer by lazy { Player() }

            inner class SimilarChannel : Area("vdofinished")
            {
                /**
                 * Concatenating with an empty string turns the index into the action name, e.g. 4
                 * becomes "4".
                 */
                inner class ActionSimilarChannel(index: Int) : Action("" + index)
            }

            inner class Player : Area("player")
            {
                inner class ActionPlay : Action("play_pause_btn")
                /**
                 * ActionLanguage("ko") gives "language_ko" under the "player" area of "clipend".
                 */
                inner class ActionLanguage(code: String) : Action("language_$code")
            }
        }

        class LiveEnd : Screen("liveend")
        {
            val areaAction by lazy { SimilarChannel() }

            inner class SimilarChannel : Area("similarchannel")
            {
                inner class ActionSimilarChannel(index: Int) : Action("" + index)
            }
        }

        companion object {
            @JvmStatic val screenClipEnd by lazy { ClipEnd() }
            @JvmStatic val screenLiveEnd by lazy { LiveEnd() }
        }
    }
}
