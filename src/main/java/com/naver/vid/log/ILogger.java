/*
 * Contract for four-level tagged logging that the Logger facade delegates to.
 */
package com.naver.vid.log;

interface ILogger {

    void v(String Tag, String message);
    void d(String Tag, String message);
    void i(String Tag, String message);
    void e(String Tag, String message);

}
