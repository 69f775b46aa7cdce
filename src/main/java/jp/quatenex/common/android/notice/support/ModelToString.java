/*
 * Renders an object's declared fields, including static ones but not inherited ones, as
 * "name:value" lines between braces for debug logs. Reflection is used with setAccessible so
 * private fields are read too. A field that cannot be read is logged and printed as null. A null
 * object yields only the opening and closing brace lines.
 */
package jp.quatenex.common.android.notice.support;

import android.util.Log;

import java.lang.reflect.Field;

public final class ModelToString {
    public static final String toDebugString(Object object) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n{\n");
        if (object != null) {
            Class klass = object.getClass();
            if (klass != null) {
                Field fields[] = klass.getDeclaredFields();
                for (Field field : fields) {
                    String name = field.getName();
                    Object value = null;
                    try {
                        field.setAccessible(true);
                        value = field.get(object);
                    } catch (Exception ex) {
                        Log.e("ModeToString", "e:" + ex);
                    }
                    sb.append(name);
                    sb.append(":");
                    sb.append(value);
                    sb.append("\n");
                }
            }
        }
        sb.append("}\n");
        return sb.toString();
    }
}
