/*
 * Declares a final class whose one static method accepts any object and does nothing with it.
 */
package com.ixdenor.analytics.mobile.lin.a.a;

final public class a_2 {
    public static void a(Object obj) {
    }
}
