/*
 * An ArrayList of NameValuePair. addParam wraps a name and value into a pair, ready to be passed
 * to buildUrl as query parameters.
 */
package jp.quatenex.common.android.notice.http;

import java.util.ArrayList;

public class NameValueList extends ArrayList<NameValuePair> {

    public NameValueList() {
        super();
    }

    public NameValueList(int size) {
        super(size);
    }

    /**
     * パラメーターを追加します。
     * 
     * @param name
     *            パラメーター名
     * @param value
     *            パラメーター値
     */
    public void addParam(String name, String value) {
        this.add(new NameValuePair(name, value));
    }
}
