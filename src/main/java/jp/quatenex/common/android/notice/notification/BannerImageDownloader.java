/*
 * Downloads one banner image over HTTP on a background thread and stores the bytes in the notice
 * database under the image URL, tagged with the notice id. Once the bytes arrive, the main thread
 * tells the banner views to reload. A missing URL, a status other than 200 or any exception yields
 * null, which skips both the store and the reload.
 */
package jp.quatenex.common.android.notice.notification;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.http.CustomAsyncTask;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.notification.db.NoticeDatabase;
import jp.quatenex.common.android.notice.notification.view.BannerView;

/**
 * Downloads a banner notice's image in the background and keeps it in the notice database under its
 * URL, where the banner view finds it.
 */
public class BannerImageDownloader extends CustomAsyncTask<Void, Void, byte[]> {

    private static final TagLogger logger = new TagLogger("LAN-BannerImage");

    private final String url;
    private final long noticeId;

    public BannerImageDownloader(String url, long noticeId) {
        this.url = url;
        this.noticeId = noticeId;
    }

    public void startDownload(Void... params) {
        executeParallel(params);
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // The single connect-timeout setting is used for both connecting and reading.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(NoticeContext.getConnectTimeout());
            connection.setReadTimeout(NoticeContext.getConnectTimeout());
            // Only 200 counts as success; any other status is logged and the image is neither
            // stored nor returned.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                logger.error("banner image " + url + " : HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            try {
                // The whole image is read into memory in 8 KB chunks before it is stored as one
                // array.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            byte[] image = out.toByteArray();
            // The store happens on the background thread; putImage replaces any image already
            // saved under the same URL.
            new NoticeDatabase(NoticeContext.getContext()).putImage(url, noticeId, image);
            return image;
        } catch (Exception e) {
            logger.error("banner image " + url, e);
            return null;
        } finally {
            // The connection is released on every path, including the early returns and the
            // exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(byte[] image) {
        // A null result means nothing was stored, so banners are told to reload only after a
        // successful download.
        if (image != null) {
            BannerView.notifyBannersChanged();
        }
    }
}
