/*
 * Defines the player's error codes, each pairing a negative integer with a message template whose
 * %s placeholders callers fill in. The init block copies the constructor arguments into fields,
 * and the code and description properties read them back. getLVError maps an integer back to its
 * constant.
 */
package com.linecorp.linetv.sdk.core.player.exception

//LVPlayer에서 exception 발생시 확인가능한 에러.
enum class LVErrorCode(value: Int, msg: String) {
    TYPE_RENDERER_DECODEQUERYEXCEPTION                  (-1000, "Unable to query device decoders %s"),
    TYPE_RENDERER_SECUREDECODEREQUIRED                  (-1001, "This device does not provide a secure decoder for mimetype %s %s"),
    TYPE_RENDERER_NOT_MIMETYPE                          (-1002, "This device does not provide a decoder for mime_type %s %s"),
    TYPE_RENDERER_NOT_INSTANTE                          (-1003, "Unable to instantiate decoder decoder_name %s"),
    //SOURCE
    SOURCE_BEHINDLIVEWINDOWEXCEPTION                    (-1004 ,"source type BehindLive Exception %s"),
    SOURCE_EXCEPTION_ETC                                (-1005 ,"source type Exception etc %s"),
    SOURCE_403_EXCEPTION                                (-1006 ,"source type 403 Exception %s"),
    //ETC
    UN_EXPECT_EXCEPTION                                  (-9999, "unexpected exception %s"),
    PLAYER_CONFIG_ERROR                                 (-1007, "Player Config Error"),
    PLAYER_WV_DRM_EXCEPTION                             (-1008, "Player DRM Content Error"),
    //PARAMETER
    INITIAL_ERROR                                       (-10000, "initial parameter %s should not be null")
    ;
    /**
     * Every constant's init overwrites these defaults, so they never survive construction.
     */
    var errocode = -9999
    var message = "unexpected exception %s"

    val code: Int
        get() = errocode

    val description: String
        get() = message

    init {
        errocode = value
        message = msg
    }

    companion object {
        /**
         * Scans the constants in declaration order, so getLVError(-1006) returns
         * SOURCE_403_EXCEPTION. Any code with no match, such as 0, falls back to
         * UN_EXPECT_EXCEPTION.
         */
        fun getLVError(code: Int): LVErrorCode {
            for (i in values().indices) {
                if (values()[i].errocode == code) {
                    return values()[i]
                }
            }
            return UN_EXPECT_EXCEPTION
        }
    }
}
