/*
 * Holds one annotated field's mapping for CursorMapper: the reflected field, the cursor column
 * name to read, the field type and whether the field carries ReadOnly.
 */
package com.linecorp.advertise.family.orm.mapping;

import java.lang.reflect.Field;

class ColumnInfo {
  private Field field;
  private String columnName;
  private Class type;

  private boolean readOnly;

  public ColumnInfo(Field field, String columnName, Class type, boolean readOnly) {
    this.field = field;
    this.columnName = columnName;
    this.type = type;

    this.readOnly = readOnly;
  }

  public Field getField() {
    return field;
  }

  public String getColumnName() {
    return columnName;
  }

  @Override
  public String toString() {
    return "BeanInfo{" +
        "field=" + field +
        ", column='" + columnName + '\'' +
        ", type=" + type +
        ", isReadOnly=" + readOnly +
        '}';
  }
}
