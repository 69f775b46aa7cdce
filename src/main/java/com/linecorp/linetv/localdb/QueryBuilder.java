/*
 * Collects an ordered list of column-value pairs for one row, all held as strings. DbManager reads
 * the columns through join, the values by position through size and getValue, and the whole row
 * through toContentValues for its update.
 */
package com.linecorp.linetv.localdb;

import android.content.ContentValues;

import com.linecorp.linetv.common.log.LineLog;

import java.util.ArrayList;

public class QueryBuilder {
    String[] names = null;
    protected ArrayList<ColumnValue> pairs = null;

    public QueryBuilder() {
        pairs = new ArrayList<ColumnValue>();
    }

    public class ColumnValue {
        public String column;
        public String value;
    }

    /**
     * Duplicate columns are kept; returns the number of pairs after adding, so the first call
     * returns 1.
     */
    public int add(String columnName, String columnValue) {
        ColumnValue cv = new ColumnValue();

        cv.column = columnName;
        cv.value = columnValue;
        pairs.add(cv);

        return pairs.size();
    }

    public int addInt(String columnName, int columnValue) {
        try {
            add(columnName, Integer.toString(columnValue));
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LOCAL_DB, e);
            return -1;
        }

        return pairs.size();
    }

    public String getValue(int index) {
        ColumnValue cv = pairs.get(index);

        if (cv == null) {
            return null;
        }

        return cv.value;
    }

    public int size() {
        return pairs.size();
    }

    /**
     * Needs at least one pair, since the last column is read unconditionally; for columns a, b and
     * c with sep ",", start "(" and end ")" it returns "(a,b,c)".
     */
    String join(String sep, String start, String end) {
        String name = start == null ? "" : start;

        int i = 0;
        for (; i < pairs.size() - 1; i++) {
            name = name + pairs.get(i).column + sep;
        }

        name = name + pairs.get(i).column;

        if (end != null) {
            name = name + end;
        }

        return name;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        for (int i = 0; i < pairs.size(); i++) {
            ColumnValue cpair = pairs.get(i);
            // A repeated column name keeps only its last value here, while join would list that
            // column twice.
            cv.put(cpair.column, cpair.value);
        }

        return cv;
    }

}
