/*
 * Numeric codes carried by LoginResult: zero means no error, negatives name failures.
 */
package com.linecorp.linetv.auth

object ResultCode {
    const val ERR_NONE = 0
    const val ERR_LOGIN_STATE = -1
    const val ERR_WEB_LOGIN = -2
    const val ERR_REQ_PROFILE = -3
    const val ERR_REQ_LOGOUT = -4
    const val ERR_UNKNOWN = -99
}
