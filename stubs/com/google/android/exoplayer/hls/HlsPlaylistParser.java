/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsPlaylistParser: reads an M3U8 master playlist (#EXT-X-STREAM-INF) or media playlist (#EXTINF). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.util.ManifestFetcher.ManifestParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ManifestParser<HlsPlaylist> {
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    @Override
    public HlsPlaylist a(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String first = reader.readLine();
        if (first == null || !first.trim().startsWith("#EXTM3U")) throw new com.google.android.exoplayer.ParserException("Input does not start with the #EXTM3U header.");
        List<Variant> variants = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        long durationUs = 0;
        String streamInf = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = line;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8).split(",")[0];
                durationUs += (long) (Double.parseDouble(value) * 1_000_000);
            } else if (!line.startsWith("#")) {
                if (streamInf != null) {
                    Matcher b = BANDWIDTH.matcher(streamInf);
                    Matcher r = RESOLUTION.matcher(streamInf);
                    int width = r.find() ? Integer.parseInt(r.group(1)) : -1;
                    int height = width != -1 ? Integer.parseInt(r.group(2)) : -1;
                    // This stub reads only BANDWIDTH and RESOLUTION, leaving codecs and frame rate
                    // unset and skipping other tags, while the library parser also reads CODECS
                    // and handles tags such as EXT-X-MEDIA and EXT-X-KEY.
                    variants.add(new Variant(line, new com.google.android.exoplayer.chunk.Format(Integer.toString(variants.size()), b.find() ? Integer.parseInt(b.group(1)) : 0, width, height, -1, -1, -1, null)));
                    streamInf = null;
                } else {
                    segments.add(line);
                }
            }
        }
        return variants.isEmpty() ? new HlsMediaPlaylist(connectionUrl, segments, durationUs) : new HlsMasterPlaylist(connectionUrl, variants);
    }
}
