/*
 * Lists the known A/B tests, each with its name plus a default group and value, and keeps a set of
 * those names. find maps a name string back to its test. The static block fills availableTestName
 * once, when the class loads.
 */
package com.linecorp.linetv.common.abtest;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ABTestConstant {
    public enum Test {
        SPOTLIGHT_CHANNEL_CBF_TEST("SPOTLIGHT_CHANNEL_CBF_TEST", "A", "A"),
        DUMMY("DUMMY", "", ""),
        ;

        public final String testName;
        public final String defaultGroup;
        public final String defaultValue;

        Test(String value, String defaultGroup, String defaultValue) {
            this.testName = value;
            this.defaultGroup = defaultGroup;
            this.defaultValue = defaultValue;
        }

        /**
         * Returns null for a null or empty name, and for any name that no test matches, after a
         * linear scan of values().
         */
        static Test find(String testName) {
            if (TextUtils.isEmpty(testName)) {
                return null;
            }

            for (Test test : Test.values()) {
                if (testName.equals(test.testName)) {
                    return test;
                }
            }

            return null;
        }

    }

    static final Set<String> availableTestName = new HashSet<>();
    static {
        for (Test test : Test.values()) {
            availableTestName.add(test.testName);
        }
    }
}
