/*
 * Stand-in for the ad delivery server that the ad SDK (com.linecorp.advertise.family) calls; the real
 * one can't be had here. It listens on localhost and serves what the SDK reads:
 *   GET /api/v1/ads?inv=<inventory>[&max=<seconds>]  a batch of ads for that inventory, in the JSON that
 *       AdDao, AdPayload and AdVideoConfig read (rid, t, cf, ads[] with assets, links, tracking lists and
 *       a VAST document on the video asset); every URL in it points back at this server. The batch holds
 *       the inventory's creatives of INVENTORIES: image ads (type IM, the img, no VAST)
 *       and video ads (type VD: the VAST of the 15 s MP4 and its thumbnail, no img), each with its
 *       advertiser (adv); an inventory it doesn't hold gets no fill (200 with an empty ads list);
 *   GET /track/<uaid>/<event>    records the hit (see getTracked) and answers 200;
 *   GET /img/<uaid>.png          the ad's image (and <uaid>-thm.png, the video's thumbnail): a solid PNG whose colour follows the name;
 *   GET /click/<uaid>            a plain landing page;
 *   GET /media/<uaid>.mp4        the video asset's media file: 100 KB of MP4 boxes (ftyp, a moov whose mvhd and
 *       mdhd give the 15 s of the VAST Duration, one avc1 video trak, then mdat);
 *   GET /vast/<name>             an ad tag: the VAST document of one video ad, its media file
 *       /media/<name>.wav (GET: 15 s of silent 8 kHz A-law WAV, which the player's engine plays here).
 * Point the SDK at it with the system property "advertise.endpoint" (read by EndpointConfig), e.g.
 * System.setProperty("advertise.endpoint", server.getBaseUrl()).
 */
package com.linecorp.advertise.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class LocalAdServer extends NanoHTTPD {

    /** The inventories served, each with its creatives in batch order: I an image ad, V a video ad. */
    private static final Map<String, String> INVENTORIES = new HashMap<>();
    /** The advertisers whose ads it serves, one a creative in turn. */
    private static final String[] ADVERTISERS = {"Sunrise Coffee", "Nova Mobile", "Blue Harbor Travel", "Kite Games"};

    static {
        for (String inventory : new String[]{"home_banner", "list", "feed", "feed_banner", "spotlight_banner",
                "spotlight_bigbanner_phone", "spotlight_bigbanner_tablet", "search_input_phone", "search_input_tablet"}) {
            INVENTORIES.put(inventory, "IVIV");
        }
        for (String inventory : new String[]{"spotlight_icon_phone", "spotlight_icon_tablet"}) {
            INVENTORIES.put(inventory, "IIIIIIII");
        }
        INVENTORIES.put("feed_video", "VIVI");
    }

    private final List<String> tracked = new CopyOnWriteArrayList<>();
    private final AtomicInteger batches = new AtomicInteger();

    public LocalAdServer() {
        super("localhost", 0);
    }

    public LocalAdServer startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return this;
    }

    public String getBaseUrl() {
        return "http://localhost:" + getListeningPort();
    }

    /** Paths of the tracking URLs hit so far, e.g. "/track/main-1-2/imp", in order of arrival. */
    public List<String> getTracked() {
        return tracked;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/api/v1/ads")) {
            List<String> inv = session.getParameters().get("inv");
            if (inv == null || inv.get(0).isEmpty()) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "inv missing");
            }
            try {
                return newFixedLengthResponse(Response.Status.OK, "application/json", batch(inv.get(0)).toString());
            } catch (JSONException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
            }
        } else if (uri.startsWith("/track/")) {
            tracked.add(uri);
            return newFixedLengthResponse(Response.Status.OK, "text/plain", "");
        } else if (uri.startsWith("/img/") && uri.endsWith(".png")) {
            byte[] png = solidPng(64, 36, 0xFF000000 | (uri.hashCode() & 0xFFFFFF));
            return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
        } else if (uri.startsWith("/media/") && uri.endsWith(".mp4")) {
            byte[] video = mp4(15_000, 100_000);
            return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(video), video.length);
        } else if (uri.startsWith("/vast/")) {
            tracked.add(uri);
            return newFixedLengthResponse(Response.Status.OK, "application/xml",
                    vast(uri.substring(6), 1).replace(".mp4</MediaFile>", ".wav</MediaFile>"));
        } else if (uri.startsWith("/media/") && uri.endsWith(".wav")) {
            byte[] wav = wav(15);
            return newFixedLengthResponse(Response.Status.OK, "audio/wav", new ByteArrayInputStream(wav), wav.length);
        } else if (uri.startsWith("/click/")) {
            return newFixedLengthResponse(Response.Status.OK, "text/html",
                    "<html><body>Landing page of " + uri.substring(7) + "</body></html>");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private JSONObject batch(String inventory) throws JSONException {
        int batch = batches.incrementAndGet();
        JSONArray ads = new JSONArray();
        String creatives = INVENTORIES.getOrDefault(inventory, "");
        for (int i = 1; i <= creatives.length(); i++) {
            ads.put(ad(inventory + "-" + batch + "-" + i, inventory, i, creatives.charAt(i - 1) == 'V'));
        }
        return new JSONObject()
                .put("rid", inventory + "-" + batch)
                .put("t", System.currentTimeMillis())
                .put("cf", new JSONObject().put("minInterval", 60))
                .put("ads", ads);
    }

    private JSONObject ad(String uaid, String inventory, int index, boolean video) throws JSONException {
        String base = getBaseUrl();
        JSONObject link = new JSONObject().put("curl", base + "/click/" + uaid)
                .put("ctrac", new JSONArray().put(track(uaid, "click")));
        JSONObject trac = new JSONObject();
        for (String key : new String[]{"imp", "imp100p", "vimp", "vimp100p", "vimpvdo"}) {
            trac.put(key, new JSONArray().put(track(uaid, key)));
        }
        JSONObject ad = new JSONObject()
                .put("uaid", uaid)
                .put("exp", 3600)
                .put("type", video ? "VD" : "IM")
                .put("tit", new JSONObject().put("txt", "Ad " + index + " of " + inventory))
                .put("des", new JSONObject().put("txt", "Sample ad served by the local ad server"))
                .put("adv", new JSONObject().put("txt", ADVERTISERS[(index - 1) % ADVERTISERS.length]));
        if (!video) {
            ad.put("img", new JSONObject().put("url", base + "/img/" + uaid + ".png").put("w", 640).put("h", 360)
                    .put("link", new JSONObject().put("curl", base + "/click/" + uaid)
                            .put("ctrac", new JSONArray().put(track(uaid, "click-image")))));
        } else {
            ad.put("vdo", new JSONObject().put("vast", vast(uaid, index)));
        }
        return ad.put("thm", new JSONObject().put("url", base + "/img/" + uaid + "-thm.png").put("w", 640).put("h", 360))
                .put("link", link)
                .put("trac", trac);
    }

    /** VAST 3 inline linear ad, written without whitespace between tags as VastAd reads it. */
    private String vast(String uaid, int index) {
        StringBuilder events = new StringBuilder();
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete",
                "mute", "unmute", "pause", "resume", "playerExpand", "playerCollapse"}) {
            events.append("<Tracking event=\"").append(event).append("\">").append(track(uaid, event)).append("</Tracking>");
        }
        events.append("<Tracking event=\"progress\" offset=\"00:00:05\">").append(track(uaid, "5s")).append("</Tracking>");
        return "<VAST version=\"3.0\"><Ad id=\"" + uaid + "\"><InLine>"
                + "<AdTitle>Video ad " + index + "</AdTitle>"
                + "<Impression>" + track(uaid, "vimp-video") + "</Impression>"
                + "<ViewableImpression><Viewable>" + track(uaid, "viewable") + "</Viewable></ViewableImpression>"
                + "<Error>" + track(uaid, "error") + "</Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                + "<TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + getBaseUrl() + "/click/" + uaid + "</ClickThrough>"
                + "<ClickTracking>" + track(uaid, "click-video") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + getBaseUrl() + "/media/" + uaid + ".mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** An MP4 file of the given size: ftyp, moov (mvhd and mdhd at 1000 units a second, a video hdlr, an avc1 stsd entry), mdat. */
    static byte[] mp4(int durationMs, int size) {
        byte[] header = ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs).array();
        byte[] mvhd = box("mvhd", header, new byte[80]);
        byte[] mdhd = box("mdhd", header, new byte[4]);
        byte[] hdlr = box("hdlr", new byte[8], "vide".getBytes(), new byte[13]);
        byte[] stsd = box("stsd", ByteBuffer.allocate(8).putInt(0).putInt(1).array(), box("avc1", new byte[8]));
        byte[] moov = box("moov", mvhd, box("trak", box("mdia", mdhd, hdlr, box("minf", box("stbl", stsd)))));
        byte[] ftyp = box("ftyp", "isom".getBytes(), new byte[4], "isommp41".getBytes());
        int mdat = size - ftyp.length - moov.length;
        return ByteBuffer.allocate(size).put(ftyp).put(moov).putInt(mdat).put("mdat".getBytes()).array();
    }

    /** Silent mono 8 kHz A-law WAV of the given length. */
    static byte[] wav(int seconds) {
        int data = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        while (b.hasRemaining()) b.put((byte) 0xD5);
        return b.array();
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) size += part.length;
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
        for (byte[] part : parts) box.put(part);
        return box.array();
    }

    /** A width x height PNG of one ARGB colour (8-bit RGB, no filter). */
    static byte[] solidPng(int width, int height, int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write(argb >> 16 & 0xFF);
                    raw.write(argb >> 8 & 0xFF);
                    raw.write(argb & 0xFF);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(idat)) {
                raw.writeTo(deflate);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2);
            chunk(png, "IHDR", header.put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private String track(String uaid, String event) {
        return getBaseUrl() + "/track/" + uaid + "/" + event;
    }
}
