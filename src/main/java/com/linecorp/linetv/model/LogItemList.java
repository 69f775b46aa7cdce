/*
 * ArrayList of LogItem subtypes whose toString joins the items as "[ a, b ]"; an empty list gives
 * "[  ]".
 */
package com.linecorp.linetv.model;

import java.util.ArrayList;

public class LogItemList<ModelType extends LogItem> extends ArrayList<ModelType> {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(ModelType item : this) {
            if(sb.length()>0) sb.append(", ");
            sb.append(item);
        }
        return "[ "+sb.toString()+" ]";
    }
}
