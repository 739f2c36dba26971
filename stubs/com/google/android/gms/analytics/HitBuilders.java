// Stand-in for Google Analytics' HitBuilders, part of a service that is not rebuilt here: build()
// gives the hit's map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    static class HitBuilder<T extends HitBuilder<T>> {
        /**
         * Fields are stored under plain names such as "type" and "category", unlike Google
         * Analytics, whose builders use measurement parameter keys such as "&t" and "&ec".
         */
        final Map<String, String> fields = new HashMap<String, String>();

        HitBuilder(String type) {
            fields.put("type", type);
        }

        T set(String field, String value) {
            fields.put(field, value);
            return (T) this;
        }

        public T setCategory(String category) {
            return set("category", category);
        }

        public T setLabel(String label) {
            return set("label", label);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            super("timing");
        }

        public TimingBuilder setValue(long value) {
            return set("value", String.valueOf(value));
        }

        public TimingBuilder setVariable(String variable) {
            return set("variable", variable);
        }
    }
}
