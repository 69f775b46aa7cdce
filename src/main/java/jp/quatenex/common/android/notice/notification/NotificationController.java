/*
 * Fetches the notice list from the server in the background and merges it into the stored notices.
 * Back on the main thread, it refreshes the banners and, when enabled, shows the notices chosen
 * for this fetch one dialog at a time over the activity in front. The first request in the process
 * counts as a startup fetch and every later one as polling. That choice is made under a class
 * lock, so two concurrent first calls cannot both claim startup. Each dismissal pops the next
 * notice from a queue, and the listener hears onFinishShowNotifications when the queue is empty or
 * no usable activity remains.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.quatenex.common.android.notice.NoticeCallback;
import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.NoticeResponseConverter;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeResult;
import jp.quatenex.common.android.notice.model.NotificationTypeFilter;
import jp.quatenex.common.android.notice.notification.filter.NotificationUtil;
import jp.quatenex.common.android.notice.notification.manager.NotificationDataSource;
import jp.quatenex.common.android.notice.notification.manager.NotificationManager2;
import jp.quatenex.common.android.notice.notification.model.Notice;
import jp.quatenex.common.android.notice.notification.model.NoticeResponse;
import jp.quatenex.common.android.notice.notification.model.NoticeType;
import jp.quatenex.common.android.notice.notification.view.BannerView;
import jp.quatenex.common.android.notice.resource.LocalizedStrings;
import jp.quatenex.common.android.notice.support.LanLinkUtil;
import jp.quatenex.common.android.notice.util.NoticeAsyncTask;

/**
 * Fetches the notices (with the board new-count and the app's version info) from the notice server,
 * keeps them in the notice database, and shows those due, one dialog after another, over the activity
 * in front; then tells the listener that showing has finished.
 */
public class NotificationController {

    /** Why notices are fetched: at the app's start, on a later poll (only blocking notices show), or by the app's request. */
    public enum NoticeFetchType {
        STARTUP, POLLING, MANUAL
    }

    private static final TagLogger logger = new TagLogger("LAN-NotiController");
    /**
     * Process-wide flag, set by the first request and never cleared, so only that first request is
     * treated as a startup fetch.
     */
    private static boolean started;

    private final NotificationTypeFilter typeFilter;
    private final boolean showNotices;

    public NotificationController(NotificationTypeFilter typeFilter, boolean showNotices) {
        // A null filter is replaced by a default one, so processNotices is never handed null.
        this.typeFilter = typeFilter != null ? typeFilter : new NotificationTypeFilter();
        this.showNotices = showNotices;
    }

    /** Starts the request; the callback gets the server's answer on the main thread. */
    public void request(NoticeCallback<NoticeResponse> callback) {
        final NoticeFetchType fetchType;
        synchronized (NotificationController.class) {
            // Reading and setting the flag in one locked step gives exactly one STARTUP among
            // concurrent first calls.
            fetchType = started ? NoticeFetchType.POLLING : NoticeFetchType.STARTUP;
            started = true;
        }
        new NoticeAsyncTask<NoticeResponse>(callback) {
            @Override
            protected NoticeResult<NoticeResponse> fetchData() {
                return fetch();
            }

            @Override
            protected void onResultReady(NoticeCallbackResult<NoticeResponse> result) {
                // Banners are refreshed whether or not the fetch succeeded.
                BannerView.notifyBannersChanged();
                // Dialogs come from NotificationManager2's stored list, which fetch has just
                // replaced with the merged result, filtered for this fetch type rather than taken
                // straight from the response.
                if (showNotices && result.hasData()) {
                    show(NotificationManager2.processNotices(NotificationManager2.getNotices(), typeFilter, fetchType));
                }
            }
        }.executeParallel();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    NoticeResult<NoticeResponse> fetch() {
        // With no server URL nothing is sent; the caller gets an ILLEGAL_PARAMETER error result
        // instead.
        if (NoticeApi.getServerUrl() == null) {
            return new NoticeResult<NoticeResponse>(new NoticeException(NoticeException.ErrorCode.ILLEGAL_PARAMETER, "notice server URL not set"));
        }
        NotificationDataSource<NoticeResponse> source = new NotificationDataSource<NoticeResponse>();
        // The converter is passed through a raw JsonSerializer cast, which is why this method
        // suppresses the unchecked and raw warnings.
        source.setParser(new JsonMapper<NoticeResponse>((jp.quatenex.common.android.notice.json.JsonSerializer) new NoticeResponseConverter()));
        ArrayList<String> categories = new ArrayList<String>();
        categories.add("notice");
        source.setKeys("notice", categories);
        NoticeResult<NoticeResponse> result = source.fetch(NoticeApi.buildNotificationsUrl());
        if (result.hasData() && result.getData().notifications != null) {
            // The server's timestamp and the local time of receipt are recorded in the same step,
            // as a pair.
            NotificationManager2.setServerTimestamp(result.getData().notifications.getTimestamp());
            NotificationManager2.setLocalTimestamp(System.currentTimeMillis());
            List<Notice> received = result.getData().notifications.getNotifications();
            // A response without a notice list is merged as an empty list together with its
            // lastRv, rather than skipping the merge.
            NotificationManager2.setNotices(NotificationManager2.mergeNotices(
                    received != null ? received : new ArrayList<Notice>(), result.getData().notifications.getLastRv()));
            // Banner images are checked only after the stored list has been replaced, so the check
            // sees the merged notices.
            NotificationManager2.checkBannerImages();
        }
        return result;
    }

    /** Shows the notices in order, each after the previous one is closed. */
    void show(List<Notice> notices) {
        // The notices are copied into a LinkedList, so the caller's list is left untouched and
        // removeFirst is cheap.
        showNext(new LinkedList<Notice>(notices));
    }

    private void showNext(final LinkedList<Notice> queue) {
        final Activity activity = NoticeContext.getCurrentActivity();
        // The chain stops when the queue is empty, or when no activity is in front or that
        // activity is finishing. In each case any remaining notices go unshown and the listener is
        // told that showing has finished.
        if (queue.isEmpty() || activity == null || activity.isFinishing()) {
            if (NoticeConfig.getListener() != null) {
                NoticeConfig.getListener().onFinishShowNotifications();
            }
            return;
        }
        // The notice is removed before its dialog opens, so each notice appears at most once in
        // this chain.
        final Notice notice = queue.removeFirst();
        logger.debug("show notice " + notice);
        final Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(notice.getTitle())
                .setMessage(notice.getBody());
        // A market app link takes priority over the plain link URL for every button that opens a
        // link.
        final String link = StringUtils.isNotEmpty(notice.getMarketAppLink()) ? notice.getMarketAppLink() : notice.getLinkUrl();
        if (notice.getType() == NoticeType.forceupdate) {
            // The app may not go on: the dialog stays until the user goes to the update.
            builder.setCancelable(false).setPositiveButton(LocalizedStrings.getString("update"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openLink(context, link);
                }
            });
        } else if (notice.getType() == NoticeType.update) {
            // For an optional update, "later" simply dismisses the dialog, and the dismissal still
            // moves on to the next notice.
            builder.setPositiveButton(LocalizedStrings.getString("update"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openLink(context, link);
                }
            }).setNegativeButton(LocalizedStrings.getString("later"), null);
        } else if (notice.getType() == NoticeType.maintenance) {
            // Maintenance offers only a button that finishes the activity; the dismissal then
            // reaches showNext, which stops if the activity it gets back is finishing.
            builder.setCancelable(false).setPositiveButton(LocalizedStrings.getString("terminate"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
        } else {
            // Other types always get a close button, plus a link button only when the notice has a
            // link.
            builder.setPositiveButton(LocalizedStrings.getString("close"), null);
            if (StringUtils.isNotEmpty(link)) {
                builder.setNeutralButton(LocalizedStrings.getString("go_link"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLink(context, link);
                    }
                });
            }
        }
        // Whatever closes the dialog, the shown record is updated first and then the next notice
        // is shown, so the chain advances only after the user closes each dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NotificationUtil.updateShownRecord(notice.getId(), notice.isIntervalEnabled());
                showNext(queue);
            }
        });
        builder.show();
    }

    /** A link of the notice: the library's own scheme, a store link or a web page. */
    static void openLink(Context context, String url) {
        // A null or empty link does nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The handlers are tried in order: library scheme, store link, then web URL, and the first
        // that returns true ends the search. If none handles the URL, it goes to the listener as
        // is.
        if (!LanLinkUtil.handleLanScheme(context, url) && !LanLinkUtil.handleGooglePlayUrl(context, url)
                && !LanLinkUtil.handleHttpUrl(context, url)) {
            LanLinkUtil.notifyListener(url);
        }
    }
}
