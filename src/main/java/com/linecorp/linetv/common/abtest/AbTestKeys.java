/*
 * Declares the known A/B test keys, each with a name, a default value and a fallback value. Their
 * names are gathered into a set when the class loads, so callers can check membership before
 * resolving a name back to its constant.
 */
package com.linecorp.linetv.common.abtest;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class AbTestKeys {
    public enum AbTestKey {
        SPOTLIGHT_CHANNEL_CBF_TEST("SPOTLIGHT_CHANNEL_CBF_TEST", "A", "A"),
        DUMMY("DUMMY", "", "");

        public final String name, defaultValue, fallbackValue;

        AbTestKey(String name, String defaultValue, String fallbackValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.fallbackValue = fallbackValue;
        }

        /**
         * Scans the constants in declaration order and returns null for an empty name or for a
         * name that no constant carries.
         */
        static AbTestKey findByName(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }

            AbTestKey[] tests = AbTestKey.values();

            for(AbTestKey test : tests) {
                if (name.equals(test.name)) {
                    return test;
                }
            }

            return null;
        }
    }

    static final Set<String> keys = new HashSet<>();
    static {
        AbTestKey[] tests = AbTestKey.values();

        for(AbTestKey test : tests) {
            keys.add(test.name);
        }
    }
}
