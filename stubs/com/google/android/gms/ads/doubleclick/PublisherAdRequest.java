/*
 * Stand-in for the DFP SDK's ad request (see com.google.android.gms.ads.AdListener): custom targeting
 * as keys and values.
 */
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public class PublisherAdRequest {
    /**
     * Nothing in this stub reads the stored targeting back, unlike the SDK's request, which
     * returns it from getCustomTargeting().
     */
    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        this.customTargeting = customTargeting;
    }

    public static class Builder {
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<>(customTargeting));
        }
    }
}
