/*
 * Fills plain objects from Android database cursor rows by reflection. Field-to-column mappings
 * are parsed from @Column annotations once per bean class and cached; each row then gets a new
 * instance from the no-argument constructor, and every mapped field whose column exists in the
 * cursor is set through a type-specific cursor getter. The column-name-to-index table is built
 * once per call, on the first row.
 */
package com.linecorp.advertise.family.orm.mapping;

import android.database.Cursor;

import com.linecorp.advertise.family.orm.annotation.Column;
import com.linecorp.advertise.family.orm.annotation.ReadOnly;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CursorMapper {
  private static final Map<Class, List<ColumnInfo>> columnInfoCache = new ConcurrentHashMap<>();

  private static void parseColumns(Map<Class, List<ColumnInfo>> cache, Class beanType) {
    List<ColumnInfo> columns = new ArrayList<>();

    Class type;
    // getDeclaredFields covers only fields declared on this class, not inherited ones.
    for (Field f : beanType.getDeclaredFields()) {
      Column column = f.getAnnotation(Column.class);
      if (column != null) {
        String columnName;
        String annotatedName = column.name();
        if (annotatedName == null || annotatedName.length() == 0) {
          columnName = f.getName();
        } else {
          columnName = column.name();
        }

        f.setAccessible(true);

        try {
          type = f.getType();
          columns.add(new ColumnInfo(f, columnName, type, f.isAnnotationPresent(ReadOnly.class)));
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }

        f.setAccessible(false);
      }
    }
    cache.put(beanType, columns);
  }

  @SuppressWarnings("unchecked")
  public static <T> List<T> fromCursor(Cursor cursor, Class<T> beanType) {
    // Parsing happens before the cursor checks, so the cache is filled even for a null or empty
    // cursor.
    if (!columnInfoCache.containsKey(beanType)) {
      parseColumns(columnInfoCache, beanType);
    }

    List<T> result = new ArrayList<>();
    if (cursor == null || cursor.getCount() <= 0) {
      return result;
    }

    List<ColumnInfo> columns = columnInfoCache.get(beanType);
    if (columns == null || columns.size() == 0) {
      return result;
    }

    Map<String, Integer> indexCache = null;
    int size;
    ColumnInfo columnInfo;
    Field field;
    T bean;
    Integer index;
    // Reads from the cursor's current position onward; rows before it are not visited.
    while (cursor.moveToNext()) {
      bean = null;

      try {
        // A class without a usable no-argument constructor makes every row fail here; the row is
        // skipped, not the whole call.
        bean = beanType.getDeclaredConstructor().newInstance();
      } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException |
          InstantiationException | InvocationTargetException e) {
        e.printStackTrace();
      }

      if (bean == null) {
        continue;
      }

      // Later duplicate column names overwrite earlier ones. With cursor columns "id" and "title"
      // the table is {id:0, title:1}, and a field mapped to "name" is left untouched.
      if (indexCache == null) {
        indexCache = new HashMap<>();

        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; ++i) {
          indexCache.put(cursor.getColumnName(i), i);
        }
      }

      size = columns.size();
      for (int i = 0; i < size; ++i) {
        columnInfo = columns.get(i);

        field = columnInfo.getField();
        // Locking on the shared Field keeps another call's setAccessible(false) from landing
        // between this call's enable and write.
        synchronized (field) {
          field.setAccessible(true);

          // columns missing from the cursor are skipped
          index = indexCache.get(columnInfo.getColumnName());
          // Table values are only indexes from 0 upward, so null is the real signal of a column
          // absent from the cursor.
          if (index != null && index != -1) {
            setFieldValue(cursor, field, bean, index);
          }

          field.setAccessible(false);
        }
      }

      result.add(bean);
    }

    return result;
  }

  private static void setFieldValue(Cursor cursor, Field field, Object bean, int index) {
    try {
      Class type = field.getType();
      if (type == int.class || type == Integer.class) {
        field.set(bean, cursor.getInt(index));
      } else if (type == String.class) {
        field.set(bean, cursor.getString(index));
      } else if (type == long.class || type == Long.class) {
        field.set(bean, cursor.getLong(index));
      } else if (type == boolean.class || type == Boolean.class) {
        // True only for the exact text "true"; "1" or "TRUE" read as false.
        field.set(bean, Boolean.TRUE.toString().equals(cursor.getString(index)));
      } else if (type == double.class || type == Double.class) {
        field.set(bean, cursor.getDouble(index));
      } else if (type == float.class || type == Float.class) {
        field.set(bean, cursor.getFloat(index));
      } else if (type == short.class || type == Short.class) {
        // Fields of any other type keep their default value; a failed set is printed and the field
        // left as is.
        field.set(bean, cursor.getShort(index));
      }
    } catch (IllegalArgumentException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
