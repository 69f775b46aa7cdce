package com.linecorp.linetv.sdk.ui.event;

import android.view.View;

import com.linecorp.linetv.sdk.ui.common.LVPlayerMoreView;
import com.linecorp.linetv.sdk.ui.common.PopupListDialog;

import d.m;

@m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", c = {"Lcom/linecorp/linetv/sdk/ui/event/LVMoreViewListener;",
        "", "MoreOptionViewListener", "MoreViewListener", "lvplayer-ui-mobile_release"})
public interface LVMoreViewListener {

    @m(a = {1, 1, 13}, b = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0007H&\u00a8\u0006\b", c = {"Lcom/linecorp/linetv/sdk/ui/event/LVMoreViewListener$MoreOptionViewListener;",
            "", "onItemClick", "", "style", "Lcom/linecorp/linetv/sdk/ui/common/LVPopupListDialog$LVPlayerMoreStyle;",
            "model", "Lcom/linecorp/linetv/sdk/ui/common/LVPlayerMoreView$PlayerMoreOptionModel;",
            "lvplayer-ui-mobile_release"})
    @FunctionalInterface
    public interface MoreOptionViewListener {
        void onItemClick(PopupListDialog.MoreStyle moreStyle, LVPlayerMoreView.PlayerMoreOptionModel playerMoreOptionModel);
    }


    @m(a = {1, 1, 13}, b = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\bg\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&J\u001a\u0010\u0006\u001a\u00020\u00032\b\u0010\u0007\u001a\u0004\u0018\u00010\b2\u0006\u0010\t\u001a\u00020\nH&J\b\u0010\u000b\u001a\u00020\u0003H&J\u0012\u0010\f\u001a\u00020\u00032\b\u0010\u0007\u001a\u0004\u0018\u00010\bH&\u00a8\u0006\r", c = {"Lcom/linecorp/linetv/sdk/ui/event/LVMoreViewListener$MoreViewListener;",
            "", "onClose", "", "view", "Landroid/view/View;", "onItemClick", "popupStyle",
            "Lcom/linecorp/linetv/sdk/ui/common/LVPopupListDialog$LVPlayerMoreStyle;", "position", "", "onKeyBack",
            "onShow", "lvplayer-ui-mobile_release"})
    public interface MoreViewListener {
        void onClose(View popupView);

        void onItemClick(PopupListDialog.MoreStyle popupStyle, int position);

        void onKeyBack();

        void onShow(PopupListDialog.MoreStyle popupStyle);
    }
}
