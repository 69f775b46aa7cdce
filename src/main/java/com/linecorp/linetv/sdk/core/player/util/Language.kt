/*
 * Wraps a language code in a java.util.Locale and resolves names for it. An explicit display name
 * comes first, then a matching entry in APP_LANGUAGE_LIST, then the Locale's own name. The code is
 * normalized through Locale.toString, and equality and hashing compare it without regard to case.
 * APP_LANGUAGE_LIST is built from string resources when the class initializes.
 */
package com.linecorp.linetv.sdk.core.player.util

import android.content.Context
import com.linecorp.linetv.sdk.core.R
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.logging.util.StringUtils
import java.util.Locale

/**
 * @property languageCode 언어 코드 (예 : "ko", "en", "th")
 * @property displayName 언어 명칭
 */
class Language @JvmOverloads constructor(languageCode: String, displayName: String? = null, simpleName: String? = null) {

    val locale: Locale
    val languageCode: String
    private val displayName: String?
    private val simpleName: String?

    init {
        this.simpleName = simpleName
        // "en_US" splits at the first underscore into Locale("en", "US") and languageCode "en_US".
        // Locale lowercases the language and uppercases the country, so "EN_us" normalizes to the
        // same code.
        if (StringUtils.isNotEmpty(languageCode) && languageCode.contains("_")) {
            val index = languageCode.indexOf("_")
            val lang = languageCode.substring(0, index)
            val country = languageCode.substring(index + 1)
            locale = Locale(lang, country)
        } else {
            locale = Locale(languageCode)
        }
        this.languageCode = locale.toString()
        var _displayName = displayName
        // The list is searched only when no display name was passed, and it compares normalized
        // codes.
        if (StringUtils.isEmpty(_displayName)) {
            if (APP_LANGUAGE_LIST.isNotEmpty()) {
                for (language in APP_LANGUAGE_LIST) {
                    if (language.languageCode == this.languageCode) {
                        _displayName = language.displayName
                        break
                    }
                }
            }
        }
        this.displayName = _displayName
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Language) this.languageCode.equals(other.languageCode, ignoreCase = true) else false
    }

    /**
     * Lowercasing keeps the hash consistent with the case-insensitive equals.
     */
    override fun hashCode(): Int {
        return languageCode.lowercase(Locale.ENGLISH).hashCode()
    }

    fun getDisplayName(): String {
        var result = displayName
        if (result == null) {
            result = if (locale != null) {
                // Names the language in that language itself, so Locale("ko") gives Korean written
                // in Korean.
                locale.getDisplayLanguage(locale)
            } else {
                ""
            }
        }
        return result
    }

    fun getDisplayNameWithCountry(): String {
        var result = displayName
        if (result == null) {
            result = if (locale != null) {
                // Adds the country, named in that same language, so en_US gives English (United
                // States).
                locale.getDisplayName(locale)
            } else {
                ""
            }
        }
        return result
    }

    /**
     * Named in the device's default locale rather than in the language itself.
     */
    val displayNameWithSystemLanguage: String
        get() = locale?.displayName ?: ""

    val languageCodeToDisplay: String
        get() = if (StringUtils.isNotEmpty(languageCode) && languageCode.contains("_")) {
            val index = languageCode.indexOf("_")
            val lang = languageCode.substring(0, index)
            lang.uppercase(Locale.ENGLISH)
        } else {
            languageCode.uppercase(Locale.ENGLISH)
        }

    /**
     * Falls back to getDisplayName when simpleName is null or empty.
     */
    fun getSimpleName(): String {
        return if (!StringUtils.isEmpty(simpleName)) {
            simpleName ?: ""
        } else {
            getDisplayName()
        }
    }

    override fun toString(): String {
        return "$languageCode : $displayName"
    }

    /**
     * 앱에서 제공하고자 하는 언어 리스트 예시
     * 새로운 언어 추가 시 string.xml 에 언어 리소스 추가 필요
     */
    companion object {
        /**
         * These are static fields set up with the class, so StoreData.getApplicationContext() must be
         * set before Language is first used.
         */
        val appContext: Context = StoreData.getApplicationContext()
        /**
         * Codes and names are read from string resources at class initialization, so each entry
         * already carries a display name.
         */
        val APP_LANGUAGE_LIST: Array<Language> = arrayOf(
            Language(appContext.getString(R.string.LanguageCode_En) ?: "en", appContext.getString(R.string.LanguageName_En)),
            Language(appContext.getString(R.string.LanguageCode_Ko) ?: "ko", appContext.getString(R.string.LanguageName_Ko)),
            Language(appContext.getString(R.string.LanguageCode_Th) ?: "th", appContext.getString(R.string.LanguageName_Th))
        )
    }
}
