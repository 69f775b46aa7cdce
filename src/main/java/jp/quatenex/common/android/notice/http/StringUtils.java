/*
 * Null-tolerant string helpers. Null and "" both count as empty.
 */
package jp.quatenex.common.android.notice.http;

import java.util.Collection;

public final class StringUtils {
    
    public static boolean isEmpty(final String str) {
        return ((str == null) || (str.length() == 0));
    }
    
    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }
    
    /**
     * A null collection gives null, and an empty one gives "". A null separator is treated as "".
     * Null elements add nothing but still get separators, so [a, null, b] with "," gives "a,,b".
     */
    public static String join(final Collection<?> collection, String separator) {
        
        if (collection == null) {
            return null;
        }
        
        if (collection.isEmpty()) {
            return "";
        }
        
        if (separator == null) {
            separator = "";
        }
        
        StringBuilder sb = new StringBuilder(collection.size() * 16);
        
        boolean first = true;
        for (Object element : collection) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            if (element != null) {
                sb.append(element);
            }
        }
        
        return sb.toString();
    }
}
