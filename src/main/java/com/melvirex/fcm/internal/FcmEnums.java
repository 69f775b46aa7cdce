/*
 * Integer codes sent in the type extra of a failed registration intent: -1 when absent, 0 for
 * register, 1 for unregister.
 */
package com.melvirex.fcm.internal;

public class FcmEnums {
    public enum RequestType {
        DEFAULT(-1),
        REGISTER(0),
        UNREGISTER(1);

        private final int code;

        RequestType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
