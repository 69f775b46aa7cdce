package com.linecorp.linetv.sdk.ui.event;

import android.view.View;

import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView;
import com.linecorp.linetv.sdk.ui.common.LVPopupListDialog;

public interface LVMoreViewListener {
    @FunctionalInterface
    public interface MoreOptionViewListener {
        void onItemClick(LVPopupListDialog.LVPlayerMoreStyle moreStyle, LVPlayerMoreView.PlayerMoreOptionModel playerMoreOptionModel);
    }
    public interface MoreViewListener {
        void onClose(View popupView);

        void onItemClick(LVPopupListDialog.LVPlayerMoreStyle popupStyle, int position);

        void onKeyBack();

        void onShow(LVPopupListDialog.LVPlayerMoreStyle popupStyle);
    }
}
