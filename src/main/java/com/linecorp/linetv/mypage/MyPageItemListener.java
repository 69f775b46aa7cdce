/*
 * Lets a card report the model of a tapped item.
 */
package com.linecorp.linetv.mypage;

import com.linecorp.linetv.model.JsonModel;

public interface MyPageItemListener<T extends JsonModel> {
    void onItemSelected(T item);
}
