/*
 * Stand-in for Google Analytics' HitBuilders (play-services-analytics-impl; not served by the
 * registries this build reaches). Only the members that network.GASender calls: a hit is a
 * parameter map ("&ec", "&ea", "&el", "&cd<n>", "&cm<n>") that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String dimension) {
            if (dimension != null) {
                params.put("&cd" + index, dimension);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCustomMetric(int index, float metric) {
            params.put("&cm" + index, Float.toString(metric));
            return (T) this;
        }

        /**
         * Stores the whole url under one key, where the library parses the url's campaign
         * parameters into separate hit fields.
         */
        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String url) {
            if (url != null) {
                params.put("&cc", url);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            if (value != null) {
                params.put(key, value);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
