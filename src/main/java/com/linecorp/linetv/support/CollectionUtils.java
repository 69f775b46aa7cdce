/*
 * Returns the first element the matcher accepts, in the collection's iteration order; a null
 * collection, a null matcher or no match gives null.
 */
package com.linecorp.linetv.support;

import java.util.Collection;

public class CollectionUtils {
    public interface ItemMatcher<T> {
        boolean matches(T item);
    }

    public static <E> E findFirst(Collection<E> list, ItemMatcher<E> matcher) {
        if (list == null || matcher == null) {
            return null;
        }
        for (E item : list) {
            if (matcher.matches(item)) {
                return item;
            }
        }
        return null;
    }
}
