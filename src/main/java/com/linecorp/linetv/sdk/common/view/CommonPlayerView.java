package com.linecorp.linetv.sdk.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.linecorp.linetv.sdk.switchmap.LVMPlayerController;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 13}, d1 = "\0r\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b+\n\u0002\u0018\u0002\n\u0002\b\u0011\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0013\b\u0016\u0018\0 \u008b\u00012\u00020\u00012\u00020\u0002:\u0002\u008b\u0001B%\b\u0007\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\b\b\u0002\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\b\u0010W\u001a\u00020XH\u0016J\b\u0010Y\u001a\u00020\u0011H\u0016J\"\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]H\u0016J*\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010^\u001a\u00020\bH\u0016J2\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010^\u001a\u00020\b2\u0006\u0010_\u001a\u00020`H\u0016J*\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010_\u001a\u00020`H\u0016J,\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\b\u0010a\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]H\u0016J4\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\b\u0010a\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010^\u001a\u00020\bH\u0016J<\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\b\u0010a\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010^\u001a\u00020\b2\u0006\u0010_\u001a\u00020`H\u0016J4\u0010Z\u001a\u00020X2\u0006\u0010\u0003\u001a\u00020\u00042\b\u0010[\u001a\u0004\u0018\u00010\u000b2\b\u0010a\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\\\u001a\u00020]2\u0006\u0010_\u001a\u00020`H\u0016J\b\u0010b\u001a\u00020XH\u0016J\b\u0010c\u001a\u00020XH\u0016J\b\u0010d\u001a\u00020XH\u0016J\b\u0010e\u001a\u00020XH\u0016J\b\u0010f\u001a\u00020XH\u0016J\b\u0010g\u001a\u00020XH\u0014J\b\u0010h\u001a\u00020XH\u0016J\u0010\u0010i\u001a\u00020X2\u0006\u0010j\u001a\u00020kH\u0016J\b\u0010l\u001a\u00020XH\u0014J\u0010\u0010m\u001a\u00020X2\u0006\u0010n\u001a\u00020oH\u0016J\u0012\u0010p\u001a\u00020X2\b\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J\u0010\u0010q\u001a\u00020X2\u0006\u0010r\u001a\u00020\u0011H\u0016J\u0010\u0010s\u001a\u00020X2\u0006\u0010t\u001a\u00020\u0011H\u0016J\u0010\u0010u\u001a\u00020X2\u0006\u0010\u0016\u001a\u00020\u0011H\u0016J\u0010\u0010v\u001a\u00020X2\u0006\u0010\u0019\u001a\u00020\bH\u0016J\u0010\u0010w\u001a\u00020X2\u0006\u0010x\u001a\u00020yH\u0016J\u0010\u0010z\u001a\u00020X2\u0006\u0010{\u001a\u00020\u0011H\u0016J\u0010\u0010|\u001a\u00020X2\u0006\u0010}\u001a\u00020\u0011H\u0016J\u0010\u0010~\u001a\u00020X2\u0006\u0010\u007f\u001a\u00020\u0011H\u0016J\u0011\u0010\u0080\u0001\u001a\u00020X2\u0006\u0010*\u001a\u00020\u0011H\u0016J\u0011\u0010\u0081\u0001\u001a\u00020X2\u0006\u0010-\u001a\u00020\u0011H\u0016J\u0011\u0010\u0082\u0001\u001a\u00020X2\u0006\u00100\u001a\u00020\u0011H\u0016J\u0012\u0010\u0083\u0001\u001a\u00020X2\u0007\u0010\u0084\u0001\u001a\u00020\u0011H\u0016J\u0012\u0010\u0085\u0001\u001a\u00020X2\u0007\u0010\u0086\u0001\u001a\u00020\u0011H\u0016J\u0012\u0010\u0087\u0001\u001a\u00020X2\u0007\u0010\u0088\u0001\u001a\u00020\u0011H\u0016J\u0011\u0010\u0089\u0001\u001a\u00020X2\u0006\u0010E\u001a\u00020\u0011H\u0016J\u0011\u0010\u008a\u0001\u001a\u00020X2\u0006\u0010T\u001a\u00020\u0011H\u0016R\u001c\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u001a\u0010\u0016\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0017\u0010\u0013\"\u0004\b\u0018\u0010\u0015R\u001a\u0010\u0019\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\u001a\u0010\u001e\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010\u0013\"\u0004\b \u0010\u0015R\u001a\u0010!\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\"\u0010\u001b\"\u0004\b#\u0010\u001dR\u001a\u0010$\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b%\u0010\u0013\"\u0004\b&\u0010\u0015R\u001a\u0010'\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b(\u0010\u0013\"\u0004\b)\u0010\u0015R\u001a\u0010*\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b+\u0010\u0013\"\u0004\b,\u0010\u0015R\u001a\u0010-\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b.\u0010\u0013\"\u0004\b/\u0010\u0015R\u001a\u00100\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b1\u0010\u0013\"\u0004\b2\u0010\u0015R\u001a\u00103\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b4\u0010\u0013\"\u0004\b5\u0010\u0015R\u001a\u00106\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b7\u0010\u0013\"\u0004\b8\u0010\u0015R\u001a\u00109\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b:\u0010\u0013\"\u0004\b;\u0010\u0015R\u001c\u0010<\u001a\u0004\u0018\u00010=X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b>\u0010?\"\u0004\b@\u0010AR\u001a\u0010B\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bC\u0010\u0013\"\u0004\bD\u0010\u0015R\u001a\u0010E\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bF\u0010\u0013\"\u0004\bG\u0010\u0015R\u001a\u0010H\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bI\u0010\u0013\"\u0004\bJ\u0010\u0015R\u001a\u0010K\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bL\u0010\u0013\"\u0004\bM\u0010\u0015R\u001c\u0010N\u001a\u0004\u0018\u00010OX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bP\u0010Q\"\u0004\bR\u0010SR\u001a\u0010T\u001a\u00020\u0011X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bU\u0010\u0013\"\u0004\bV\u0010\u0015\u00a8\u0006\u008c\u0001", d2 = {"Lcom/linecorp/linetv/sdk/common/view/CommonPlayerView;", "Landroid/widget/FrameLayout;", "Lcom/linecorp/linetv/sdk/common/LineTVPlayerApi;", "context", "Landroid/content/Context;", "attributes", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "adTagUrl", "", "getAdTagUrl", "()Ljava/lang/String;", "setAdTagUrl", "(Ljava/lang/String;)V", "backbutton", "", "getBackbutton", "()Z", "setBackbutton", "(Z)V", "brightness", "getBrightness", "setBrightness", "captionSize", "getCaptionSize", "()I", "setCaptionSize", "(I)V", "charlesMode", "getCharlesMode", "setCharlesMode", "currentQualityIndex", "getCurrentQualityIndex", "setCurrentQualityIndex", "doubletabNext", "getDoubletabNext", "setDoubletabNext", "doubletapPrev", "getDoubletapPrev", "setDoubletapPrev", "keepCaption", "getKeepCaption", "setKeepCaption", "keepQuality", "getKeepQuality", "setKeepQuality", "keepSpeed", "getKeepSpeed", "setKeepSpeed", "lock", "getLock", "setLock", "nextClipPreview", "getNextClipPreview", "setNextClipPreview", "noAd", "getNoAd", "setNoAd", "playerController", "Lcom/linecorp/linetv/sdk/common/controller/LVMPlayerController;", "getPlayerController", "()Lcom/linecorp/linetv/sdk/common/controller/LVMPlayerController;", "setPlayerController", "(Lcom/linecorp/linetv/sdk/common/controller/LVMPlayerController;)V", "proxyServerEnabled", "getProxyServerEnabled", "setProxyServerEnabled", "thumbnailSeek", "getThumbnailSeek", "setThumbnailSeek", "timemachineLive", "getTimemachineLive", "setTimemachineLive", "timemachineLiveThumbnailSeek", "getTimemachineLiveThumbnailSeek", "setTimemachineLiveThumbnailSeek", "view", "Landroid/view/View;", "getView", "()Landroid/view/View;", "setView", "(Landroid/view/View;)V", "volume", "getVolume", "setVolume", "init", "", "isFunctionRunning", "loadPlayBack", "patternUrl", "listener", "", "trackIndex", "seekTime", "", "preViewImage", "onActivityDestroy", "onActivityPause", "onActivityResume", "onActivityStart", "onActivityStop", "onAttachedToWindow", "onBackPressed", "onConfiguration", "newConfig", "Landroid/content/res/Configuration;", "onDetachedFromWindow", "onSaveInstanceStates", "outState", "Landroid/os/Bundle;", "setAdDemoTagUrl", "setAutoPlayEnabled", "autoPlay", "setBackButtonEnabled", "back", "setBrightnessGestureFeedbackEnabled", "setCaptionSizes", "setContainer", "constraintLayout", "Landroid/view/ViewGroup;", "setContinuousPlayEnabled", "continuous", "setDoubleTapNextEnabled", "next", "setDoubleTapPrevEnabled", "prev", "setKeepCaptions", "setKeepQualities", "setKeepSpeeds", "setLandscapeScreenLockEnabled", "screenLock", "setNextClipPreViewEnabled", "clipPreView", "setPlayerControllerViewEnabled", "playControllerEnabled", "setSeekingThumbnailEnabled", "setVolumeGestureFeedbackEnabled", "Companion", "lvplayer-common_mobileRelease"})
public class CommonPlayerView extends FrameLayout {
   public static final CommonPlayerView.Companion companion = new CommonPlayerView.Companion((DefaultConstructorMarker)null);
   private LVMPlayerController playerController;
   private View view;
   private boolean thumbnailSeek;
   private boolean lock;
   private boolean brightness;
   private boolean volume;
   private boolean doubletapPrev;
   private boolean doubletabNext;
   private boolean keepQuality;
   private boolean keepSpeed;
   private boolean keepCaption;
   private boolean timemachineLive;
   private boolean timemachineLiveThumbnailSeek;
   private int currentQualityIndex;
   private String adTagUrl;
   private boolean noAd;
   private boolean charlesMode;
   private boolean backbutton = true;
   private boolean nextClipPreview = true;
   private int captionSize = 2;
   private boolean proxyServerEnabled = true;

   public LVMPlayerController getPlayerController() {
      return this.playerController;
   }

   public void setPlayerController(LVMPlayerController playerController) {
      this.playerController = playerController;
   }

   public View getView() {
      return this.view;
   }

   public void setView(View view) {
      this.view = view;
   }

   public boolean getThumbnailSeek() {
      return this.thumbnailSeek;
   }

   public void setThumbnailSeek(boolean thumbnailSeek) {
      this.thumbnailSeek = thumbnailSeek;
   }

   public boolean getLock() {
      return this.lock;
   }

   public void setLock(boolean lock) {
      this.lock = lock;
   }

   public boolean getBrightness() {
      return this.brightness;
   }

   public void setBrightness(boolean brightness) {
      this.brightness = brightness;
   }

   public boolean getVolume() {
      return this.volume;
   }

   public void setVolume(boolean volume) {
      this.volume = volume;
   }

   public boolean getDoubletapPrev() {
      return this.doubletapPrev;
   }

   public void setDoubletapPrev(boolean doubletapPrev) {
      this.doubletapPrev = doubletapPrev;
   }

   public boolean getDoubletabNext() {
      return this.doubletabNext;
   }

   public void setDoubletabNext(boolean doubletabNext) {
      this.doubletabNext = doubletabNext;
   }

   public boolean getKeepQuality() {
      return this.keepQuality;
   }

   public void setKeepQuality(boolean keepQuality) {
      this.keepQuality = keepQuality;
   }

   public boolean getKeepSpeed() {
      return this.keepSpeed;
   }

   public void setKeepSpeed(boolean keepSpeed) {
      this.keepSpeed = keepSpeed;
   }

   public boolean getKeepCaption() {
      return this.keepCaption;
   }

   public void setKeepCaption(boolean keepCaption) {
      this.keepCaption = keepCaption;
   }

   public boolean getTimemachineLive() {
      return this.timemachineLive;
   }

   public void setTimemachineLive(boolean timemachineLive) {
      this.timemachineLive = timemachineLive;
   }

   public boolean getTimemachineLiveThumbnailSeek() {
      return this.timemachineLiveThumbnailSeek;
   }

   public void setTimemachineLiveThumbnailSeek(boolean timemachineLiveThumbnailSeek) {
      this.timemachineLiveThumbnailSeek = timemachineLiveThumbnailSeek;
   }

   public int getCaptionSize() {
      return this.captionSize;
   }

   public void setCaptionSize(int captionSize) {
      this.captionSize = captionSize;
   }

   public int getCurrentQualityIndex() {
      return this.currentQualityIndex;
   }

   public void setCurrentQualityIndex(int currentQualityIndex) {
      this.currentQualityIndex = currentQualityIndex;
   }

   public String getAdTagUrl() {
      return this.adTagUrl;
   }

   public void setAdTagUrl(String adTagUrl) {
      this.adTagUrl = adTagUrl;
   }

   public boolean getNoAd() {
      return this.noAd;
   }

   public void setNoAd(boolean noAd) {
      this.noAd = noAd;
   }

   public boolean getCharlesMode() {
      return this.charlesMode;
   }

   public void setCharlesMode(boolean charlesMode) {
      this.charlesMode = charlesMode;
   }

   public boolean getBackbutton() {
      return this.backbutton;
   }

   public void setBackbutton(boolean backbutton) {
      this.backbutton = backbutton;
   }

   public boolean getNextClipPreview() {
      return this.nextClipPreview;
   }

   public void setNextClipPreview(boolean nextClipPreview) {
      this.nextClipPreview = nextClipPreview;
   }

   public boolean getProxyServerEnabled() {
      return this.proxyServerEnabled;
   }

   public void setProxyServerEnabled(boolean proxyServerEnabled) {
      this.proxyServerEnabled = proxyServerEnabled;
   }

   public void setCaptionSizes(int size) {
   }

   public void setKeepQualities(boolean enabled) {
   }

   public void setKeepCaptions(boolean enabled) {
   }

   public void setKeepSpeeds(boolean enabled) {
   }

   public void setContainer(ViewGroup constraintLayout) {
      Intrinsics.checkParameterIsNotNull(constraintLayout, "constraintLayout");
   }

   public void setAutoPlayEnabled(boolean autoPlay) {
   }

   public void setContinuousPlayEnabled(boolean continuous) {
   }

   public void setVolumeGestureFeedbackEnabled(boolean enabled) {
   }

   public void setBrightnessGestureFeedbackEnabled(boolean enabled) {
   }

   public void setSeekingThumbnailEnabled(boolean enabled) {
   }

   public void setDoubleTapPrevEnabled(boolean prev) {
   }

   public void setDoubleTapNextEnabled(boolean next) {
   }

   public void setNextClipPreViewEnabled(boolean clipPreView) {
   }

   public void setBackButtonEnabled(boolean back) {
   }

   public void setAdDemoTagUrl(String adTagUrl) {
   }

   public void setPlayerControllerViewEnabled(boolean playControllerEnabled) {
   }

   public void setLandscapeScreenLockEnabled(boolean screenLock) {
   }

   public void onConfiguration(Configuration newConfig) {
      Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
   }

   public boolean isFunctionRunning() {
      return false;
   }

   public void init() {
   }

   public void onActivityDestroy() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onActivityDestroy();
      }

   }

   public void onActivityPause() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onActivityPause();
      }

   }

   public void onActivityResume() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onActivityResume();
      }

   }

   public void onActivityStart() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onActivityStart();
      }

   }

   public void onActivityStop() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onActivityStop();
      }

   }

   public void onBackPressed() {
      LVMPlayerController playerController = this.getPlayerController();
      if(playerController != null) {
         playerController.onBackPressed();
      }

   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }

   public CommonPlayerView(Context context, AttributeSet attributes) {
      this(context, attributes, 0, 4, null);
   }

   public CommonPlayerView(Context context, AttributeSet attributes, int defStyleAttr) {
      super(context, attributes, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   // Default-argument bridge: bit 2 drops the attributes, bit 4 resets defStyleAttr to 0
   public CommonPlayerView(Context context, AttributeSet attributes, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attributes, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   @Metadata(mv = {1, 1, 13}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/linecorp/linetv/sdk/common/view/CommonPlayerView$Companion;", "", "()V", "TAG", "", "lvplayer-common_mobileRelease"})
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
