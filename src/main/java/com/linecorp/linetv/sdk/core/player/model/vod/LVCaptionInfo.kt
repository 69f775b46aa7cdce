/*
 * Describes one subtitle choice and builds the label shown for it. Each constructor sets every
 * property. Captions built from a URL get type DEFAULT and trackIndex -1. The live constructor
 * stores a caller-given track index and no URL. The no-argument constructor builds an OFF entry
 * with trackIndex 0. displayName branches on registerType and, for CP, FAN and AUTO, asks the
 * application context for localized text. It falls back to built-in English formats when that
 * lookup throws.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

import com.linecorp.linetv.sdk.core.R
import com.linecorp.linetv.sdk.core.player.util.Language
import com.linecorp.linetv.sdk.logging.LVLoggingType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.logging.util.StringUtils
import java.util.Locale

class LVCaptionInfo {
    /**
     * Passes locale, displayLabel and label straight to Language, and registerType is fixed to
     * NONE.
     */
    constructor(source:String, locale:String, displayLabel:String, label:String) {
        subtitleLanguage = Language(locale, displayLabel, label)
        url = source
        type = CaptionType.DEFAULT
        trackIndex = -1
        registerType = CaptionRegisterType.NONE
        fanName = ""
    }

    /*
    * constructor for sub info
    *
    * params
    * @url: subtitle url
    * @language: subtitle tag name
    * @displayName: subtitle display name
    *
    * */
    constructor(language: String?, displayName: String?, url: String?) {
        // A null language becomes "en". A null displayName is passed through unchanged.
        subtitleLanguage = Language(language ?: "en", displayName)
        this.url = url
        type = CaptionType.DEFAULT
        trackIndex = -1
        this.registerType = CaptionRegisterType.NONE
        this.fanName = ""
    }

    constructor(language: String?, displayName: String?, url: String?, registerType: CaptionRegisterType?, fanName: String?) {
        subtitleLanguage = Language(language ?: "en", displayName)
        this.url = url
        type = CaptionType.DEFAULT
        trackIndex = -1
        // Null registerType falls back to NONE and null fanName to an empty string, so the FAN
        // label never formats a null name.
        this.registerType = registerType ?: CaptionRegisterType.NONE
        this.fanName = fanName ?: ""
    }

    // constructor for live sub info
    constructor(language: String, displayName: String, simpleName: String, trackIndex: Int) {
        subtitleLanguage = Language(language, displayName, simpleName)
        url = null

        type = CaptionType.LIVE
        this.trackIndex = trackIndex
        registerType = CaptionRegisterType.NONE
        fanName = ""
    }

    // constructor for off sub info
    constructor() {
        // The localized off text serves as both the language and the display name of the OFF
        // entry.
        val caption = StoreData.getApplicationContext().getString(R.string.Player_OFF)
        subtitleLanguage = Language(caption, caption)
        url = null
        type = CaptionType.OFF
        trackIndex = 0
        registerType = CaptionRegisterType.NONE
        fanName = ""
    }

    /**
     * Mutable, and displayName and simpleName read it on every access, so replacing it changes
     * both.
     */
    var subtitleLanguage: Language

    val type: CaptionType

    val trackIndex: Int

    var url: String?
    val registerType: CaptionRegisterType
    val fanName: String

    val displayName: String
        get() = when(registerType) {
                CaptionRegisterType.CP -> getCaptionLabel(subtitleLanguage.getDisplayName(), getResourceString("Official", R.string.Player_Subtitles_Official))
                CaptionRegisterType.FAN -> getCaptionLabel(subtitleLanguage.getDisplayName(), getResourceString("by %1s", R.string.Player_Subtitles_By, fanName))
                CaptionRegisterType.AUTO -> getCaptionLabel(subtitleLanguage.getDisplayName(), getResourceString("Auto-generated", R.string.Player_Subtitles_Auto))
                else -> subtitleLanguage.getDisplayName()
        }

    private fun getCaptionLabel(languageLabel: String, description: String): String {
        // Any Throwable from the context lookup or formatting, including a missing context, drops
        // to a plain "label (description)" format.
        return try {
            val applicationContext = StoreData.getApplicationContext()
            applicationContext.getString(R.string.Player_Subtitles_Label, languageLabel, description)
        } catch (error: Throwable) {
            java.lang.String.format("%1s (%2s)", languageLabel, description)
        }
    }

    private fun getResourceString(template: String, resId: Int, vararg arg: String): String {
        // On failure the English template is formatted with the same arguments, so a FAN label
        // still carries the fan name.
        return try {
            StoreData.getApplicationContext().getString(resId, *arg)
        } catch (error: Throwable) {
            java.lang.String.format(template, *arg)
        }
    }
    /**
     * Overload for texts without arguments. On failure it returns the given default unchanged.
     */
    private fun getResourceString(default: String, resId: Int): String {
        return try {
            StoreData.getApplicationContext().getString(resId)
        } catch (error: Throwable) {
            default
        }
    }

    val simpleName: String
        get() = subtitleLanguage.getSimpleName()

    override fun toString(): String {
        return "\nurl = " + url +
                "\nsubtitleLanguage = " + subtitleLanguage +
                "\ntype = " + type +
                "trackIndex = " + trackIndex +
                "\nregisterType = " + registerType +
                "\nfanName = " + fanName + "\n"
    }

    enum class CaptionType {
        LIVE,
        OFF,
        DEFAULT
    }

    enum class CaptionRegisterType {
        CP, FAN, AUTO, USER, NONE;

        companion object {
            @JvmStatic
            fun safeParseString(captionRegisterType: String?): CaptionRegisterType {
                // A null input skips the apply block and returns NONE. Otherwise the text is
                // upper-cased with the default locale, so "fan" gives FAN. An unknown name makes
                // valueOf throw, which is logged and also yields NONE.
                try {
                    captionRegisterType?.apply {
                        return valueOf(captionRegisterType.uppercase(Locale.getDefault()))
                    }
                } catch (exception: Exception) {
                    LVAppLogManager.error(LVLoggingType.ETC, "LVCaptionInfo", "invalid CaptionRegisterType - $captionRegisterType", exception)
                }
                return NONE
            }
        }
    }

    companion object {
        fun validateCaptionModel(label: String?, language: String?): Boolean {
            // True only when both values are non-empty as StringUtils judges them. Nulls are
            // turned into empty strings first, so they count as missing.
            return StringUtils.isNotEmpty(label ?: "") && StringUtils.isNotEmpty(language ?: "")
        }
    }
}
