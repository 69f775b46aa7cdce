/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.linecorp.linetv.sdk.ui;

public final class DisplayDensitySwitchMap {
}
