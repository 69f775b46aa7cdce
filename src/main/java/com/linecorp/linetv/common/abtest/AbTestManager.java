/*
 * Keeps A/B test assignments in a single enum instance. applyResponse fills one map of groups
 * keyed by AbTestKey and another of options keyed by RecommendABTestConstant.Test, and skips
 * entries whose test names are not known. getVariant and getValue read those maps and return each
 * test's default when nothing usable was received. A per-install identifier is created once and
 * kept in preferences.
 */
package com.linecorp.linetv.common.abtest;

import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.initinfo.AbTestConfig;
import com.linecorp.linetv.initinfo.AbTestGroup;
import com.linecorp.linetv.initinfo.AbTestOption;
import com.linecorp.linetv.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public enum AbTestManager {

    INSTANCE;

    private Map<AbTestKeys.AbTestKey, AbTestGroup> variantsByKey = new HashMap<>();
    private Map<RecommendABTestConstant.Test, AbTestOption> overridesByKey = new HashMap<>();
    private boolean initialized = false;

    public void markInitialized() {
        initialized = true;
    }

    public void applyResponse(AbTestConfig abTestResponse) {
        if (abTestResponse == null) {
            return;
        }

        if (abTestResponse.scenario != null && !abTestResponse.scenario.isEmpty()) {
            for (AbTestGroup subscription : abTestResponse.scenario) {
                // Names outside AbTestKeys.keys are skipped, so findByName never yields null here;
                // a later entry with the same name replaces an earlier one.
                if (AbTestKeys.keys.contains(subscription.testName)) {
                    variantsByKey.put(AbTestKeys.AbTestKey.findByName(subscription.testName), subscription);
                }
            }
        }

        if (abTestResponse.recommendAbTestGroups != null && !abTestResponse.recommendAbTestGroups.isEmpty()) {
            for (AbTestOption option : abTestResponse.recommendAbTestGroups) {
                if (RecommendABTestConstant.Companion.getAvailableTestName().contains(option.getTestName())) {
                    overridesByKey.put(RecommendABTestConstant.Test.find(option.getTestName()), option);
                }
            }
        }
    }

    public boolean hasVariant(AbTestKeys.AbTestKey key) {
        return variantsByKey.get(key) != null;
    }

    public String getVariant(AbTestKeys.AbTestKey key) {
        // Until markInitialized is called, every variant lookup asks the network bridge's
        // Initializer to run init before the map is read.
        if (!initialized) {
            NetworkManager.getInstance().getBridge().new Initializer().init();
        }

        if (!hasVariant(key)) {
            return key.defaultValue;
        }

        AbTestGroup subscriptionOption = variantsByKey.get(key);

        return subscriptionOption.group;
    }

    public String getValue(RecommendABTestConstant.Test test) {

        if (!overridesByKey.containsKey(test)) {
            return test.getDefaultValue();
        }

        String value = overridesByKey.get(test).getValue();

        // An option whose value is null or empty counts as absent and falls back to the test's
        // default.
        if (TextUtils.isEmpty(value)) {
            return test.getDefaultValue();
        }


        return value;
    }

    public String getOrCreateUuid() {
        String uuid = PolicyPreferences.getString(LineTvApplication.getAppContext(), "PREF_KEY_ABTEST_UUID", "");

        // The first call generates a random UUID and stores it under PREF_KEY_ABTEST_UUID; later
        // calls return the stored value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "PREF_KEY_ABTEST_UUID", uuid);
        }

        return uuid;
    }
}
