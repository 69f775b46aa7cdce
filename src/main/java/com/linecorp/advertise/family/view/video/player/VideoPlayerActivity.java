/*
 * Hosts the fullscreen ad player. It inflates a container layout, attaches one VideoPlayerFragment
 * to it unless the fragment manager already holds one, and sends back presses to the fragment's
 * fade-out exit.
 */
package com.linecorp.advertise.family.view.video.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.advertise.family.R;
import com.linecorp.multimedia.ui.LineVideoView;
import com.linecorp.multimedia.ui.fullscreen.FullscreenVideoFragment;

import java.io.Serializable;

public class VideoPlayerActivity extends FragmentActivity {

    private FullscreenVideoFragment fragment;

    /**
     * Builds the launch intent through FullscreenVideoFragment.createIntent, with this activity as
     * the target class.
     */
    public static Intent createIntent(Context context, String videoId, Serializable info,
            String cacheFilePath, LineVideoView videoView, String postId, int playFrom,
            boolean isMute, boolean isPlaying) {
        return FullscreenVideoFragment.createIntent(context, videoId, info, cacheFilePath,
                videoView, postId, playFrom, isMute, isPlaying, VideoPlayerActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Depends on onCreate having set fragment. The fragment's exit replaces the default back
        // handling.
        fragment.fadeOutAndExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_ad_player_layout);
        setupFragment();
    }

    private void setupFragment() {
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one. The same id serves as both the lookup id and the
        // container.
        fragment = (FullscreenVideoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.video_ad_player_layout);
        if (fragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new VideoPlayerFragment();
        transaction.add(R.id.video_ad_player_layout, fragment);
        transaction.commit();
    }
}
