/*
 * Gives ad-playing tests a pre-roll that loads, plays and completes without the SDK's script page.
 * createAdsLoader returns an interface proxy whose requestAds fetches the ad tag on a worker
 * thread and builds a Manager from the VAST. The loaded event, init and start are posted to the
 * main looper, so they only reach listeners as the test idles or drives that looper. The Manager
 * answers both the app-facing AdsManager calls and the player's callback, and both read and set
 * its started, paused, done and quartile fields. One reflective proxy helper answers every
 * interface by method name through a small lambda.
 */
package com.linecorp.linetv.common.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The IMA SDK's ad engine, the host's part that the test host lacks. On a device the IMA SDK (the pom's
 * 3.22.0) runs its ad engine as a page in a WebView: the page fetches the ad tag's VAST, picks the linear
 * ad's media file, drives the app's VideoAdPlayer, sends the ad's tracking hits and fires the ad events.
 * Robolectric's WebView runs no script, so the SDK's ads loader never answers. This shadow of
 * ImaSdkFactory.createAdsLoader (@Config(shadows = ImaAdEngine.class)) gives a loader that does the
 * engine's part for a VAST inline linear ad played as a pre-roll: requestAds fetches the tag and hands the
 * AdsLoadedListeners an AdsManager; its init loads the ad's media into the display container's player
 * (loadAd, LOADED), start pauses the content and plays the ad (CONTENT_PAUSE_REQUESTED, playAd; STARTED
 * with the impression and start hits once it plays; the quartiles from its progress), its end completes
 * it (COMPLETED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED). A failed load goes to the loader's
 * AdErrorListeners, a player error to the manager's. The SDK's other parts (settings, display container,
 * request) are the SDK's own.
 */
@Implements(ImaSdkFactory.class)
public class ImaAdEngine {

    /**
     * Each call builds its own listener lists in this closure, so listeners added to one loader
     * never hear another loader's ads; getSettings hands back the settings passed in here.
     */
    @Implementation
    protected AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer container) {
        // Loaded and error callbacks are posted through this handler, so listeners run on the main
        // thread and not on the fetch thread.
        Handler main = new Handler(Looper.getMainLooper());
        // Copy-on-write lists let a listener remove itself or another while a loop over the list
        // is running, without a ConcurrentModificationException.
        List<AdsLoader.AdsLoadedListener> loaded = new CopyOnWriteArrayList<>();
        List<AdErrorEvent.AdErrorListener> errors = new CopyOnWriteArrayList<>();
        return proxy(AdsLoader.class, (name, a) -> {
            switch (name) {
                // The add and remove results are dropped by the proxy, since these interface
                // methods return void.
                case "addAdsLoadedListener": return loaded.add((AdsLoader.AdsLoadedListener) a[0]);
                case "removeAdsLoadedListener": return loaded.remove(a[0]);
                case "addAdErrorListener": return errors.add((AdErrorEvent.AdErrorListener) a[0]);
                case "removeAdErrorListener": return errors.remove(a[0]);
                case "getSettings": return settings;
                case "requestAds":
                    AdsRequest request = (AdsRequest) a[0];
                    // The fetch runs off the main looper because the HTTP GET blocks; a failure
                    // while parsing the VAST in the Manager constructor lands in the same catch.
                    new Thread(() -> {
                        Manager manager;
                        try {
                            manager = new Manager(main, container, get(request.getAdTagUrl()));
                        } catch (Exception e) {
                            // Any fetch or parse failure, such as a non-200 answer or a VAST
                            // without an inline linear ad, reaches the loader's error listeners as
                            // a LOAD error carrying the request's user context.
                            main.post(() -> error(errors, AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                                    e.toString(), request.getUserRequestContext()));
                            return;
                        }
                        // The manager is handed over in a one-off event; getStreamManager answers
                        // null because this loader only serves client-side ad requests.
                        main.post(() -> {
                            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent() {
                                public AdsManager getAdsManager() { return manager.manager; }
                                public StreamManager getStreamManager() { return null; }
                                public Object getUserRequestContext() { return request.getUserRequestContext(); }
                            };
                            for (AdsLoader.AdsLoadedListener listener : loaded) {
                                listener.onAdsManagerLoaded(event);
                            }
                        });
                    }, "ima-engine").start();
                    return null;
                default: return null; // contentComplete, release: a single pre-roll has no ads after the content
            }
        });
    }

    /** One ad of a VAST response, the AdsManager that plays it and the callback its player reports to. */
    private static final class Manager {
        final Handler main;
        final AdDisplayContainer container;
        final List<AdEvent.AdEventListener> events = new CopyOnWriteArrayList<>();
        final List<AdErrorEvent.AdErrorListener> errors = new CopyOnWriteArrayList<>();
        /**
         * Getter results by method name, read by the Ad proxy that load builds.
         */
        final Map<String, Object> ad = new HashMap<>();
        /**
         * Kept in document order, so load prefers earlier files among the allowed types.
         */
        final List<String[]> mediaFiles = new ArrayList<>(); // type, url
        final Map<String, List<String>> tracking = new HashMap<>(); // event (impression, error, start, ...) -> urls
        final AdsManager manager;
        final VideoAdPlayer.VideoAdPlayerCallback callback;
        /**
         * The chosen media file; it stays null until load finds one, and pause, resume, destroy
         * and getAdProgress check it before touching the player.
         */
        AdMediaInfo media;
        /**
         * The Ad proxy carried by every event; it stays null until load succeeds.
         */
        Ad current;
        /**
         * started means STARTED has fired, paused spans an onPause until the matching resume, and
         * done marks completion, error or destroy, after which most steps do nothing.
         */
        boolean started, paused, done;
        /**
         * How many of the three quartile events have fired so far; poll advances it from 0 to 3.
         */
        int quartile;

        /** Reads the VAST: the inline ad, its linear creative's duration, media files and tracking URLs. */
        Manager(Handler main, AdDisplayContainer container, String vast) throws Exception {
            this.main = main;
            this.container = container;
            Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(vast))).getDocumentElement();
            // getElementsByTagName searches the whole subtree, so the first InLine anywhere in the
            // document is used, and Linear is the first one under it.
            Element inline = first(doc, "InLine");
            Element linear = inline == null ? null : first(inline, "Linear");
            if (linear == null) {
                throw new IllegalArgumentException("VAST holds no inline linear ad");
            }
            // The duration is read as HH:MM:SS with optional fractional seconds, so 00:01:15.5
            // gives 0*3600 + 1*60 + 15.5 = 75.5; a missing Duration yields "" and parseInt throws,
            // which fails the load.
            String[] hms = text(first(linear, "Duration")).split(":");
            double duration = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2]);
            // A pod of one ad at position 1 whose maximum duration is that ad's own, matching a
            // single pre-roll.
            Map<String, Object> pod = new HashMap<>();
            pod.put("getTotalAds", 1);
            pod.put("getAdPosition", 1);
            pod.put("getMaxDuration", duration);
            // The ad id comes from the element enclosing InLine and the creative id from the
            // element enclosing Linear.
            ad.put("getAdId", ((Element) inline.getParentNode()).getAttribute("id"));
            ad.put("getCreativeId", ((Element) linear.getParentNode()).getAttribute("id"));
            ad.put("getAdSystem", text(first(inline, "AdSystem")));
            ad.put("getTitle", text(first(inline, "AdTitle")));
            ad.put("getDescription", text(first(inline, "Description")));
            ad.put("getAdvertiserName", text(first(inline, "Advertiser")));
            ad.put("getDealId", "");
            ad.put("getDuration", duration);
            ad.put("isLinear", true);
            ad.put("getAdPodInfo", proxy(AdPodInfo.class, (name, a) -> pod.get(name)));
            for (Element file : all(linear, "MediaFile")) {
                mediaFiles.add(new String[]{file.getAttribute("type"), text(file)});
            }
            for (Element url : all(inline, "Impression")) {
                tracking.computeIfAbsent("impression", k -> new ArrayList<>()).add(text(url));
            }
            for (Element url : all(inline, "Error")) {
                tracking.computeIfAbsent("error", k -> new ArrayList<>()).add(text(url));
            }
            // Linear tracking URLs are keyed by their event attribute, the same names that hit is
            // called with (start, firstQuartile, pause, complete and so on).
            for (Element url : all(linear, "Tracking")) {
                tracking.computeIfAbsent(url.getAttribute("event"), k -> new ArrayList<>()).add(text(url));
            }
            // Each callback case posts its work to the main looper, so the flags change there, and
            // the done checks make late callbacks do nothing.
            callback = proxy(VideoAdPlayer.VideoAdPlayerCallback.class, (name, a) -> {
                switch (name) {
                    // onPlay serves both the first play and a play after a pause; start and
                    // resumed ignore repeats.
                    case "onPlay": main.post(() -> { if (!started) start(); else resumed(); }); break;
                    case "onResume": main.post(this::resumed); break;
                    case "onPause": main.post(() -> { if (started && !paused && !done) { paused = true; hit("pause"); fire(AdEvent.AdEventType.PAUSED); } }); break;
                    case "onEnded": main.post(this::complete); break;
                    // An error ends the ad only once: a later onEnded or onError finds done set
                    // and does nothing.
                    case "onError": main.post(() -> { if (!done) { done = true; hit("error");
                        error(errors, AdError.AdErrorType.PLAY, AdError.AdErrorCode.VIDEO_PLAY_ERROR, "the ad's media failed to play", null); } }); break;
                    default: break;
                }
                return null;
            });
            // init and start are posted, so they run on a later turn of the main looper; pause,
            // resume and destroy act on the player right away on the calling thread.
            manager = proxy(AdsManager.class, (name, a) -> {
                switch (name) {
                    case "addAdEventListener": return events.add((AdEvent.AdEventListener) a[0]);
                    case "removeAdEventListener": return events.remove(a[0]);
                    case "addAdErrorListener": return errors.add((AdErrorEvent.AdErrorListener) a[0]);
                    case "removeAdErrorListener": return errors.remove(a[0]);
                    // init may come without arguments, and load then accepts any media type.
                    case "init": main.post(() -> load(a == null ? null : (AdsRenderingSettings) a[0])); return null;
                    case "start": main.post(this::play); return null;
                    case "pause": if (media != null && !done) player().pauseAd(media); return null;
                    case "resume": if (media != null && !done) player().playAd(media); return null;
                    // destroy only detaches the callback; any pending poll stops at its done
                    // check.
                    case "destroy": done = true; if (media != null) player().removeCallback(callback); return null;
                    case "getCurrentAd": return current;
                    case "getAdCuePoints": return new ArrayList<Float>(); // a single VAST ad: no ad breaks
                    case "getAdProgress": return media == null ? VideoProgressUpdate.VIDEO_TIME_NOT_READY : player().getAdProgress();
                    case "isCustomPlaybackUsed": return true;
                    default: return null;
                }
            });
        }

        /**
         * The player is read from the container on every call rather than cached.
         */
        VideoAdPlayer player() {
            return container.getPlayer();
        }

        /** Picks the first media file of a type the rendering settings allow and loads it into the player. */
        void load(AdsRenderingSettings settings) {
            List<String> types = settings == null ? null : settings.getMimeTypes();
            for (String[] file : mediaFiles) {
                // An empty or missing MIME list allows any file; with types [video/mp4] and files
                // [video/webm, video/mp4], the second file is picked.
                if (types == null || types.isEmpty() || types.contains(file[0])) {
                    media = new AdMediaInfo(file[1]);
                    break;
                }
            }
            // With no matching file, container or player, the ad fails as a LOAD error to the
            // manager's error listeners, and done turns a later start into a no-op.
            if (media == null || container == null || player() == null) {
                done = true;
                hit("error");
                error(errors, AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH, "no media file or player for the ad", null);
                return;
            }
            // The Ad proxy reads the map the constructor filled, so its duration, pod info and
            // texts come from the VAST.
            current = proxy(Ad.class, (name, a) -> ad.get(name));
            player().addCallback(callback);
            player().loadAd(media, current.getAdPodInfo());
            fire(AdEvent.AdEventType.LOADED);
        }

        /**
         * Content is paused before the ad plays, then polling begins; after a failed load this
         * does nothing.
         */
        void play() {
            if (done) {
                return;
            }
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            player().playAd(media);
            poll();
        }

        /** Follows the player's progress as the engine does: the start if no onPlay came, and the quartiles. */
        void poll() {
            if (done) {
                return;
            }
            VideoProgressUpdate progress = player().getAdProgress();
            // Nothing fires until the player reports a positive duration and time; until then the
            // poll only reschedules itself.
            if (progress.getDurationMs() > 0 && progress.getCurrentTimeMs() > 0) {
                if (!started) {
                    start();
                }
                String[] hits = {"firstQuartile", "midpoint", "thirdQuartile"};
                AdEvent.AdEventType[] types = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE};
                // Fires every quartile passed since the last poll: for a 20000 ms ad at 11000 ms,
                // 44000 >= 20000 and 44000 >= 40000 fire firstQuartile and midpoint, then 44000 <
                // 60000 stops the loop.
                while (quartile < 3 && progress.getCurrentTimeMs() * 4 >= progress.getDurationMs() * (quartile + 1)) {
                    hit(hits[quartile]);
                    fire(types[quartile++]);
                }
            }
            // Repeats every 200 ms until done is set.
            main.postDelayed(this::poll, 200);
        }

        /**
         * STARTED comes from whichever arrives first, onPlay or the first positive progress; the
         * started flag keeps the impression and start hits to one each.
         */
        void start() {
            if (done || started) {
                return;
            }
            started = true;
            hit("impression");
            hit("start");
            fire(AdEvent.AdEventType.STARTED);
        }

        /**
         * Only a pause recorded by onPause leads to a resume hit and RESUMED, so a play without an
         * earlier pause fires nothing here.
         */
        void resumed() {
            if (paused && !done) {
                paused = false;
                hit("resume");
                fire(AdEvent.AdEventType.RESUMED);
            }
        }

        /**
         * COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED fire once, in that order, and
         * done stops the poll.
         */
        void complete() {
            if (done) {
                return;
            }
            done = true;
            hit("complete");
            fire(AdEvent.AdEventType.COMPLETED);
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }

        /**
         * Every event carries the current Ad, which is null if load failed, and no ad data.
         */
        void fire(AdEvent.AdEventType type) {
            AdEvent event = new AdEvent() {
                public AdEventType getType() { return type; }
                public Ad getAd() { return current; }
                public Map<String, String> getAdData() { return null; }
            };
            for (AdEvent.AdEventListener listener : events) {
                listener.onAdEvent(event);
            }
        }

        /** Sends the tracking hits of the event, off the main thread. */
        void hit(String event) {
            // Events without URLs send nothing; each URL gets its own thread, so the hits may
            // arrive in any order.
            for (String url : tracking.getOrDefault(event, new ArrayList<>())) {
                new Thread(() -> {
                    try {
                        get(url);
                    } catch (Exception e) {
                        // a lost tracking hit is not the ad's failure
                    }
                }, "ima-tracking").start();
            }
        }
    }

    /**
     * Builds one AdErrorEvent and hands it to each listener in turn on the caller's thread, which
     * is the main looper for every caller here.
     */
    private static void error(List<AdErrorEvent.AdErrorListener> listeners, AdError.AdErrorType type,
                              AdError.AdErrorCode code, String message, Object context) {
        AdError error = new AdError(type, code, message);
        AdErrorEvent event = new AdErrorEvent() {
            public AdError getError() { return error; }
            public Object getUserRequestContext() { return context; }
        };
        for (AdErrorEvent.AdErrorListener listener : listeners) {
            listener.onAdError(event);
        }
    }

    /**
     * Uses 5-second connect and read timeouts; any status other than 200, including 204, throws,
     * and the body is read whole and decoded as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (connection.getResponseCode() != 200) {
            throw new java.io.IOException(url + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Searches all descendants, not only direct children, and returns null when none is found,
     * which text turns into an empty string.
     */
    private static Element first(Element parent, String tag) {
        NodeList found = parent.getElementsByTagName(tag);
        return found.getLength() == 0 ? null : (Element) found.item(0);
    }

    private static List<Element> all(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList found = parent.getElementsByTagName(tag);
        for (int i = 0; i < found.getLength(); i++) {
            list.add((Element) found.item(i));
        }
        return list;
    }

    /**
     * Accepts null, so optional VAST elements read as empty text.
     */
    private static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }

    /** What a proxy answers a call with, by the method's name and arguments. */
    private interface Answer {
        Object answer(String name, Object[] args);
    }

    /** The interface answered by name; a call it doesn't answer gets nothing (null, 0, false). */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        // Object's equals, hashCode and toString are answered by identity before the Answer is
        // asked, so a proxy equals only itself.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals": if (method.getDeclaringClass() == Object.class) return self == args[0]; break;
                case "hashCode": if (method.getDeclaringClass() == Object.class) return System.identityHashCode(self); break;
                case "toString": if (method.getDeclaringClass() == Object.class) return type.getSimpleName() + " of the test host's ad engine"; break;
                default: break;
            }
            Object value = answer.answer(method.getName(), args);
            Class<?> returns = method.getReturnType();
            if (returns == void.class) {
                return null;
            }
            // A null answer for a primitive return type becomes that type's default, read from a
            // new one-element array (int gives 0, boolean false), instead of the
            // NullPointerException that unboxing null would raise.
            return value == null && returns.isPrimitive() ? Array.get(Array.newInstance(returns, 1), 0) : value;
        });
    }
}
