/*
 * Gathers the element names, attribute names and fixed attribute values of a DASH MPD into one
 * nested class per element, each exposing its strings as compile-time constants in a companion
 * object. Parsing code uses these constants to pick DOM nodes by name and read their attributes,
 * so the spelling and case here must match the manifest exactly. The classes hold no state and no
 * behaviour.
 */
package com.linecorp.linetv.sdk.core.player.model.vod.dash.common

/**
 * LINETV dash mpd value
 *
 */
internal class MPDElements {
    /**
     * Element [MPD]
     */
    internal class MPD {
        /**
         * Holds the root element name, the names of its attributes, and the values that the type,
         * profiles and xmlns attributes can be compared against.
         */
        companion object {
            const val MPD = "MPD"
            const val TYPE = "type"
            /**
             * In DASH, a type value of static marks an on-demand presentation, as opposed to a
             * dynamic, live one.
             */
            const val TYPE_STATIC = "static"
            const val MPD_MEDIA_PROFILES = "urn:mpeg:dash:profile:isoff-live:2011"
            const val XMLNS = "xmlns"
            /**
             * Schema namespace URI, compared against an xmlns attribute value rather than used as
             * an element name.
             */
            const val MPD_NS_COMPAT = "urn:mpeg:DASH:schema:MPD:2011"
            const val CENC_2013_NAMESPACE = "urn:mpeg:cenc:2013"

            const val PROFILES = "profiles"
            const val MEDIA_PRESENTION_DURATION = "mediaPresentationDuration"
            const val MIN_BUFFER_TIME = "minBufferTime"
        }
    }

    /**
     * Element [Period] Start of period
     */
    internal class Period {
        companion object {
            const val PERIOD = "Period"
            /**
             * The lowercase id names an attribute, while PERIOD names the element itself.
             */
            const val id = "id"
        }
    }

    /**
     * Element [AdaptationSet]
     */
    internal class AdaptationSet {
        companion object {
            const val ADAPTATION_SET = "AdaptationSet"
            const val id = "id"
            const val MIMETYPE = "mimeType"
            const val MIN_WIDTH = "minWidth"
            const val MAX_WIDTH = "maxWidth"
            const val MIN_HEIGHT = "minHeight"
            const val MAX_HEIGHT = "maxHeight"
            /**
             * These two values tell video adaptation sets apart from audio ones through the
             * mimeType attribute.
             */
            const val VIDEO_MIMETYPE = "video/mp4"
            const val AUDIO_MIMETYPE = "audio/mp4"
            const val START_WITH_SAP = "startWithSAP"
            const val SEGMENT_ALIGNMENT = "segmentAlignment"
        }
    }

    /**
     * Element [MCE]
     */
    internal class MCE {
        companion object {
            const val CONTENT_PROTECTION = "ContentProtection"
            const val SCHEME_ID_URI = "schemeIdUri"
            const val VALUE = "value"
            /**
             * These names carry the cenc: prefix, and a DOM nodeName includes the prefix, so they
             * match only when the manifest uses that exact prefix.
             */
            const val CENC_PSSH = "cenc:pssh"
            const val CENC_DEFAULT_KID = "cenc:default_KID"
        }
    }

    /**
     * Element [SegmentTemplate]
     */
    internal class SegmentTemplate {
        companion object {
            const val SEGMENT_TEMPLATE = "SegmentTemplate"
            const val TIME_SCALE = "timescale"
            const val INITIALIZATION = "initialization"
            const val MEDIA = "media"
            const val START_NUMBER = "startNumber"
        }
    }

    /**
     * Element [SegmentTimeline]
     */
    internal class SegmentTimeline {
        companion object {
            const val SEGMENT_TIMELINE = "SegmentTimeline"
            /**
             * S is the child element of SegmentTimeline, while d and r are its duration and
             * repeat-count attributes.
             */
            const val D = "d"
            const val S = "S"
            const val R = "r"
        }
    }

    /**
     * Element [Representation]
     */
    internal class Representation {
        companion object {
            const val REPRESENTATION = "Representation"
            const val ID = "id"
            const val WIDTH = "width"
            const val HEIGHT = "height"
            const val FRAME_RATE = "frameRate"
            const val BANDWIDTH = "bandwidth"
            const val SCAN_TYPE = "scanType"
            const val CODECS = "codecs"
            const val AUDIO_SAMPLE_RATE = "audioSamplingRate"
        }

    }

    /**
     * Element [AudioChannelConfiguration]
     */
    internal class AudioChannelConfiguration {
        companion object {
            const val AUDIO_CHANNEL_CONFIGURATION = "AudioChannelConfiguration"

            const val SCHEME_ID_URI = "schemeIdUri"
            const val VALUE = "value"
        }
    }

}
