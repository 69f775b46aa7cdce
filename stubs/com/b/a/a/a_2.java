/*
 * Stand-in for the analytics ("ACE") SDK's holder of the default tracker (not served by any
 * registry). Under the renamed name that network.AceClientManager uses.
 */
package com.b.a.a;

public final class a_2 {
    private static b_2 defaultTracker;

    private a_2() {
    }

    public static void a(b_2 tracker) {
        defaultTracker = tracker;
    }
}
