/*
 * Tests NotificationListConverter on notice-list JSON that is built in strings, without a server,
 * and then the showing order that NoticeOrdering derives from the parsed notices. It also checks
 * version-target matching in NotificationUtil, and the values that NoticeType.parse and
 * NoticeStatus.parse fall back to for unknown input.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import jp.quatenex.common.android.notice.json.NotificationListConverter;
import jp.quatenex.common.android.notice.notification.filter.NoticeOrdering;
import jp.quatenex.common.android.notice.notification.filter.NotificationUtil;
import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NoticeStatus;
import jp.quatenex.common.android.notice.notification.model.NoticeType;
import jp.quatenex.common.android.notice.notification.model.NotificationListResponse;
import jp.quatenex.common.android.notice.notification.model.VersionType;
import jp.quatenex.common.android.notice.support.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice server's list answer read into Notices and put in showing order. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    /**
     * Builds one notice; open 0 and close 9999999999999 ms give a window that is open now, and
     * extra is spliced in before the closing brace, so a non-empty extra must start with a comma.
     */
    private static String notice(long id, String type, String extra) {
        return "{\"id\":" + id + ",\"revision\":1,\"status\":\"OPENED\",\"title\":\"t" + id + "\",\"open\":0,"
                + "\"close\":9999999999999,\"type\":\"" + type + "\",\"format\":1" + extra + "}";
    }

    @Test
    public void listIsParsedAndOrdered() throws Exception {
        String json = "{\"result\":{\"lastRv\":7,\"count\":5,\"timestamp\":1000,\"notifications\":["
                + notice(1, "update", ",\"targets\":[{\"type\":\"appVer\",\"value\":\"2.0.0\",\"condition\":\"le\"}]") + ","
                + notice(2, "banner", "") + ","
                + notice(3, "system", "") + ","
                + notice(4, "forceupdate", "") + ","
                + notice(5, "maintenance", "") + "]}}";

        NotificationListResponse response = new NotificationListConverter().parse(json);
        assertEquals(7, response.getLastRv());
        List<Notice> notices = response.getNotifications();
        // Notices keep their order in the JSON, so index 0 is id 1, the update that has a version
        // target.
        assertEquals(5, notices.size());
        Notice first = notices.get(0);
        assertEquals(NoticeType.update, first.getType());
        assertEquals(NoticeStatus.OPENED, first.getStatus());
        assertEquals(VersionType.appVer, first.getVersionTargets().get(0).getType());
        assertEquals("le", first.getVersionTargets().get(0).getOperator());
        // Index 2 is id 3, a system notice built with no targets, which yields null rather than an
        // empty list.
        assertNull(notices.get(2).getVersionTargets());

        // forceupdate beats update and leads; banners are dropped; maintenance next; then the rest.
        NoticeOrdering ordering = new NoticeOrdering(notices);
        List<Notice> ordered = ordering.getOrdered();
        // Of the five, banner 2 is dropped and update 1 is replaced by forceupdate 4, leaving 4,
        // 5, 3.
        assertEquals(3, ordered.size());
        assertEquals(4, ordered.get(0).getId());
        assertEquals(5, ordered.get(1).getId());
        assertEquals(3, ordered.get(2).getId());
        // The update that forceupdate displaced is reported through getReplaced instead of
        // vanishing.
        assertEquals(1, ordering.getReplaced().get(0).getId());
    }

    @Test
    public void aNewerAppIsNotTargetedByAShorterVersion() throws Exception {
        // "2 and below" does not take in app 2.0.1
        String json = "{\"result\":{\"lastRv\":1,\"count\":1,\"timestamp\":1000,\"notifications\":["
                + notice(1, "update", ",\"targets\":[{\"type\":\"appVer\",\"value\":\"2\",\"condition\":\"le\"}]") + "]}}";
        Notice notice = new NotificationListConverter().parse(json).getNotifications().get(0);
        // AppInfo's version is static, so the finally block resets it to keep 2.0.1 from leaking
        // into other tests.
        AppInfo.setAppVersion("2.0.1");
        try {
            // A target of "2" with le must not match app 2.0.1: the shorter version is compared as
            // lower than 2.0.1.
            assertFalse(NotificationUtil.matchesVersionCondition(notice.getVersionTargets().get(0), true));
        } finally {
            AppInfo.setAppVersion("");
        }
    }

    @Test
    public void unknownTypeAndStatusAreNotGuessed() {
        // Input that is unknown or null maps to a fallback constant instead of throwing.
        assertEquals(NoticeType.undefined, NoticeType.parse("popup"));
        assertEquals(NoticeStatus.UNKNOWN, NoticeStatus.parse(null));
    }
}
