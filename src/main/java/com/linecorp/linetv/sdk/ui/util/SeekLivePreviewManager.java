package com.linecorp.linetv.sdk.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.linecorp.linetv.sdk.core.player.model.live.ThumbnailInfo;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@d.m(a = {1, 1, 13}, b = "\0V\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0011\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0010\t\n\u0002\b\u0012\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\b\t\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\t\u0018\0 ?2\u00020\u0001:\u0002?@B%\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007\u00a2\u0006\u0002\u0010\tJ\"\u00102\u001a\u00020\u00112\b\u0010\n\u001a\u0004\u0018\u00010\u000b2\u0006\u00103\u001a\u00020\u00172\u0006\u00104\u001a\u00020\u0017H\u0016J\u001a\u00105\u001a\u0002062\u0006\u00107\u001a\u0002082\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J\u0010\u00109\u001a\u0002062\u0006\u00107\u001a\u000208H\u0016J\u0010\u0010:\u001a\u0002062\u0006\u00104\u001a\u00020\u0017H\u0002J\b\u0010;\u001a\u000206H\u0016J\u000e\u0010<\u001a\u0002062\u0006\u0010(\u001a\u00020\u0017J\u0014\u0010=\u001a\u0002062\f\u0010>\u001a\b\u0012\u0004\u0012\u00020\u00050,R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\n\u001a\u00020\u000bX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\u0011X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001a\u0010\u0016\u001a\u00020\u0017X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u001a\u0010\u001c\u001a\u00020\u0017X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\u0019\"\u0004\b\u001e\u0010\u001bR\u000e\u0010\u001f\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010 \u001a\u00020\u0017X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\u0019\"\u0004\b\"\u0010\u001bR\u001a\u0010#\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010%\"\u0004\b&\u0010'R\u000e\u0010(\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010)\u001a\u0004\u0018\u00010*X\u0082\u000e\u00a2\u0006\u0002\n\0R \u0010+\u001a\b\u0012\u0004\u0012\u00020\u00050,X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b-\u0010.\"\u0004\b/\u00100R\u0016\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007X\u0082\u0004\u00a2\u0006\u0004\n\u0002\u00101\u00a8\u0006A", c = {"Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager;",
        "Lcom/linecorp/linetv/sdk/ui/util/SeekPreviewManager;", "context", "Landroid/content/Context;",
        "oliveThumbnail", "", "types", "", "", "(Landroid/content/Context;Ljava/lang/String;[Ljava/lang/Integer;)V",
        "imageView", "Landroid/widget/ImageView;", "getImageView", "()Landroid/widget/ImageView;", "setImageView",
        "(Landroid/widget/ImageView;)V", "inSeeking", "", "getInSeeking", "()Z", "setInSeeking", "(Z)V", "lastMax", "",
        "getLastMax", "()J", "setLastMax", "(J)V", "lastProgress", "getLastProgress", "setLastProgress",
        "lastReqProgress", "lastSelectedProgress", "getLastSelectedProgress", "setLastSelectedProgress",
        "lastSelectedTsName", "getLastSelectedTsName", "()Ljava/lang/String;", "setLastSelectedTsName",
        "(Ljava/lang/String;)V", "mediaChunkDuration", "thumbLoadHandler",
        "Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager$ThumbLoadHandler;", "tsList", "", "getTsList",
        "()Ljava/util/List;", "setTsList", "(Ljava/util/List;)V", "[Ljava/lang/Integer;", "applyPreview", "curr", "max",
        "onSeekStart", "", "seekBar", "Landroid/widget/SeekBar;", "onSeekStop", "parseTsList", "release",
        "updateMediaChunkDuration", "updateMediaPlaylist", "list", "Companion", "ThumbLoadHandler",
        "lvplayer-ui-mobile_release"})
public final class SeekLivePreviewManager extends SeekPreviewManager {
    private static final int MSG_LOW_ACCURATE;
    private final String oliveThumbnail;
    private final Integer[] types;
    private Context context;
    private long lastReqProgress;
    private long lastProgress;
    private long lastMax;
    private String lastSelectedTsName;
    private long lastSelectedProgress;
    private boolean inSeeking;
    public ImageView imageView;
    private List<String> tsList;
    private SeekLivePreviewManager.ThumbLoadHandler thumbLoadHandler;
    private volatile long mediaChunkDuration;
    public static final SeekLivePreviewManager.Companion Companion = new SeekLivePreviewManager.Companion();
    private static int msgHighAccurate = 1;
    private static float SEEK_BOUNDARY = 0.05F;
    private static long LOW_ACCURATE_LOAD_TERM = 300L;
    private static long HIGH_ACCURATE_LOAD_DELAY = 500L;

    public static final Integer[] typesOf(SeekLivePreviewManager manager) {
        return manager.types;
    }

    public static final String oliveThumbnailOf(SeekLivePreviewManager manager) {
        return manager.oliveThumbnail;
    }

    public static final Context contextOf(SeekLivePreviewManager manager) {
        return manager.context;
    }

    public static final int getMsgHighAccurate() {
        return msgHighAccurate;
    }

    public static final long getHighAccurateLoadDelay() {
        return HIGH_ACCURATE_LOAD_DELAY;
    }

    public final long getLastProgress() {
        return this.lastProgress;
    }

    public final long getLastMax() {
        return this.lastMax;
    }

    public final void setLastSelectedTsName(String name) {
        d.f.b.l.b(name, "<set-?>");
        this.lastSelectedTsName = name;
    }

    public final void setLastSelectedProgress(long progress) {
        this.lastSelectedProgress = progress;
    }

    public final boolean getInSeeking() {
        return this.inSeeking;
    }

    public final ImageView getImageView() {
        ImageView view = this.imageView;
        if (view == null) {
            d.f.b.l.b("imageView");
        }

        return view;
    }

    public final List<String> getTsList() {
        return this.tsList;
    }

    public final void setTsList(List<String> list) {
        d.f.b.l.b(list, "list");
        this.tsList = list;
        if (this.inSeeking) {
            this.parseTsList(this.lastMax);
        }

    }

    // Keeps only the segments that lie within the given progress.
    private final void parseTsList(long progress) {
        if (this.tsList.isEmpty()) {
            LVAppLogManager.INSTANCE.error("SeekLIVEPreviewManager", "parseTsList(" + progress + ") tsList is empty!");
        } else {
            List<String> newTsList;
            if (this.mediaChunkDuration > 0L) {
                try {
                    newTsList = this.tsList.subList(0, (int) (progress / this.mediaChunkDuration));
                } catch (Throwable e) {
                    newTsList = this.tsList;
                }
            } else {
                newTsList = this.tsList;
            }

            this.tsList = newTsList;
            if (this.inSeeking) {
                ThumbLoadHandler handler = this.thumbLoadHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessage(msgHighAccurate);
                }
            }
        }

    }

    public final void setMediaChunkDuration(long duration) {
        if (this.mediaChunkDuration < duration) {
            this.mediaChunkDuration = duration;
        }

    }

    @Override
    public void onSeekStart(SeekBar seekBar, ImageView imageView) {
        d.f.b.l.b(seekBar, "seekBar");
        if (imageView != null && !this.inSeeking) {
            this.inSeeking = true;
            this.imageView = imageView;
            this.lastMax = (long) seekBar.getMax();
            this.parseTsList(this.lastMax);
            ThumbLoadHandler handler = this.thumbLoadHandler;
            if (handler != null) {
                handler.sendEmptyMessage(msgHighAccurate);
            }
        }

    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        d.f.b.l.b(seekBar, "seekBar");
        if (this.inSeeking) {
            if (this.lastSelectedProgress >= 0L && seekBar.getMax() > 0 && Math.abs((float) (seekBar.getProgress() - this.lastSelectedProgress) / (float) seekBar.getMax()) <= SEEK_BOUNDARY / (float) 2) {
                CharSequence selectedName = (CharSequence) this.lastSelectedTsName;
                boolean blank = selectedName == null || d.k.n.a(selectedName);
                if (!blank && !this.tsList.isEmpty() && this.mediaChunkDuration > 0L) {
                    seekBar.setProgress((int) ((long) this.tsList.indexOf(this.lastSelectedTsName) * this.mediaChunkDuration));
                }
            }

            ImageView view = this.imageView;
            if (view == null) {
                d.f.b.l.b("imageView");
            }

            com.bumptech.glide.g_2.a((View) view);
            ThumbLoadHandler handler = this.thumbLoadHandler;
            if (handler != null) {
                handler.removeMessages(msgHighAccurate);
                handler.removeMessages(MSG_LOW_ACCURATE);
            }

            this.inSeeking = false;
        }

    }

    @Override
    public boolean applyPreview(ImageView imageView, long curr, long max) {
        ThumbLoadHandler handler;
        if (!this.tsList.isEmpty() && (this.lastReqProgress == Long.MIN_VALUE || (float) Math.abs(curr - this.lastReqProgress) / (float) max > SEEK_BOUNDARY / (float) 2)) {
            this.lastReqProgress = curr;
            handler = this.thumbLoadHandler;
            if (handler != null) {
                handler.removeMessages(MSG_LOW_ACCURATE);
                handler.sendEmptyMessageDelayed(MSG_LOW_ACCURATE, LOW_ACCURATE_LOAD_TERM);
                if (!handler.hasMessages(msgHighAccurate)) {
                    handler.sendEmptyMessageDelayed(msgHighAccurate, HIGH_ACCURATE_LOAD_DELAY);
                }
            }
        }

        this.lastProgress = curr;
        this.lastMax = max;

        return true;
    }

    @Override
    public void release() {
        ThumbLoadHandler handler = this.thumbLoadHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        handler = this.thumbLoadHandler;
        if (handler != null) {
            handler.detach();
        }

        this.thumbLoadHandler = (SeekLivePreviewManager.ThumbLoadHandler) null;
    }

    private SeekLivePreviewManager(Context context, String oliveThumbnail, Integer[] types) {
        this.context = context;
        this.oliveThumbnail = oliveThumbnail;
        this.types = types;
        this.lastReqProgress = Long.MIN_VALUE;
        this.lastProgress = Long.MIN_VALUE;
        this.lastMax = Long.MIN_VALUE;
        this.lastSelectedTsName = "";
        this.lastSelectedProgress = Long.MIN_VALUE;
        this.tsList = d.a.k.a();
        this.thumbLoadHandler = new SeekLivePreviewManager.ThumbLoadHandler(this);
    }

    static {
        MSG_LOW_ACCURATE = 0;
    }

    @d.m(a = {1, 1, 13}, b = "\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010 \n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0002\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\b\u001a\u00020\t2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J8\u0010\f\u001a\u00020\t2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u0002\u001a\u00020\u00032\f\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u00110\u00102\u0010\b\u0002\u0010\u0012\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\u0013H\u0002J\u0006\u0010\u0014\u001a\u00020\tR\u001c\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\u0004\u00a8\u0006\u0015", c = {"Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager$ThumbLoadHandler;",
            "Landroid/os/Handler;", "manager", "Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager;",
            "(Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager;)V", "getManager",
            "()Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager;", "setManager", "handleMessage", "", "msg",
            "Landroid/os/Message;", "loadThumbBitmap", "sizeType", "", "tsList", "", "", "doAfterLoad",
            "Lkotlin/Function0;", "release", "lvplayer-ui-mobile_release"})
    static final class ThumbLoadHandler extends Handler {
        private SeekLivePreviewManager manager;

        @Override
        public void handleMessage(Message msg) {
            SeekLivePreviewManager manager = this.manager;
            if (msg != null && manager != null) {
                if (!(manager.imageView != null)) {
                    return;
                }

                final SeekLivePreviewManager counter = manager;
                List tsList = counter.getTsList();
                if (tsList.isEmpty()) {
                    return;
                }

                com.bumptech.glide.g_2.a((View) counter.getImageView());
                Integer[] types = SeekLivePreviewManager.typesOf(counter);
                Collection heightDiffs = (Collection) (new ArrayList(types.length));
                Integer[] typeArray = types;
                int count = types.length;

                int i;
                for (i = 0; i < count; ++i) {
                    Integer it = typeArray[i];
                    int type = ((Number) it).intValue();
                    int diff = Math.abs(counter.getImageView().getHeight() - type);
                    heightDiffs.add(diff);
                }

                // Size type whose height is closest to the image view's height
                List diffs = (List) heightDiffs;
                i = SeekLivePreviewManager.typesOf(counter)[d.a.k.a(diffs, d.a.k.q((Iterable) diffs))];
                class ReloadAction extends d.f.b.m implements d.f.a.a_2 {
                    @Override
                    public Object F_() {
                        this.reload();
                        return d.x.a;
                    }

                    public final void reload() {
                        if (counter.getInSeeking()) {
                            sendEmptyMessageDelayed(SeekLivePreviewManager.getMsgHighAccurate(), SeekLivePreviewManager.getHighAccurateLoadDelay());
                        }

                    }

                    ReloadAction() {
                        super(0);
                    }
                }

                d.f.a.a_2 doAfterLoad = msg.what == SeekLivePreviewManager.getMsgHighAccurate() ? (d.f.a.a_2) (new ReloadAction()) : null;
                this.removeMessages(SeekLivePreviewManager.getMsgHighAccurate());
                this.loadThumbBitmap(i, counter, tsList, doAfterLoad);
            }
        }

        private final void loadThumbBitmap(final int sizeType, final SeekLivePreviewManager manager, final List<String> tsList, final d.f.a.a_2 doAfterLoad) {
            try {
                final long loadProgress = manager.getLastProgress();
                long lastMax = manager.getLastMax();
                final String tsName = (String) tsList.get(Math.max(Math.min((int) ((float) tsList.size() * loadProgress / lastMax), tsList.size() - 1), 0));
                String loadType = (String) d.k.n.b((CharSequence) tsName, new String[]{"_"}, false, 0, 6, (Object) null).get(3);
                String thumbnailUrl = d.k.n.a(SeekLivePreviewManager.oliveThumbnailOf(manager), "{type}", sizeType + "_" + loadType, false, 4, (Object) null);
                ThumbBitmapTarget thumbBitmapTarget = new ThumbBitmapTarget(manager, tsName, loadProgress, doAfterLoad);
                com.bumptech.glide.g_2.b(SeekLivePreviewManager.contextOf(manager)).a(thumbnailUrl).j().a(com.bumptech.glide.load.b.b_2.NONE)
                        .a((com.bumptech.glide.g.b.j) thumbBitmapTarget);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        public final void detach() {
            this.manager = (SeekLivePreviewManager) null;
        }

        public ThumbLoadHandler(SeekLivePreviewManager manager) {
            this.manager = manager;
        }
    }

    @d.m(a = {1, 1, 13}, b = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J$\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000e2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\fR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0007X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012", c = {"Lcom/linecorp/linetv/sdk/ui/util/SeekLIVEPreviewManager$Companion;",
            "", "()V", "HIGH_ACCURATE_LOAD_DELAY", "", "LOW_ACCURATE_LOAD_TERM", "MSG_HIGH_ACCURATE", "",
            "MSG_LOW_ACCURATE", "SEEK_BOUNDARY", "", "newInstance",
            "Lcom/linecorp/linetv/sdk/ui/util/SeekPreviewManager;", "context", "Landroid/content/Context;",
            "thumbnailModel", "Lcom/linecorp/linetv/sdk/core/player/model/live/LVOliveThumbnailInfo;",
            "oldPreviewManager", "lvplayer-ui-mobile_release"})
    public static final class Companion {
        public final SeekPreviewManager newInstance(Context context, ThumbnailInfo thumbnailModel, SeekPreviewManager oldPreviewManager) {
            d.f.b.l.b(context, "context");
            if (thumbnailModel != null) {
                CharSequence url = (CharSequence) thumbnailModel.getThumbnailUrl();
                boolean blank = url == null || d.k.n.a(url);
                if (blank) {
                    return null;
                }
            }

            if (thumbnailModel == null) {
                return null;
            }

            Integer[] checkedTypes = thumbnailModel.getTypes();
            boolean noTypes = checkedTypes == null || checkedTypes.length == 0;
            if (!noTypes) {
                if (oldPreviewManager instanceof SeekLivePreviewManager && d.f.b.l.a((Object) SeekLivePreviewManager.oliveThumbnailOf((SeekLivePreviewManager) oldPreviewManager), (Object) thumbnailModel.getThumbnailUrl())) {
                    return oldPreviewManager;
                } else {
                    String checkedThumbnailUrl = thumbnailModel.getThumbnailUrl();
                    if (checkedThumbnailUrl == null) {
                        d.f.b.l.a();
                    }

                    checkedTypes = thumbnailModel.getTypes();
                    if (checkedTypes == null) {
                        d.f.b.l.a();
                    }

                    return (SeekPreviewManager) (new SeekLivePreviewManager(context, checkedThumbnailUrl, checkedTypes));
                }
            } else {
                return null;
            }
        }

        private Companion() {
        }
    }
}
