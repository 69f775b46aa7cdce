/*
 * Picks the index to start music playback from: a uniform random index in 0 to itemCount-1 when
 * the stored play mode is positive, otherwise 0.
 */
package com.linecorp.linetv.main.shuffle;

import android.content.Context;

import com.linecorp.linetv.common.util.PolicyPreferences;

import java.util.Random;

public class MusicShuffle {

    public static int pickRandomIndex(Context context, int itemCount) {

        int playMode = PolicyPreferences.getInt(context, "MUSIC_PLAY_MODE", 0);

        // 셔플 모드 설정 여부 확인
        if (playMode > 0) {
            Random random = new Random();

            int min = 0;
            int max = itemCount - 1;

            // nextInt needs a positive bound, so itemCount must be at least 1. For example,
            // itemCount 5 yields 0 to 4.
            return random.nextInt((max - min) + 1) + min;
        } else {
            return 0;
        }
    }
}
