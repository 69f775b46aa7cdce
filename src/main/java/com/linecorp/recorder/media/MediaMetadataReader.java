/*
 * Reads file metadata with MediaMetadataRetriever into a MediaMetaInfo. It uses MediaExtractor to
 * estimate the audio bitrate from sampled packets, so the total can be split between audio and
 * video. It also uses MediaExtractor to find a start time matching the first samples of the tracks
 * after a seek. Each method opens its own retriever or extractor and releases it in a finally
 * block.
 */
package com.linecorp.recorder.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.nio.ByteBuffer;

public class MediaMetadataReader {

    /**
     * Never throws. A failure in the outer try leaves later fields unset, while the bitrate,
     * duration and video size parses each have their own try, so a missing value (null passed to
     * parseInt) leaves only that field null.
     */
    public static MediaMetaInfo readMetaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaMetaInfo info = new MediaMetaInfo();
        try {
            retriever.setDataSource(path);
            String hasAudioValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            info.hasAudio = hasAudioValue != null && hasAudioValue.contains("yes");
            String hasVideoValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            info.hasVideo = hasVideoValue != null && hasVideoValue.contains("yes");

            info.mieType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            info.albumArtist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
            info.writer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_WRITER);

            try {
                info.totalBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            } catch (Exception ignore) {
            }
            info.cdTrackNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
            info.compilation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPILATION);
            info.composer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
            info.date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            info.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            info.discNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
            try {
                info.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception ignore) {
            }
            info.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            info.location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            info.numberOfTracks = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);

            try {
                info.videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (Exception e) {
            }
            try {
                info.videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception ignore) {
            }
            try {
                info.videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception e) {
            }

            // This parse has no try of its own; since it is the last step, a failure only leaves
            // capturedFps null.
            info.capturedFps = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
        } catch (Exception ignore) {
        } finally {
            try {
                // Errors from release are ignored so cleanup cannot break the read.
                retriever.release();
            } catch (java.io.IOException ignore) {
            }
        }

        // The split runs only when a total bitrate parsed. Example: a total of 1,128,000 and an
        // audio estimate of 128,000 give video 1,000,000. A file with neither flag set gets no
        // split.
        if (info.totalBitRate != null) {
            if (info.hasAudio && info.hasVideo) {
                // Opens the file a second time, with MediaExtractor.
                Integer estimatedAudioBitrate = estimateAudioBitrate(path);
                if (estimatedAudioBitrate != null) {
                    info.audioAvgBitRate = estimatedAudioBitrate;
                    info.videoAvgBitRate = info.totalBitRate - info.audioAvgBitRate;
                } else {
                    info.videoAvgBitRate = info.totalBitRate;
                }
            } else if (info.hasAudio && !info.hasVideo) {
                info.audioAvgBitRate = info.totalBitRate;
            } else if (!info.hasAudio && info.hasVideo) {
                info.videoAvgBitRate = info.totalBitRate;
            }
        }

        return info;
    }

    /**
     * Estimates audio bits per second by reading a few samples. Returns null when there is no
     * audio track or no usable data, or on any exception.
     */
    public static Integer estimateAudioBitrate(String url) {
        MediaExtractor extractor = new MediaExtractor();
        Integer bps = null;
        try {
            extractor.setDataSource(url);

            int trackCount = extractor.getTrackCount();

            boolean audioFound = false;
            int audioBufferSize = 1024 * 1024 * 4;
            long audioDurationUs = 0;
            int sampleCount = 10;

            // Every audio track is selected and all others unselected. With several audio tracks,
            // a later track's buffer size and duration overwrite earlier ones, while a sampleCount
            // of 1, once set, stays.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime != null && mime.startsWith("audio")) {
                    audioFound = true;

                    Integer bufSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                            ? Integer.valueOf(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)) : null;
                    Long durationUs = format.containsKey(MediaFormat.KEY_DURATION)
                            ? Long.valueOf(format.getLong(MediaFormat.KEY_DURATION)) : null;

                    // Longer than 3 s gives ten probes a tenth of the duration apart: 60,000,000
                    // us gives probes at 0, 6 s, up to 54 s. Shorter or unknown gives one probe at
                    // the start.
                    if (durationUs != null && durationUs > 3_000_000) {
                        audioDurationUs = durationUs / 10;
                    } else {
                        sampleCount = 1;
                    }

                    if (bufSize != null) {
                        audioBufferSize = bufSize;
                    }
                    extractor.selectTrack(i);
                } else {
                    extractor.unselectTrack(i);
                }
            }
            if (!audioFound) {
                return null;
            }

            // Sized from the track's max input size when present, else 4 MiB.
            ByteBuffer sampleBuffer = ByteBuffer.allocateDirect(audioBufferSize);
            long sumAudioDuration = 0;
            long sumAudioSize = 0;
            for (int index = 0; index < sampleCount; index++) {
                long previousSampleTime = extractor.getSampleTime();
                // Reads up to three samples. The first delta is zero because getSampleTime still
                // refers to the sample just read; each later delta spans the previous sample, and
                // the step after the loop adds the third sample's span, so the summed time matches
                // the summed bytes.
                for (int subIndex = 0; subIndex < 3; subIndex++) {
                    if (extractor.getSampleTrackIndex() >= 0) {

                        extractor.readSampleData(sampleBuffer, 0);
                        long thisSampleTime = extractor.getSampleTime();

                        long duration = thisSampleTime - previousSampleTime;
                        sumAudioDuration += duration;
                        // Relies on readSampleData leaving the buffer's position and limit around
                        // the sample just read, so remaining() is that sample's size.
                        sumAudioSize += sampleBuffer.remaining();

                        previousSampleTime = thisSampleTime;

                        extractor.advance();
                    } else {
                        break;
                    }
                }
                long lastSampleTrackIndex = extractor.getSampleTrackIndex();
                if (lastSampleTrackIndex >= 0) {
                    long thisSampleTime = extractor.getSampleTime();
                    long duration = thisSampleTime - previousSampleTime;
                    sumAudioDuration += duration;
                }
                long nextSeekTimeUs = (index + 1) * audioDurationUs;

                extractor.seekTo(nextSeekTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }

            if (sumAudioDuration <= 0 || sumAudioSize <= 0) {
                return null;
            }

            // Bytes per microsecond times 8 times 1,000,000 gives bits per second. Example: 1,200
            // bytes over 75,000 us is 0.016, which gives 128,000 bps.
            float avg = (float) (sumAudioSize) / (float) sumAudioDuration;
            bps = (int) (avg * 8.0f * 1000000.0f);
        } catch (Exception e) {
            bps = null;
        } finally {
            extractor.release();
        }
        return bps;
    }

    /**
     * The first pass seeks all tracks to specifiedStartTime with modePrevious and keeps the
     * first-sample time closest to it. The second pass seeks to that time, usually in the other
     * direction, and returns the closest first-sample time again. Throws when the file has no
     * tracks, when either pass finds no sample, or when opening the source fails (after release).
     */
    public static long findStartTime(String url, long specifiedStartTime, int modePrevious) throws Exception {

        MediaExtractor extractor = new MediaExtractor();
        Long[] firstSampleTimes = null;
        try {
            extractor.setDataSource(url);

            int trackCount = extractor.getTrackCount();
            if (trackCount <= 0) {
                throw new Exception("Not available tracks.");
            }

            firstSampleTimes = new Long[trackCount];

            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                extractor.selectTrack(trackIndex);
            }

            extractor.seekTo(specifiedStartTime, modePrevious);

            recordFirstSampleTimes(extractor, firstSampleTimes);

        } finally {
            extractor.release();
        }

        Long bestStartTime = pickClosestTime(firstSampleTimes, specifiedStartTime);

        if (bestStartTime != null) {
            long seekTime = bestStartTime;
            MediaExtractor secondExtractor = new MediaExtractor();
            Long[] secondSampleTimes = null;
            try {
                secondExtractor.setDataSource(url);

                // The track count is not checked here; zero tracks give an empty array, no pick,
                // and the exception below.
                int trackCount = secondExtractor.getTrackCount();
                secondSampleTimes = new Long[trackCount];

                for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                    secondExtractor.selectTrack(trackIndex);
                }

                // PREVIOUS and NEXT swap. For CLOSEST, the second pass searches toward
                // specifiedStartTime: forward when the pick is earlier, backward otherwise. Any
                // other mode is reused as given.
                int nextMode;
                switch (modePrevious) {
                    case MediaExtractor.SEEK_TO_PREVIOUS_SYNC: {
                        nextMode = MediaExtractor.SEEK_TO_NEXT_SYNC;
                        break;
                    }
                    case MediaExtractor.SEEK_TO_NEXT_SYNC: {
                        nextMode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
                        break;
                    }
                    case MediaExtractor.SEEK_TO_CLOSEST_SYNC: {
                        if (seekTime < specifiedStartTime) {
                            nextMode = MediaExtractor.SEEK_TO_NEXT_SYNC;
                        } else {
                            nextMode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
                        }
                        break;
                    }
                    default: {
                        nextMode = modePrevious;
                    }
                }

                secondExtractor.seekTo(bestStartTime, nextMode);

                recordFirstSampleTimes(secondExtractor, secondSampleTimes);
            } finally {
                secondExtractor.release();
            }

            bestStartTime = pickClosestTime(secondSampleTimes, seekTime);

            if (bestStartTime != null) {
                return bestStartTime;
            } else {
                throw new Exception("Not found reasonable start time.");
            }
        } else {
            throw new Exception("Not found reasonable start time.");
        }
    }

    /**
     * Walks the interleaved samples in stream order, keeping the first time seen for each track,
     * until every slot is filled or the samples run out. Tracks with no sample after the seek stay
     * null.
     */
    private static void recordFirstSampleTimes(MediaExtractor extractor, Long[] firstSampleTimes) {
        int completeCount = 0;
        while (true) {
            int trackIndex = extractor.getSampleTrackIndex();
            if (trackIndex >= 0) {
                if (firstSampleTimes[trackIndex] == null) {
                    long sampleTime = extractor.getSampleTime();
                    firstSampleTimes[trackIndex] = sampleTime;
                    completeCount += 1;
                }
                // Checked before advance, so the extractor stops right after the last missing
                // track is filled.
                if (completeCount == firstSampleTimes.length) {
                    break;
                }
            } else {
                break;
            }
            extractor.advance();
        }
    }

    /**
     * Null slots are skipped, and ties keep the earlier track because the comparison is strict.
     * Example: times 4,800,000 and 4,990,000 against 5,000,000 give diffs of 200,000 and 10,000,
     * so 4,990,000 wins. Returns null if every slot is null.
     */
    private static Long pickClosestTime(Long[] firstSampleTimes, long specifiedStartTime) {
        Long bestStartTime = null;
        long bestDiff = Long.MAX_VALUE;
        for (int i = 0; i < firstSampleTimes.length; i++) {
            if (firstSampleTimes[i] != null) {
                long diff = Math.abs(specifiedStartTime - firstSampleTimes[i]);
                if (diff < bestDiff) {
                    bestStartTime = firstSampleTimes[i];
                    bestDiff = diff;
                }
            }
        }
        return bestStartTime;
    }
}
