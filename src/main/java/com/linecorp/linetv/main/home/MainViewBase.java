/*
 * Empty base class that MainViewData extends; it declares no members.
 */
package com.linecorp.linetv.main.home;

public class MainViewBase {
}
