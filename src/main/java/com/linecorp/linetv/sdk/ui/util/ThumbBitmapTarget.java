package com.linecorp.linetv.sdk.ui.util;

import android.graphics.Bitmap;

@d.m(a = {1, 1, 13}, b = "\0\u001d\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J$\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00022\u0010\u0010\u0006\u001a\f\u0012\u0006\b\0\u0012\u00020\u0002\u0018\u00010\u0007H\u0016\u00a8\u0006\b", c = {"com/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager$ThumbLoadHandler$loadThumbBitmap$1",
        "Lcom/bumptech/glide/request/target/SimpleTarget;", "Landroid/graphics/Bitmap;", "onResourceReady", "",
        "resource", "glideAnimation", "Lcom/bumptech/glide/request/animation/GlideAnimation;",
        "lvplayer-ui-mobile_release"})
public final class ThumbBitmapTarget extends com.bumptech.glide.g.b.g_2<Bitmap> {
    final SeekLivePreviewManager manager;
    final String tsName;
    final long lastProgress;
    final d.f.a.a_2 doAfterLoad;

    @Override
    public void a(Bitmap resource, com.bumptech.glide.g.a.c_2<? super Bitmap> glideAnimation) {
        this.manager.getImageView().setImageBitmap(resource);
        this.manager.setLastSelectedTsName(this.tsName);
        this.manager.setLastSelectedProgress(this.lastProgress);
        d.f.a.a_2 action = this.doAfterLoad;
        if (action != null) {
            action.F_();
        }

    }

    ThumbBitmapTarget(final SeekLivePreviewManager manager, final String tsName, final long lastProgress, final d.f.a.a_2 doAfterLoad) {
        this.manager = manager;
        this.tsName = tsName;
        this.lastProgress = lastProgress;
        this.doAfterLoad = doAfterLoad;
    }
}
