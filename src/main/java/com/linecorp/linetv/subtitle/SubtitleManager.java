package com.linecorp.linetv.subtitle;

import com.linecorp.linetv.setting.LocaleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the caption files downloaded for the clip being played, one per caption language, and the
 * cues of the one that is shown. The player asks it for the caption text at its playback position.
 * Files are WebVTT or SRT text: blocks of "start --> end" timing lines followed by their text.
 */
public enum SubtitleManager {
    INSTNACE;

    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{1,3})");

    private static final class Cue {
        final int start;
        final int end;
        final String text;

        Cue(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    private final Map<String, String> downloaded = new HashMap<>();
    private List<Cue> cues = new ArrayList<>();

    /**
     * Forgets every downloaded file and the shown captions, as a new clip starts.
     */
    public synchronized void reset() {
        downloaded.clear();
        cues = new ArrayList<>();
    }

    public synchronized boolean isDownloaded(LocaleItem option) {
        return option != null && downloaded.containsKey(option.getTag());
    }

    /**
     * Stores the file of a caption language; with load, its cues become the shown captions.
     */
    public synchronized void saveSubtitle(LocaleItem option, String data, boolean load) {
        if (option == null || data == null) {
            return;
        }
        downloaded.put(option.getTag(), data);
        if (load) {
            cues = parse(data);
        }
    }

    /**
     * Shows the captions of a language downloaded before; nothing changes for any other.
     */
    public synchronized void loadSubtitle(LocaleItem option) {
        if (isDownloaded(option)) {
            cues = parse(downloaded.get(option.getTag()));
        }
    }

    /**
     * The caption text at the position (ms), lines of overlapping cues joined by a line break;
     * null when no cue covers it.
     */
    public synchronized String getSubtitle(int position) {
        StringBuilder sb = null;
        for (Cue cue : cues) {
            if (cue.start <= position && position < cue.end) {
                if (sb == null) {
                    sb = new StringBuilder(cue.text);
                } else {
                    sb.append('\n').append(cue.text);
                }
            }
        }
        return sb == null ? null : sb.toString();
    }

    private static List<Cue> parse(String data) {
        List<Cue> result = new ArrayList<>();
        String[] lines = data.replace("\r\n", "\n").replace('\r', '\n').split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher m = TIMING.matcher(lines[i]);
            if (!m.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            int j = i + 1;
            for (; j < lines.length && !lines[j].trim().isEmpty(); j++) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lines[j].trim());
            }
            result.add(new Cue(toMillis(m.group(1)), toMillis(m.group(2)), text.toString()));
            i = j;
        }
        return result;
    }

    /** "01:02:03.456", "02:03,456" or "2:03.4" to milliseconds. */
    private static int toMillis(String time) {
        String[] parts = time.replace(',', '.').split(":");
        int seconds = 0;
        for (int k = 0; k < parts.length - 1; k++) {
            seconds = seconds * 60 + Integer.parseInt(parts[k]);
        }
        String[] last = parts[parts.length - 1].split("\\.");
        seconds = seconds * 60 + Integer.parseInt(last[0]);
        String fraction = (last[1] + "00").substring(0, 3);
        return seconds * 1000 + Integer.parseInt(fraction);
    }
}
