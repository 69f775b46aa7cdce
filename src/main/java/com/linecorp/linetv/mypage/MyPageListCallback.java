/*
 * Lets a list fragment ask its presenter for data, report section selection and loading state. The
 * shown code passes loadMore false for a first page and true for the next page.
 */
package com.linecorp.linetv.mypage;

import com.linecorp.linetv.ad.PagedData;
import com.linecorp.linetv.page.SectionType;

public interface MyPageListCallback<M extends PagedData> {

    void onTypeSelected(SectionType type);

    void onRequest(MyPageListFragment listFragment, M model, SectionType type, boolean loadMore);

    void onLoading(boolean isLoading);

}
