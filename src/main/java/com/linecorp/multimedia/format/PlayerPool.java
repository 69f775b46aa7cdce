/*
 * Hands out VideoPlayer instances for caller keys and takes them back, keeping a returned player
 * idle under its key so the same key can get its loaded player again. A tracked player sits in at
 * most one of the two maps: active while acquired, idle after a successful release. Every public
 * method is synchronized on the pool, so both maps and the reserved player change together. When
 * streaming is not supported, nothing is kept idle and each acquire builds a new player.
 */
package com.linecorp.multimedia.format;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.DelegatingMediaPlayer;
import com.linecorp.multimedia.MediaPlayerFactory;

import java.util.HashMap;
import java.util.Map;

public class PlayerPool<KEY> {
    /**
     * One idle player per key; storing a second one under the same key releases the earlier one
     * (see release).
     */
    private final Map<KEY, VideoPlayer> idlePlayers = new HashMap<KEY, VideoPlayer>();
    /**
     * Keyed by player, so release can find the key the player was acquired for.
     */
    private final Map<VideoPlayer, KEY> activePlayers = new HashMap<VideoPlayer, KEY>();

    /**
     * Only decides whether acquire recycles another key's idle player; with no idle players
     * acquire still creates one, so the total can exceed it.
     */
    private final int maxSize;
    private final Looper looper;

    private final PlayerFactory factory;

    /**
     * A player that releaseReserved will pause and take out of the idle set; acquiring it or
     * replacing it as idle clears the mark.
     */
    private VideoPlayer reservedPlayer;

    public PlayerPool(int maxSize, Looper looper, PlayerFactory factory) {
        this.maxSize = maxSize;
        this.looper = looper;
        this.factory = factory;
    }

    public PlayerPool() {
        this(3, Looper.getMainLooper(), new DefaultPlayerFactory());
    }

    public synchronized VideoPlayer acquire(Context context, KEY key) {
        if (DebugConfig.enabled) {
            Log.v("VideoView", "acquire : " + key);
        }

        if (!MediaPlayerFactory.isStreamingSupported()) {
            VideoPlayer player = createPlayer(context);
            activePlayers.put(player, key);
            return player;
        }

        // An idle player stored under the same key is handed back as is, keeping its source and
        // surface.
        VideoPlayer player = idlePlayers.remove(key);
        if (player == null) {
            int idle = idlePlayers.size();
            int active = activePlayers.size();

            // Example with maxSize 3: 1 idle and 2 active gives 3 <= 3, so an idle player is
            // recycled; 0 idle and 3 active fails the first test, so a fourth player is created.
            if (idle > 0 && maxSize <= idle + active) {
                // HashMap order is unspecified, so which other key loses its idle player is
                // arbitrary.
                KEY reuse = idlePlayers.entrySet().iterator().next().getKey();
                player = idlePlayers.remove(reuse);
                player.reset();
            } else {
                player = createPlayer(context);
            }
        }
        if (reservedPlayer == player) {
            reservedPlayer = null;
        }

        activePlayers.put(player, key);

        if (DebugConfig.enabled) {
            Log.v("VideoView", "acquired pool size: " + activePlayers.size() + " pool size: " + idlePlayers.size());
        }

        return player;
    }

    /**
     * Returns true only when the player was parked in the idle map; on each false path the player
     * is released unless it is null.
     */
    public synchronized boolean release(VideoPlayer player) {
        KEY key = activePlayers.remove(player);
        if (DebugConfig.enabled) {
            Log.v("VideoView", "unacquire : " + key);
        }

        if (!MediaPlayerFactory.isStreamingSupported()) {
            if (player != null) {
                player.release();
            }
            return false;
        }

        if (key == null || player == null) return false;

        if (!player.isReusable()) {
            player.release();
            return false;
        }

        // A player with no MediaSource does not replace an idle player already stored for its key.
        if (player.getMediaSource() == null && idlePlayers.containsKey(key)) {
            player.release();
            return false;
        }

        VideoPlayer previous = idlePlayers.put(key, player);
        if (previous != null && previous != player) {
            if (reservedPlayer == previous) {
                reservedPlayer = null;
            }
            previous.release();
        }
        return true;
    }

    public synchronized void setReservedPlayer(VideoPlayer player) {
        reservedPlayer = player;
    }

    /**
     * The reserved player is taken out of the idle map and paused, but it is not released here.
     */
    public synchronized void releaseReserved() {
        if (reservedPlayer == null) return;

        KEY reused = null;
        for (Map.Entry<KEY, VideoPlayer> item : idlePlayers.entrySet()) {
            VideoPlayer player = item.getValue();
            if (reservedPlayer == player) {
                reused = item.getKey();
                break;
            }
        }

        if (reused != null) {
            idlePlayers.remove(reused);
        }

        reservedPlayer.pause();
        reservedPlayer = null;
    }

    public synchronized void releaseAll() {
        for (VideoPlayer player : idlePlayers.values()) {
            player.release();
        }

        idlePlayers.clear();

        for (VideoPlayer player : activePlayers.keySet()) {
            // release(false) keeps each active player's texture out of its surface queue, so that
            // texture is not released with the player.
            player.release(false);
        }

        activePlayers.clear();
    }

    private VideoPlayer createPlayer(Context context) {
        if (DebugConfig.enabled) {
            Log.v("VideoView", "create player");
        }

        VideoPlayer player = null;
        if (factory != null) {
            player = factory.create(context, looper);
        }

        // A factory that is missing or returns null falls back to VideoPlayer(context), which uses
        // the current thread's looper or the main looper instead of the pool's looper.
        if (player == null) {
            player = new VideoPlayer(context);
        }

        return player;
    }

    public interface PlayerFactory {
        VideoPlayer create(Context context, Looper looper);
    }

    public static class DefaultPlayerFactory implements PlayerFactory {
        @Override
        public VideoPlayer create(Context context, Looper looper) {
            return new VideoPlayer(context, looper, new DelegatingMediaPlayer());
        }
    }
}
