/*
 * Callback asked to fetch more, given the adapter's current data and the adapter that needs it.
 */
package com.linecorp.linetv.main.home2;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.main.home.adapter.BaseChannelAdapter;

public interface LoadMoreListener {
    void onLoadMore(BaseItem data, BaseChannelAdapter adapter);
}
