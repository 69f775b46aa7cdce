/*
 * Clip card view that adds nothing to BaseItemView beyond a context-only constructor.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;

import com.linecorp.linetv.common.ui.item.card.clip.BaseItemView;

public class ClipGridItemView extends BaseItemView {


    public ClipGridItemView(Context context) {
        super(context);

    }


}
