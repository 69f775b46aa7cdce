/*
 * Walks an exception and then each of its causes in turn, returning true as soon as one is an
 * instance of any listed class; a null exception or a null or empty class array gives false.
 */
package com.linecorp.multimedia.format;

public class ExceptionUtils {

    public static boolean isCausedBy(Throwable e, Class[] causedBy) {
        if (e == null || causedBy == null || causedBy.length <= 0) {
            return false;
        }

        do {
            for (int i = 0; i < causedBy.length; i++) {
                if (causedBy[i].isInstance(e)) {
                    return true;
                }
            }

            e = e.getCause();
        } while (e != null);

        return false;
    }
}
