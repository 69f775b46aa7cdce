/*
 * Tracks which clip in a list plays now and which plays next or before, either in list order or
 * through a shuffled order of clip indexes. setPlaylist takes the list and a start index, counts
 * the single clips and reapplies the play mode so that a fresh shuffle order is built. The
 * dispatch methods then find the neighbouring clip and report it through PlaybackCallback.
 * position holds the raw clip index and shuffledPosition a slot in shuffleOrder; setPosition and
 * setPlayMode keep the two in step. Play and repeat modes are saved to preferences on each change
 * and read back when a queue is created.
 */
package com.linecorp.linetv.end;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.ui.group.item.GroupItem;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.end.common.PlayMode;
import com.linecorp.linetv.end.common.RepeatMode;
import com.linecorp.linetv.end.ui.item.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the play order of the clips in a list, in normal or shuffle mode.
 */
public class PlayQueue {

    /**
     * Starts as an immutable empty list, so the isEmpty guards work before setPlaylist is called.
     */
    private List<ListItem> clips = Collections.emptyList();
    /**
     * Raw index into clips; it is used directly in NORMAL mode and is placed at the head of a
     * newly built shuffle order.
     */
    private int position;
    /**
     * Slot in shuffleOrder, not an index into clips; resolveClipIndex turns it into a clip index.
     */
    private int shuffledPosition;
    /**
     * Number of SingleItem entries only; it bounds both positions through isValidIndex and the
     * end-of-list checks.
     */
    private int clipCount;
    /**
     * Empty until buildShuffleOrder swaps in a mutable list; while it is empty, resolveClipIndex
     * returns -1 and setPosition leaves shuffledPosition alone.
     */
    private List<QueueEntry> shuffleOrder = Collections.emptyList();

    private PlayMode playMode = PlayMode.NORMAL;
    private RepeatMode repeatMode = RepeatMode.NORMAL;

    /**
     * HAS_CLIP means a neighbouring clip was found, HAS_PLAYLIST means the end of the list was
     * reached and a playlist item is offered instead, and NONE means there is nothing to play.
     */
    public enum PlayResult {
        HAS_CLIP,
        HAS_PLAYLIST,
        NONE
    }

    public interface PlaybackCallback {
        void onPlayChanged(int position, SingleItem prevPlayClip, SingleItem nextPlayClip, PlayResult result);
    }

    public PlayQueue() {
        loadPreferences();
    }

    private void loadPreferences() {
        // The setters store enum ordinals, and fromValue maps them back; when nothing is stored, 0
        // is passed to fromValue.
        playMode = PlayMode.fromValue(PolicyPreferences.getInt(LineTvApplication.getAppContext(), "MUSIC_PLAY_MODE", 0));
        repeatMode = RepeatMode.fromValue(PolicyPreferences.getInt(LineTvApplication.getAppContext(), "MUSIC_REPEAT_MODE", 0));
    }

    public void setPlaylist(List<ListItem> clips, int startPosition) {
        this.position = startPosition;
        this.shuffledPosition = 0;
        this.clipCount = 0;
        this.clips = clips;
        // clips must be assigned before counting, because countClipItems iterates the field.
        this.clipCount = countClipItems();

        shuffleOrder.clear();

        // shuffleOrder was just cleared, so reapplying the current mode rebuilds it for the new
        // list with startPosition at its head.
        setPlayMode(playMode);
    }

    private int countClipItems() {
        if (clips.isEmpty()) {
            return 0;
        }

        int count = 0;

        for (ListItem item : clips) {
            if (item instanceof SingleItem) {
                count++;
            }
        }

        return count;
    }

    public void dispatchPrevious(PlaybackCallback callback) {
        if (clips.isEmpty()) {
            return;
        }

        if (clips == null || clipCount <= 0) {
            return;
        }

        int prevIndex, currentIndex;

        switch (getPlayMode()) {
            case NORMAL:
                currentIndex = position;
                prevIndex = currentIndex;

                if (currentIndex > 0) {
                    prevIndex = currentIndex - 1;
                }

                break;
            default:
                // Shuffle case: for example, with order [2,0,1] and shuffledPosition 2, the
                // current clip is 1 and the previous clip is the one at slot 1, clip 0.
                currentIndex = resolveClipIndex(shuffledPosition);
                prevIndex = shuffledPosition;

                if (shuffledPosition > 0) {
                    prevIndex = shuffledPosition - 1;
                }

                prevIndex = resolveClipIndex(prevIndex);

                break;
        }

        // The start is the first raw index in NORMAL mode and the first shuffle slot otherwise;
        // here the callback gets NONE with no clips.
        if (getPlayMode() == PlayMode.NORMAL ? currentIndex == 0 : shuffledPosition == 0) {
            //the first clip has no previous clip to give back to the player
            callback.onPlayChanged(0, null, null, PlayResult.NONE);
            return;
        }

        // -1 comes from resolveClipIndex when a slot is out of range or no shuffle order exists.
        if (prevIndex > -1 && currentIndex > -1) {
            if (clips.get(prevIndex) != null) {
                callback.onPlayChanged(prevIndex, (SingleItem) clips.get(currentIndex), (SingleItem) clips.get(prevIndex), PlayResult.HAS_CLIP);
            }
        }
    }

    public void dispatchNext(PlaybackCallback callback) {
        if (clips != null && clipCount > 0) {
            // falls back to the first clip when no next clip is found
            int nextIndex = 0;
            int currentIndex;
            int clipCountMax = clipCount - 1;
            PlayResult result = PlayResult.NONE;

            switch (getPlayMode()) {
                case NORMAL:
                    currentIndex = position;
                    // Example with clipCount 3 and position 2: NORMAL or REPEAT_ONCE gives
                    // HAS_PLAYLIST with nextIndex left at 0, while any other repeat mode wraps to
                    // clip 0 with HAS_CLIP.
                    switch (getRepeatMode()) {
                        case NORMAL:
                        case REPEAT_ONCE:
                            if (currentIndex < clipCountMax) {
                                nextIndex = currentIndex + 1;
                                result = PlayResult.HAS_CLIP;
                            } else {
                                result = PlayResult.HAS_PLAYLIST;
                            }
                            break;
                        default:
                            if (currentIndex < clipCountMax) {
                                nextIndex = currentIndex + 1;
                            }
                            result = PlayResult.HAS_CLIP;
                            break;
                    }
                    break;
                default:
                    currentIndex = resolveClipIndex(shuffledPosition);
                    switch (repeatMode) {
                        case NORMAL:
                        case REPEAT_ONCE:
                            if (shuffledPosition < clipCountMax) {
                                nextIndex = resolveClipIndex(shuffledPosition + 1);
                                result = PlayResult.HAS_CLIP;
                            } else {
                                result = PlayResult.HAS_PLAYLIST;
                            }
                            break;
                        default:
                            // Any other repeat mode wraps to the first shuffle slot, which is the
                            // clip that was current when the order was built.
                            nextIndex = resolveClipIndex(0);
                            if (shuffledPosition < clipCountMax) {
                                nextIndex = resolveClipIndex(shuffledPosition + 1);
                            }
                            result = PlayResult.HAS_CLIP;
                            break;
                    }
                    break;
            }

            if (nextIndex > -1 && currentIndex > -1) {
                if (result == PlayResult.HAS_CLIP && clips.get(nextIndex) != null) {
                    callback.onPlayChanged(nextIndex, (SingleItem) clips.get(currentIndex), (SingleItem) clips.get(nextIndex), result);
                } else if (result == PlayResult.HAS_PLAYLIST) {
                    // A HAS_PLAYLIST result is lowered to NONE when no group starts with a
                    // playlist item, so the callback never gets HAS_PLAYLIST with a null clip.
                    if (findPlaylistClip() != null) {
                        callback.onPlayChanged(nextIndex, null, findPlaylistClip(), result);
                    } else {
                        callback.onPlayChanged(nextIndex, null, findPlaylistClip(), PlayResult.NONE);
                    }
                }
            }
        }
    }

    /**
     * REPEAT_ONCE replays the current clip, passed as both the previous and the next clip; any
     * other repeat mode advances as dispatchNext does.
     */
    public void dispatchCurrent(PlaybackCallback callback) {
        if (getRepeatMode() == RepeatMode.REPEAT_ONCE) {
            int currentIndex = getCurrentIndex();

            if (isValidIndex(currentIndex)) {
                callback.onPlayChanged(getCurrentIndex(), (SingleItem) clips.get(currentIndex), (SingleItem) clips.get(currentIndex), PlayResult.HAS_CLIP);
            }
        } else {
            dispatchNext(callback);
        }
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * The ordinal is stored, and loadPreferences reads it back through RepeatMode.fromValue.
     */
    public void setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
        PolicyPreferences.putInt(LineTvApplication.getAppContext(), "MUSIC_REPEAT_MODE", mode.ordinal());
    }

    /**
     * Sets the current play mode.
     * <p>
     * Delegates to {@link #buildShuffleOrder(int)} when switching to
     * {@link PlayMode#SHUFFLE}.
     *
     * @param playMode mode to switch to
     */
    public void setPlayMode(PlayMode playMode) {
        if (playMode == PlayMode.SHUFFLE) {

            if (clipCount > 0) {
                shuffleOrder.clear();
                buildShuffleOrder(clipCount);
            }

            // After a rebuild the current position is the head of the order, so this gives slot 0;
            // findShuffleIndex also falls back to 0 when the clip is not found.
            shuffledPosition = findShuffleIndex(getPosition());
        } else if (getPlayMode() == PlayMode.SHUFFLE) {
            if (!shuffleOrder.isEmpty()) {
                this.position = resolveClipIndex(getShuffledPosition());
            }
        }

        // This is assigned only after the branches, because the check above reads the previous
        // mode through getPlayMode.
        this.playMode = playMode;
        PolicyPreferences.putInt(LineTvApplication.getAppContext(), "MUSIC_PLAY_MODE", playMode.ordinal());
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * Sets the current clip index.
     * <p>
     * Also syncs {@link #shuffledPosition}.
     *
     * @param position raw clip index
     */
    public void setPosition(final int position) {
        this.position = position;
        if (!shuffleOrder.isEmpty()) {
            // The raw index is mapped to its slot, so dispatching in shuffle mode continues from
            // the clip that was chosen.
            this.shuffledPosition = findShuffleIndex(getPosition());
        }
    }

    public int getCurrentIndex() {
        int currentIndex;

        switch (getPlayMode()) {
            case NORMAL:
                currentIndex = getPosition();
                break;
            case SHUFFLE:
                currentIndex = resolveClipIndex(getShuffledPosition());
                break;
            // Reached for any PlayMode constant other than NORMAL and SHUFFLE.
            default:
                currentIndex = -1;
                break;
        }

        return currentIndex;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Returns the current shuffled position.
     *
     * @return position within the generated shuffle order
     */
    public int getShuffledPosition() {
        return shuffledPosition;
    }

    /**
     * Resolves clip index.
     * <p>
     * Returns -1 if clip location is invalid or {@link #shuffleOrder}
     * has not been populated via {@link #setPlayMode(PlayMode) setPlayMode (PlayMode.SHUFFLE)}.
     *
     * @param location position within the shuffle order
     * @return clip index
     */

    public int resolveClipIndex(int location) {
        // The slot is checked against clipCount rather than shuffleOrder.size(); a freshly built
        // order has one entry per clip when position lies in 0..clipCount-1.
        if (shuffleOrder.isEmpty() || !isValidIndex(location) || shuffleOrder.get(location) == null) {
            return -1;
        }
        return shuffleOrder.get(location).index;
    }

    /**
     * Example: with clipCount 4 and position 1, the other indexes [0,2,3] are shuffled, for
     * instance to [3,0,2], and then 1 is inserted at the front, giving [1,3,0,2].
     */
    private void buildShuffleOrder(final int clipCount) {
        final List<Integer> clipIndexes = new ArrayList<>();

        for (int i = 0; i < clipCount; i++) {
            if (i != position) {
                clipIndexes.add(i);
            }
        }

        // This replaces the immutable empty list; otherwise entries are appended, which is why
        // setPlayMode clears the list first.
        if (shuffleOrder.isEmpty()) {
            shuffleOrder = new ArrayList<>();
        }

        if (!clipIndexes.isEmpty()) {
            Collections.shuffle(clipIndexes);

            for (int clipIndex : clipIndexes) {
                shuffleOrder.add(new QueueEntry(clipIndex, false));
            }
        }

        QueueEntry playOrderHead = new QueueEntry(position, false);

        shuffleOrder.add(0, playOrderHead);

    }

    /**
     * Linear search for the slot that holds clipIndex; it returns 0 when the order is empty or the
     * clip is absent.
     */
    private int findShuffleIndex(final int clipIndex) {
        if (!shuffleOrder.isEmpty()) {
            for (int i = 0; i < shuffleOrder.size(); i++) {
                QueueEntry entry = shuffleOrder.get(i);

                if (entry.index == clipIndex) {
                    return i;
                }
            }
        }

        return 0;
    }

    private boolean isValidIndex(int location) {
        return (location > -1) && (location < clipCount);
    }

    /**
     * Returns the first {@link PlaylistItem item} found at the head of a group item.
     *
     * @return null if there is none
     */
    private SingleItem findPlaylistClip() {

        if (!clips.isEmpty()) {

            for (ListItem item : clips) {

                if (item instanceof GroupItem) {

                    final GroupItem group = (GroupItem) item;

                    // Only item 0 of each group is checked, and the first group whose head is a
                    // PlaylistItem wins.
                    if (group.getCount() > 0 && group.getItem(0) != null && group.getItem(0) instanceof PlaylistItem) {
                        return group.getItem(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * It searches every group for a PlaylistItem whose Playlist model number equals extraInt; the
     * first match is reported as HAS_PLAYLIST, and otherwise the callback gets NONE.
     */
    public void selectPlaylistItem(final ClipInfo clipInfoPlaylist, PlaybackCallback callback) {
        if (!clips.isEmpty()) {

            for (ListItem item : clips) {

                if (item instanceof GroupItem) {

                    final GroupItem group = (GroupItem) item;

                    final List<SingleItem> entries = (List<SingleItem>) (group.getItems());

                    for (SingleItem entry : entries) {
                        if (entry instanceof PlaylistItem &&
                                entry.getModel() != null &&
                                entry.getModel() instanceof Playlist) {

                            Playlist playlist = (Playlist) entry.getModel();
                            // extraInt must be positive, so a zero or negative value never matches
                            // a playlist.
                            if (clipInfoPlaylist.extraInt > 0 && clipInfoPlaylist.extraInt == playlist.playlistNo) {
                                callback.onPlayChanged(0, null, entry, PlayResult.HAS_PLAYLIST);
                                return;
                            }
                        }
                    }
                }
            }
        }

        callback.onPlayChanged(0, null, null, PlayResult.NONE);
    }

    /**
     * Each entry holds the clip index for one shuffle slot and a played flag, which is set to
     * false when an entry is created.
     */
    public static class QueueEntry {

        public QueueEntry(int index, boolean played) {
            this.index = index;
            this.played = played;
        }

        public int index;

        public boolean played;
    }
}
