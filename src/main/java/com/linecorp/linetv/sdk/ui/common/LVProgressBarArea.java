package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.linecorp.linetv.sdk.mapping.TimerConfig;
import com.linecorp.linetv.sdk.core.player.Player;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLivePlayInfo;
import com.linecorp.linetv.sdk.player.quality.ClipItem;
import com.linecorp.linetv.sdk.player.type.LVState;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.util.ScreenOrientationUtil;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

@Metadata(mv = {1, 1, 13}, d1 = {"\0k\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000b*\u0001\r\u0018\0 02\u00020\u0001:\u0003012B%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0010\u0010\"\u001a\u00020#2\b\u0010$\u001a\u0004\u0018\u00010%J\u0010\u0010&\u001a\u00020#2\b\u0010'\u001a\u0004\u0018\u00010(J\u000e\u0010)\u001a\u00020#2\u0006\u0010\u000f\u001a\u00020\u0010J\u001a\u0010*\u001a\u00020#2\b\u0010\u0013\u001a\u0004\u0018\u00010\u00142\b\u0010\u0011\u001a\u0004\u0018\u00010\u0012J\u0010\u0010+\u001a\u00020#2\b\u0010\u0015\u001a\u0004\u0018\u00010\u0016J\u0010\u0010,\u001a\u00020#2\u0006\u0010-\u001a\u00020\u0007H\u0016J\b\u0010.\u001a\u00020#H\u0002J\u0006\u0010/\u001a\u00020#R\u0011\u0010\t\u001a\u00020\n8F\u00a2\u0006\u0006\u001a\u0004\b\t\u0010\u000bR\u0010\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\u000eR\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0015\u001a\u0004\u0018\u00010\u0016X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001b\u0010\u0017\u001a\u00020\u00188BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u001b\u0010\u001c\u001a\u0004\b\u0019\u0010\u001aR\u001b\u0010\u001d\u001a\u00020\u001e8BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b!\u0010\u001c\u001a\u0004\b\u001f\u0010 \u00a8\u00063"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea;", "Landroid/widget/LinearLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "isInitialTime", "", "()Z", "mTimeoutCheckHandler", "com/linecorp/linetv/sdk/ui/common/LVProgressBarArea$mTimeoutCheckHandler$1", "Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$mTimeoutCheckHandler$1;", "onProgressbarListener", "Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$LVProgressbarListener;", "playInfo", "Lcom/linecorp/linetv/sdk/core/player/model/LVPlayInfo;", "player", "Lcom/linecorp/linetv/sdk/core/player/Player;", "playerState", "Lcom/linecorp/linetv/sdk/core/player/type/LVState$PlayerState;", "progressBar", "Landroid/widget/ProgressBar;", "getProgressBar", "()Landroid/widget/ProgressBar;", "progressBar$delegate", "Lkotlin/Lazy;", "progressBarText", "Landroid/widget/TextView;", "getProgressBarText", "()Landroid/widget/TextView;", "progressBarText$delegate", "setConfiguration", "", "config", "Landroid/content/res/Configuration;", "setContentTitle", "title", "", "setOnProgressbarListener", "setPlayInfo", "setPlayerState", "setVisibility", "visibility", "startTimeoutTimer", "stopTimeoutTimer", "Companion", "LVProgressbarListener", "TimeoutType", "lvplayer-ui-mobile_release"})
public final class LVProgressBarArea extends LinearLayout {
    static final KProperty[] $$delegatedProperties;
    private LVState.PlayerState playerState;
    private LVProgressbarListener onProgressbarListener;
    private LVPlayInfo playInfo;
    private Player player;
    private final Lazy progressBar$delegate = LazyKt.lazy(() -> (ProgressBar) findViewById(R.id.ControllerProgressBar_PB));
    private final Lazy progressBarText$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.ControllerProgressBar_Text));
    // Hands each expired timeout to the listener together with the current play info
    private final Handler mTimeoutCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LVAppLogManager.INSTANCE.verbose(TAG, "mTimeoutCheckHandler() mTimeoutCheckHandler : timeoutType : " + TimeoutType.Companion.getValue(msg.what));
            LVProgressbarListener listener = onProgressbarListener;
            if (listener != null) {
                listener.onTimeout(TimeoutType.Companion.getValue(msg.what), playInfo);
            }
        }
    };
    private static final String TAG = "LVProgressBarArea";
    public static final Companion Companion = new Companion();

    @Metadata(mv = {1, 1, 13}, d1 = {"\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\u001a\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&J\u0010\u0010\b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\nH&\u00a8\u0006\u000b"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$LVProgressbarListener;", "", "onTimeout", "", "timeoutType", "Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$TimeoutType;", "playInfo", "Lcom/linecorp/linetv/sdk/core/player/model/LVPlayInfo;", "onVisibilityChanged", "visibility", "", "lvplayer-ui-mobile_release"})
    public interface LVProgressbarListener {
        void onTimeout(TimeoutType timeoutType, LVPlayInfo playInfo);

        void onVisibilityChanged(int visibility);
    }

    @Metadata(mv = {1, 1, 13}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\f\b\u0086\u0001\u0018\0 \u000e2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u000eB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006j\u0002\b\u0007j\u0002\b\bj\u0002\b\tj\u0002\b\nj\u0002\b\u000bj\u0002\b\fj\u0002\b\r\u00a8\u0006\u000f"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$TimeoutType;", "", "what", "", "(Ljava/lang/String;II)V", "getWhat", "()I", "AD_INIT", "AD_PLAYING", "VOD_INIT", "VOD_PLAYING", "LIVE_INIT", "LIVE_PLAYING", "AUTO_TIMEOUT", "Companion", "lvplayer-ui-mobile_release"})
    public enum TimeoutType {
        AD_INIT(0),
        AD_PLAYING(1),
        VOD_INIT(2),
        VOD_PLAYING(3),
        LIVE_INIT(4),
        LIVE_PLAYING(5),
        AUTO_TIMEOUT(6);
        
        public static final Companion Companion = new Companion();
        private final int what;

        TimeoutType(int what) {
            this.what = what;
        }

        @Metadata(mv = {1, 1, 13}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$TimeoutType$Companion;", "", "()V", "getValue", "Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$TimeoutType;", "what", "", "lvplayer-ui-mobile_release"})
        public static final class Companion {
            private Companion() {
            }

            // Unknown values fall back to VOD_PLAYING
            public final com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType getValue(int what) {
                return what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AD_INIT.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AD_INIT : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AD_PLAYING.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AD_PLAYING : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.VOD_INIT.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.VOD_INIT : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.VOD_PLAYING.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.VOD_PLAYING : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.LIVE_INIT.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.LIVE_INIT : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.LIVE_PLAYING.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.LIVE_PLAYING : what == com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AUTO_TIMEOUT.getWhat() ? com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.AUTO_TIMEOUT : com.linecorp.linetv.sdk.ui.common.LVProgressBarArea.TimeoutType.VOD_PLAYING;
            }
        }

        public final int getWhat() {
            return this.what;
        }
    }

    @Metadata(mv = {1, 1, 13}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, d2 = {"Lcom/linecorp/linetv/sdk/ui/common/LVProgressBarArea$Companion;", "", "()V", "TAG", "", "lvplayer-ui-mobile_release"})
    public static final class Companion {
        private Companion() {
        }
    }

    static {
        $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LVProgressBarArea.class), "progressBar", "getProgressBar()Landroid/widget/ProgressBar;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LVProgressBarArea.class), "progressBarText", "getProgressBarText()Landroid/widget/TextView;"))};
    }

    public final boolean isInitialTime() {
        if (this.playerState == null) {
            return true;
        }
        LVState.PlayerState state = this.playerState;
        if (state != null) {
            switch (state) {
                case NONE:
                case INIT:
                case OPEN:
                    return true;
                default:
                    break;
            }
        }
        LVAppLogManager.INSTANCE.info(TAG, "else PlayState " + this.playerState);
        return false;
    }

    public final void setOnProgressbarListener(LVProgressbarListener onProgressbarListener) {
        this.onProgressbarListener = onProgressbarListener;
    }

    private final ProgressBar getProgressBar() {
        Lazy lazy = this.progressBar$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (ProgressBar) lazy.getValue();
    }

    private final TextView getProgressBarText() {
        Lazy lazy = this.progressBarText$delegate;
        KProperty kProperty = $$delegatedProperties[1];
        return (TextView) lazy.getValue();
    }

    public final void setContentTitle(String title) {
        if (title == null || ScreenOrientationUtil.INSTANCE.getScreenOrientation(getContext()) != ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            getProgressBarText().setText("");
            getProgressBarText().setVisibility(View.GONE);
            return;
        }
        TextView progressBarText = getProgressBarText();
        progressBarText.setVisibility(View.VISIBLE);
        getProgressBarText().setText(title);
    }

    public final void setConfiguration(Configuration config) {
        Integer valueOf = config != null ? Integer.valueOf(config.orientation) : null;
        if (valueOf != null && valueOf.intValue() == Configuration.ORIENTATION_LANDSCAPE) {
            getProgressBarText().setVisibility(View.VISIBLE);
        } else if (valueOf != null && valueOf.intValue() == Configuration.ORIENTATION_PORTRAIT) {
            getProgressBarText().setVisibility(View.GONE);
        }
    }

    public final void setPlayerState(LVState.PlayerState playerState) {
        this.playerState = playerState;
    }

    public final void setPlayInfo(Player player, LVPlayInfo playInfo) {
        this.player = player;
        this.playInfo = playInfo;
    }

    private boolean hasPendingTimeout() {
        for (TimeoutType type : TimeoutType.values()) {
            if (this.mTimeoutCheckHandler.hasMessages(type.getWhat())) {
                return true;
            }
        }
        return false;
    }

    private final void startTimeoutTimer() {
        int what;
        int time;
        LVAppLogManager lVAppLogManager = LVAppLogManager.INSTANCE;
        String str = TAG;
        StringBuilder append = new StringBuilder().append("startTimeoutTimer() called is , adPlaying ");
        Player player = this.player;
        lVAppLogManager.verbose(str, append.append(player != null ? Boolean.valueOf(player.isAdPlaying()) : null).append(" , isInitialTime : ").append(isInitialTime()).toString());
        // Nothing is scheduled while any timeout message is still pending
        if (hasPendingTimeout()) {
            return;
        }
        if (this.player == null) {
            LVAppLogManager.INSTANCE.error(TAG, "startTimeoutTimer() player is null");
        }
        TimeoutType type2 = null;
        time = -1;
        Player currentPlayer = this.player;
        Boolean valueOf = currentPlayer != null ? Boolean.valueOf(currentPlayer.isAdPlaying()) : null;
        Player adPlayer;
        // Without a player the ad timeouts are used
        if ((valueOf == null || (adPlayer = this.player) == null || !adPlayer.isAdPlaying()) && this.player != null) {
            LVPlayInfo playInfo = this.playInfo;
            if (playInfo instanceof ClipItem) {
                if (isInitialTime()) {
                    TimeoutType type3 = TimeoutType.VOD_INIT;
                    time = TimerConfig.Companion.getVodInitTime();
                    type2 = type3;
                } else {
                    TimeoutType type4 = TimeoutType.VOD_PLAYING;
                    time = TimerConfig.Companion.getVodPlayingTime();
                    type2 = type4;
                }
            } else if (playInfo instanceof LVLivePlayInfo) {
                if (isInitialTime()) {
                    TimeoutType type5 = TimeoutType.LIVE_INIT;
                    time = TimerConfig.Companion.getLiveInitTime();
                    type2 = type5;
                } else {
                    TimeoutType type6 = TimeoutType.LIVE_PLAYING;
                    time = TimerConfig.Companion.getLivePlayingTime();
                    type2 = type6;
                }
            }
        } else if (isInitialTime()) {
            TimeoutType type7 = TimeoutType.AD_INIT;
            time = TimerConfig.Companion.getAdInitTime();
            type2 = type7;
        } else {
            TimeoutType type8 = TimeoutType.AD_PLAYING;
            time = TimerConfig.Companion.getAdPlayingTime();
            type2 = type8;
        }
        LVAppLogManager.INSTANCE.verbose(TAG, "timeoutType : " + type2 + " ,  time : " + time);
        Handler handler = this.mTimeoutCheckHandler;
        if (type2 != null) {
            what = type2.getWhat();
        } else {
            what = 0;
        }
        if (type2 != null) {
            handler.sendEmptyMessageDelayed(what, (long) time);
        }
        this.mTimeoutCheckHandler.sendEmptyMessageDelayed(TimeoutType.AUTO_TIMEOUT.getWhat(), (long) TimerConfig.Companion.getAutoTimeout());
    }

    public final void stopTimeoutTimer() {
        LVAppLogManager.INSTANCE.verbose(TAG, "stopTimeoutTimer() called");
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.AD_INIT.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.AD_PLAYING.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.VOD_INIT.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.VOD_PLAYING.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.LIVE_INIT.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.LIVE_PLAYING.getWhat());
        this.mTimeoutCheckHandler.removeMessages(TimeoutType.AUTO_TIMEOUT.getWhat());
    }

    @Override
    public void setVisibility(int visibility) {
        LVAppLogManager.INSTANCE.verbose(TAG, "setVisibility(" + visibility + ')');
        if (visibility == View.VISIBLE) {
            startTimeoutTimer();
        } else {
            stopTimeoutTimer();
        }
        if (visibility != getVisibility() && this.onProgressbarListener != null) {
            LVProgressbarListener progressbarListener = this.onProgressbarListener;
            if (progressbarListener != null) {
                progressbarListener.onVisibilityChanged(visibility);
            }
        }
        super.setVisibility(visibility);
        getProgressBar().setVisibility(visibility);
        if (ScreenOrientationUtil.INSTANCE.getScreenOrientation(getContext()) != ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            getProgressBarText().setVisibility(View.GONE);
            return;
        }
        if (Intrinsics.areEqual(getProgressBarText().getText().toString(), (Object) "")) {
            getProgressBarText().setVisibility(View.GONE);
            return;
        }
        TextView progressBarText = getProgressBarText();
        progressBarText.setVisibility(visibility);
    }

    public LVProgressBarArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVProgressBarArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.lv_sdk_player_progressbar, this);
        if (Build.VERSION.SDK_INT >= 21) {
            getProgressBar().getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.lv_player_progress), PorterDuff.Mode.SRC_IN);
        } else {
            getProgressBar().setIndeterminateDrawable(getResources().getDrawable(R.drawable.lv_sdk_progress));
        }
    }
}
