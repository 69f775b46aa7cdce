/*
 * Plain mutable holder for metadata read from a media file, filled by
 * MediaMetadataReader.readMetaInfo. Boxed fields stay null when a value is missing or fails to
 * parse, and toString prints every field, with nulls as "null".
 */
package com.linecorp.recorder.media;

public class MediaMetaInfo {
    /**
     * False unless the retriever reported "yes"; together with hasVideo it decides how
     * totalBitRate is split.
     */
    public boolean hasAudio;

    public boolean hasVideo;

    public String mieType;

    public String title;

    public String album;

    public String albumArtist;

    public String artist;

    public String author;

    public String writer;

    public Integer totalBitRate;

    /**
     * Holds the total minus the estimated audio rate when both streams exist and the estimate
     * succeeds; otherwise it holds the whole total whenever video is present.
     */
    public Integer videoAvgBitRate;

    /**
     * Set from the sampled estimate, or from the total when the file has audio only.
     */
    public Integer audioAvgBitRate;

    public String cdTrackNumber;

    public String compilation;

    public String composer;

    public String date;

    public String year;

    public String discNumber;

    /**
     * Parsed from the retriever's duration string, which is in milliseconds; null if it did not
     * parse.
     */
    public Long duration;

    public String genre;

    public String location;

    public String numberOfTracks;

    public Integer videoWidth;

    public Integer videoHeight;

    public Integer videoRotation;

    public Float capturedFps;

    @Override
    public String toString() {
        return "MediaMetaInfo{" +
                "hasAudio='" + hasAudio + '\'' +
                ", hasVideo='" + hasVideo + '\'' +
                ", mieType='" + mieType + '\'' +
                ", title='" + title + '\'' +
                ", album='" + album + '\'' +
                ", albumArtist='" + albumArtist + '\'' +
                ", artist='" + artist + '\'' +
                ", author='" + author + '\'' +
                ", writer='" + writer + '\'' +
                ", totalBitRate='" + totalBitRate + '\'' +
                ", videoAvgBitRate='" + videoAvgBitRate + '\'' +
                ", audioAvgBitRate='" + audioAvgBitRate + '\'' +
                ", cdTrackNumber='" + cdTrackNumber + '\'' +
                ", compilation='" + compilation + '\'' +
                ", composer='" + composer + '\'' +
                ", date='" + date + '\'' +
                ", year='" + year + '\'' +
                ", discNumber='" + discNumber + '\'' +
                ", duration='" + duration + '\'' +
                ", genre='" + genre + '\'' +
                ", location='" + location + '\'' +
                ", numberOfTracks='" + numberOfTracks + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", videoRotation='" + videoRotation + '\'' +
                ", capturedFps='" + capturedFps + '\'' +
                '}';
    }
}
