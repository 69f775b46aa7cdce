package com.linecorp.linetv.sdk.core.exception

/**
 * Player 에서 custom 하게 관리 할 에러에 대한 정의 예외 처리
 */
open class LVPlayerException : Exception {
    companion object {
        /**
         * Fixed so serialized instances stay compatible.
         */
        private const val serialVersionUID = -6469766654369165864L

        private const val TAG = "LVPlayerException"
    }

    // LVPlayer 특정 오류 코드
    var errorCode: Int = 0
    // LVPlayer 특정 오류 메시지
    var errorMessage: String? = null
    // 기타 trowable
    var t: Throwable? = null

    /**
     * These constructors pass nothing to Exception, so message and cause stay null. The details
     * live in errorCode, errorMessage and t.
     */
    constructor(errorCode: Int) : super() {
        this.errorCode = errorCode
    }

    constructor(errorCode: Int, t: Throwable?) : super() {
        this.errorCode = errorCode
        this.t = t
    }

    constructor(errorCode: Int, errorMessage: String?) : super() {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    /**
     * errorCode stays 0 here.
     */
    constructor(cause: Throwable) : super(cause)
}
