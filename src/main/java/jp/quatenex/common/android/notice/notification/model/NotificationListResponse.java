/*
 * Carries one notification list answer: the notices plus count, timestamp, lastRv and an internal
 * flag. Each value is stored as given with no checks, so notifications may be null and count need
 * not equal its size.
 */
package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

/**
 * The notice server's answer to a notification list request.
 */
public class NotificationListResponse {
    private long lastRv;
    private int count;
    private long timestamp;
    private boolean internal;
    private List<Notice> notifications;

    public long getLastRv() { return lastRv; }
    public void setLastRv(long lastRv) { this.lastRv = lastRv; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public boolean isInternal() { return internal; }
    public void setInternal(boolean internal) { this.internal = internal; }
    public List<Notice> getNotifications() { return notifications; }
    public void setNotifications(List<Notice> notifications) { this.notifications = notifications; }
}
