/*
 * A timer task that, on each run, posts work to the activity's UI thread, and that work samples
 * the player's position and play head into fields of the shared LVPlayerView. On every second
 * sample taken while the player is playing, it forwards those values to the DcrClientManager
 * singleton, choosing the calls by the play type of the view's playInfo. The task reads the view's
 * player, playInfo and endController, and writes its dcrPosition and dcrPlayHead. tickCount lives
 * in the task, so the every-second-tick rhythm carries across runs only while the same instance
 * stays scheduled.
 */
package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;

import com.linecorp.linetv.network.dcr.DcrClientManager;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask {
    final LVPlayerView playerView;
    final Activity activity;
    /**
     * Counts only runs that found the player playing, so paused or stopped runs do not shift the
     * reporting rhythm.
     */
    int tickCount = 0;
    /**
     * Holds the raw play head after a report with a positive play head, then the play head divided
     * by 1000; for example, 5500 becomes 5.
     */
    long elapsedSeconds;

    PlaybackTimerTask(LVPlayerView playerView, Activity activity) {
        this.playerView = playerView;
        this.activity = activity;
    }

    @Override
    public void run() {

        // TimerTask.run executes on the Timer's background thread, so the player and view fields
        // are read and written only inside this posted Runnable on the activity's main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A released or not yet created player skips the whole tick, and tickCount is left
                // unchanged.
                if (playerView.player != null){
                    if (playerView.player.isPlaying()) {
                        playerView.dcrPosition = playerView.player.getCurrentPosition();
                        playerView.dcrPlayHead = playerView.player.getPlayHead();

                        // Example: if the player is playing on four runs in a row, tickCount goes
                        // 1, 2, 3, 4 and reports happen on the runs where it reaches 2 and 4.
                        tickCount++;

                        // Report to the DCR client on every second tick only
                        if (tickCount % 2 == 0) {
                            // No report happens without a client from getNielsen or without
                            // playInfo, though position and play head were still stored on the
                            // view above.
                            if (DcrClientManager.INSTANCE.getNielsen() != null && playerView.playInfo != null) {

                                // Nothing is sent to the DCR client until dcrPlayHead is positive.
                                if (playerView.dcrPlayHead > 0) {
                                    if (playerView.playInfo.playType != null) {

                                        elapsedSeconds = playerView.dcrPlayHead;
                                        // VOD reports both dcrPosition and dcrPlayHead,
                                        // ADVERTISEMENT only dcrPlayHead, and LIVE the clip's live
                                        // dates. A null type sends nothing.
                                        switch (playerView.playInfo.playType) {
                                            case VOD:
                                                DcrClientManager.INSTANCE.sendTimeOffset(playerView.dcrPosition);
                                                DcrClientManager.INSTANCE.setVodPlayHead(playerView.dcrPlayHead);
                                                break;
                                            case LIVE:
                                                String startDate = null;
                                                String endDate = null;
                                                // If the presenter has no clipModel, sendKeyValue
                                                // receives null for both dates.
                                                if (playerView.endController.getPlayerPresenter().clipModel != null) {
                                                    startDate = playerView.endController.getPlayerPresenter().clipModel.liveStartDate;
                                                    endDate = playerView.endController.getPlayerPresenter().clipModel.liveEndDate;
                                                }

                                                DcrClientManager.INSTANCE.sendKeyValue(startDate, endDate);
                                                DcrClientManager.INSTANCE.setLivePlayHead();
                                                break;

                                            case ADVERTISEMENT:
                                                DcrClientManager.INSTANCE.setAdPlayHead(playerView.dcrPlayHead);
                                                break;
                                        }
                                    }
                                }
                                // Runs whenever the DCR client and playInfo exist, even when
                                // dcrPlayHead is not positive. It overwrites the value assigned
                                // above.
                                elapsedSeconds = playerView.dcrPlayHead / 1000;
                            }
                        }
                    }
                }
            }
        });
    }
}
