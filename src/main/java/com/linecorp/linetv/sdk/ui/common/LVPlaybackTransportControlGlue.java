package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.view.View;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.RowPresenter;

import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener;

import kotlin.Pair;

/**
 * The SDK's leanback transport glue: the transport controls over an LVTPlayer, holding the play
 * info pair (ad play info, content play info) that the seek-thumbnail providers read, the bound
 * row's view holder and the controls' root view.
 */
public class LVPlaybackTransportControlGlue<T extends PlayerAdapter> extends PlaybackTransportControlGlue<T> {

  protected Pair<LVPlayInfo, LVPlayInfo> mPlayInfo;

  protected RowPresenter.ViewHolder viewHolder;

  protected View mControlRootView;

  /** The screen's listener for the seeks made on these controls. */
  protected LVPlayerControlListener mPlayerControlListener;

  public LVPlaybackTransportControlGlue(Context context, T impl) {
    super(context, impl);
  }

  public void setPlayerControllerListener(LVPlayerControlListener listener) {
    mPlayerControlListener = listener;
  }

  public Pair<LVPlayInfo, LVPlayInfo> getPlayInfo() {
    return mPlayInfo;
  }

  protected boolean isPlayingAd() {
    return false;
  }
}
