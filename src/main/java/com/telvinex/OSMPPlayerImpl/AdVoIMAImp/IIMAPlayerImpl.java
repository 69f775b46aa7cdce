/*
 * Adapts a VOCommonPlayer to the IIMAPlayer interface, so the ad side can drive content playback
 * and be told about its events. A three-state machine (STOPPED, PAUSED, PLAYING) decides which
 * PlayerCallback notifications fire on play, pause, error and completion. Calls that reach the
 * underlying player for position, duration, seek, stop, close and start are wrapped by switching
 * the ADS manager's ad mode off and then back on. ima_setVideoPath closes and reopens the source
 * synchronously, then blocks on the manager's open-finished flag, which handleSrcOpenFinish sets
 * once the first-start event or the segment restart is done.
 */
package com.telvinex.OSMPPlayerImpl.AdVoIMAImp;

import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.AdVOEngine;
import com.telvinex.OSMPPlayerImpl.VOOSMPADSManager;
import com.telvinex.OSMPUtils.voLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IIMAPlayerImpl implements IIMAPlayer {

    private static final String TAG = "@@@IIMAPlayerImpl";

    /**
     * Starts as STOPPED, so the first ima_play fires onPlay rather than onResume.
     */
    private PlaybackState mPlaybackState = PlaybackState.STOPPED;
    /**
     * ArrayList does not reject duplicates, so a callback added twice is notified twice and must
     * be removed twice.
     */
    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<>(1);
    private  VOCommonPlayer mPlayer = null;
    private VOOSMPADSManager mADSM = null;
    private AdVOEngine mEng = null;

    private enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }

    private String mVideoUrl = null, mSubtitleUrl = null;

    public IIMAPlayerImpl(VOCommonPlayer player, AdVOEngine voEng) {
        this.mPlayer = player;
        this.mEng = voEng;
        this.mADSM = mEng.getADSMgr();

    }

    @Override
    public void ima_play() {
        // The old state is kept so the switch reacts to the transition. From STOPPED, only the
        // callbacks are told and the player is not started here. PLAYING to PLAYING does nothing.
        PlaybackState oldPlaybackState = mPlaybackState;
        mPlaybackState = PlaybackState.PLAYING;

        switch (oldPlaybackState) {
            case PAUSED:
                mPlayer.start();
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onResume();
                }
                break;
            case STOPPED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onPlay();
                }
                break;
            case PLAYING:
                break;
        }
    }

    @Override
    public void ima_pause() {
        voLog.i(TAG, "ima_pause");
        // Pause takes effect only when ima_setVideoPath was given no subtitle path. Otherwise the
        // call is ignored, and both the state and the callbacks are left as they were.
        if(mSubtitleUrl == null){
            mPlayer.pause();
            mPlaybackState = PlaybackState.PAUSED;
            for (PlayerCallback callback : mVideoPlayerCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public long ima_getCurrentPosition() {
        // Ad mode is switched off only for the read and then set to true, whatever its value was
        // before.
        mADSM.setIsAdMode(false);
        long pos = mPlayer.getPosition();
        mADSM.setIsAdMode(true);
        return pos;
    }

    @Override
    public void ima_seekTo(long time) {
        voLog.i(TAG, "ima_seekTo");
        mADSM.setIsAdMode(false);
        mPlayer.setPosition(time);
        mADSM.setIsAdMode(true);
        voLog.i(TAG, "ima_seekTo");
    }

    @Override
    public long ima_getDuration() {
        mADSM.setIsAdMode(false);
        long dur = mPlayer.getDuration();
        mADSM.setIsAdMode(true);
        return dur;
    }

    @Override
    public void ima_stopPlayback() {
        mADSM.setIsAdMode(false);
        mPlayer.stop();
        mADSM.setIsAdMode(true);
        // State drops to STOPPED without notifying any callback, unlike the error and completion
        // handlers.
        mPlaybackState = PlaybackState.STOPPED;
    }

    @Override
    public void ima_setVideoPath(final String contentUrl, final String subtitlePath) {
        mVideoUrl = contentUrl;
        mSubtitleUrl = subtitlePath;
        VOOSMPType.VO_OSMP_RETURN_CODE ret;
        mADSM.setIsAdMode(false);
        // The old source is closed before reopening. If the player reports it is uninitialized,
        // the method returns before opening, but the new URLs are already stored.
        ret = mPlayer.close();
        mADSM.setIsAdMode(true);
        if (ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE) {
            voLog.w(TAG, "After VOCommomPlayer Close, result is Player is UNINITIALIZE!");
            return;
        }

        // set subtitle url
        if(mSubtitleUrl != null) {
            voLog.i(TAG, "mSubtitleUrl is %s", mSubtitleUrl);
            // The subtitle path is set before open so that it applies to the source being opened.
            mPlayer.setParameter(55, mSubtitleUrl);
        }

        VOOSMPOpenParam param = new VOOSMPOpenParam();
        param.setDecoderType(mADSM.getDecoderType());
        voLog.i(TAG, "Open the mUrl " + mVideoUrl);
        if (mADSM.getView() != null) {
            mPlayer.setView(mADSM.getView());
        }

        if (mADSM.getSurface() != null) {
            mPlayer.setSurface(mADSM.getSurface());
        }

        ret = mPlayer.open(mVideoUrl, VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_SYNC,
                VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param);

        // On success the finish handling runs at once. Errors other than UNINITIALIZE fall through
        // to the wait loop below.
        if (ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            handleSrcOpenFinish(ret);
        } else if (ret == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE) {
            voLog.w(TAG, "VOCommomPlayer Open failed ! It is UNINITIALIZE!");
            return;
        }
        // Polls every 100 ms, with no timeout, until the manager reports the open finished or the
        // player status is STOPPED. After a successful handleSrcOpenFinish the flag is already
        // true, so the loop exits at once. An interrupt is only printed, and polling continues.
        while (!mADSM.getSrcOpenFinish()) {

            if (VOOSMPType.VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED == mPlayer.getPlayerStatus()) {
                break;
            }
            try {
                Thread.sleep(100);
                voLog.i(TAG, "CPlayer waiting for the player mIsOpened becomes true");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void ima_addPlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.add(callback);
    }

    @Override
    public void ima_removePlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.remove(callback);
    }

    @Override
    public View ima_getVideoView() {
        return mADSM.getView();
    }

    @Override
    public VOCommonPlayer ima_getPlayer() {
        return mPlayer;
    }


    @Override
    public void onPlayerClose() {
        // Clears all listeners and resets the state without notifying anyone.
        mVideoPlayerCallbacks.clear();
        mPlaybackState = PlaybackState.STOPPED;
        voLog.i(TAG, "Override the close to clear mVideoPlayerCallbacks and  mPlaybackState");
    }

    @Override
    public void handleErrorCB() {
        voLog.i(TAG, "handleErrorCB");
        // The state is reset before the callbacks run, so a callback that calls ima_play sees
        // STOPPED and triggers onPlay.
        mPlaybackState = PlaybackState.STOPPED;
        // Inform IMA of the error
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onError();
        }

    }


    @Override
    public void handlePlayCompleteCB() {
        mPlaybackState = PlaybackState.STOPPED;
        voLog.i(TAG, "handlePlayCompleteCB1");
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            voLog.i(TAG, "handlePlayCompleteCB2");
            callback.onCompleted();
        }
    }

    private void handleSrcOpenFinish(VOOSMPType.VO_OSMP_RETURN_CODE retcode)
    {
        voLog.i(TAG, "handleSrcOpenFinish1");
        // If any collaborator is null, the open-finished flag is left untouched, and
        // ima_setVideoPath keeps waiting until the player status becomes STOPPED.
        if (mPlayer != null && mADSM != null && mEng != null) {

            // The flag stays false while the work below runs and is set true only at the end.
            mADSM.setSrcOpenFinish(false);

            // The first open sends the open-finished event once and clears the first-start flag.
            // Later opens instead pass the manager's key and value as the segment start parameter,
            // then start the player directly.
            if (mADSM.isFirstStart()) {
                voLog.i(TAG, "handleSrcOpenFinish2");
                mADSM.sendVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED,
                        retcode.getValue(),
                        0,
                        null);
                mADSM.setFirstStart(false);
            } else {
                voLog.i(TAG, "handleSrcOpenFinish3");
                HashMap<String, String> param = new HashMap<>();
                param.put(mADSM.getGestvalKey(),  mADSM.getGestvalValue());
                mEng.setSegmentStartParam(param).getValue();

                mADSM.setIsAdMode(false);
                VOOSMPType.VO_OSMP_RETURN_CODE retStartcode =
                        mPlayer.start();
                mADSM.setIsAdMode(true);

                if (VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE == retStartcode) {
                    voLog.i(TAG, "MediaPlayer run sync");
                } else {
                    // A failed start is only logged, and the flag is still set true, so the
                    // caller's wait ends either way.
                    voLog.i(TAG, "Error message, what is " + retStartcode.getValue() + " extra is " + 0);
                }
            }

            mADSM.setSrcOpenFinish(true);
        }
    }
}
