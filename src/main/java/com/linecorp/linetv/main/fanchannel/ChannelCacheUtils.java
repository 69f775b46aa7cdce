/*
 * Keeps a local cache of fan channel rows through FanChannelDao and removes rows older than 70
 * seconds. saveChannelCache stamps each entry with the current time, and getCacheTime and
 * getExpiredChannelIds read that stamp back from cursors. deleteExpiredChannels collects the stale
 * IDs, then deletes each one through deleteIfExpired, which checks the age again against a new
 * clock reading. Cursors are closed in finally blocks and read errors are logged, so callers get a
 * fallback value instead of an exception.
 */
package com.linecorp.linetv.main.fanchannel;

import android.content.Context;
import android.database.Cursor;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.localdb.FanChannelDao;

import java.util.ArrayList;

public class ChannelCacheUtils {
    public static void deleteIfExpired(String channelId) {
        long cacheTime = getCacheTime(channelId);
        long now = System.currentTimeMillis();

        long diff = now - cacheTime;
        // The age must be strictly more than 70,000 ms: a row cached at 1,000,000 is deleted when
        // now is 1,070,001 but kept at exactly 1,070,000. If no row exists, getCacheTime returns
        // the current time, so diff is about zero and nothing is deleted.
        if (diff > 70 * 1000) {
            FanChannelDao.deleteByChannelId(channelId);
        }
    }

    public static void saveChannelCache(Context context, boolean closed, PlaybackController player) {
        try {
            CacheEntry cacheEntry = new CacheEntry();
            cacheEntry.channelId = player.clip.channelId;
            cacheEntry.channelName = player.clip.channelName;
            cacheEntry.imageUrl = null;
            cacheEntry.channelType = player.clip.navigation;
            cacheEntry.closed = player.clip.exclusive;
            cacheEntry.fanCount = player.clip.clipNo;
            // Both 70-second expiry checks compare against this timestamp.
            cacheEntry.cacheTime = System.currentTimeMillis();

            FanChannelDao.save(cacheEntry);
        } catch (Exception e) {
            LineLog.logCategory(LineLog.LogCategory.COOKIE, "UserAgent generate error", e);
        }
    }

    public static long getCacheTime(String channelId) {
        // Defaults to now, so a missing row or a failed query reads as freshly cached and never as
        // expired.
        long cacheTime = System.currentTimeMillis();

        Cursor cursor = null;
        try {
            cursor = FanChannelDao.queryByChannelId(channelId);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // If several rows share the channel ID, the last row's cacheTime wins.
                while (!cursor.isAfterLast()) {
                    int cacheTimeIdx = cursor.getColumnIndex("cacheTime");
                    if (cacheTimeIdx >= 0) {
                        cacheTime = cursor.getLong(cacheTimeIdx);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }

        return cacheTime;
    }

    public static ArrayList<String> getExpiredChannelIds() {
        long diff = 0;
        long now = System.currentTimeMillis();
        long cacheTime = System.currentTimeMillis();
        String channelId = "";

        ArrayList<String> ids = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = FanChannelDao.queryAll();

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int idIdx = cursor.getColumnIndex("channelId");
                    if (idIdx >= 0) {
                        channelId = cursor.getString(idIdx);
                    }
                    int cacheTimeIdx = cursor.getColumnIndex("cacheTime");
                    if (cacheTimeIdx >= 0) {
                        cacheTime = cursor.getLong(cacheTimeIdx);
                    }

                    // Applies the same 70-second rule as deleteIfExpired to every row in one pass.
                    diff = now - cacheTime;
                    if (diff > 70 * 1000) {
                        ids.add(channelId);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } finally {
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
        }

        return ids;
    }

    public static void deleteExpiredChannels() {
        try {
            ArrayList<String> channelIds = getExpiredChannelIds();

            if (channelIds != null && channelIds.size() > 0) {
                for (String channelId : channelIds) {
                    // deleteIfExpired reads the stored time again before deleting, so the age is
                    // checked a second time instead of being taken from the scan.
                    deleteIfExpired(channelId);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, e);
        }
    }
}
