/*
 * Wraps a list of search keywords and prints them as one line.
 */
package com.linecorp.linetv.model.linetv.etc;

import com.linecorp.linetv.model.common.BaseModel;

import java.util.ArrayList;

public class SearchHistoryModel extends BaseModel {
    public ArrayList<String> searchKeywordList;

    public SearchHistoryModel(ArrayList<String> list) {
    	searchKeywordList = list;
    }
    
    @Override
    public String toString() {
    	// Joins keywords with ", " inside "[ ]": [a, b] gives "[ a, b ]", and a null list gives "[
    	// ]".
    	StringBuilder builder = new StringBuilder();
    	if (searchKeywordList != null) {
    		for (String keyword : searchKeywordList) {
    			if(builder.length() > 0)
    				builder.append(", ");
    			builder.append(keyword);
    		}
    	}
        return "[ "+builder.toString()+" ]";
    }
}
