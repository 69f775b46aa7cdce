/*
 * Empty marker interface; MainPageFactory returns pages typed by it.
 */
package com.linecorp.linetv.main.home;

public interface MainPageContent {

}
