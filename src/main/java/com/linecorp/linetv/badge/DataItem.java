/*
 * Holds a single string value as a BaseModel; the value is set through the constructor and printed
 * by toString.
 */
package com.linecorp.linetv.badge;

import com.linecorp.linetv.model.BaseModel;

public class DataItem extends BaseModel {
    public String data;

    public DataItem(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "{ data: " + data + " }";
    }
}
