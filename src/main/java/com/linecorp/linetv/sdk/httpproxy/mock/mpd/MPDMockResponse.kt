/*
 * Builds a DASH MPD manifest as XML from a parsed DASH manifest and a list of playback qualities,
 * and returns the builder as the mock response document. The entry point walks each period and its
 * adaptation sets. Audio sets are written with their protection, segment templates and
 * representations as given. Each source video representation is expanded into one Representation
 * per quality with a non-zero height, and each of those gets its own height-tagged segment
 * template. All helpers share one LVXMLBuilder: setTag opens a child, setAttribute writes to the
 * open tag and upperTag closes it, so every helper must leave the builder at the nesting level its
 * caller expects. Writing video representations also sets initialBandWidth, which initialBitrate
 * reports once createMockDocument has run.
 */
package com.linecorp.linetv.sdk.httpproxy.mock.mpd

import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.LVAdaptiveSetInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.LVRepresentationInfo
import com.linecorp.linetv.sdk.core.player.model.vod.dash.LVSegmentTemplateInfo
import com.linecorp.linetv.sdk.core.player.util.LVDashParser
import com.linecorp.linetv.sdk.httpproxy.mock.LVBuildListener
import com.linecorp.linetv.sdk.httpproxy.mock.LVMockResponseFactory
import com.linecorp.linetv.sdk.httpproxy.mock.LVXMLBuilder
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * The only state kept between calls is initialBandWidth; the manifest itself is rebuilt from the
 * parser and quality list on every createMockDocument call.
 */
class MPDMockResponse : LVMockResponseFactory() {

    companion object {
        private const val TAG = "MPDMockResponse"
    }

    /**
     * Reads whatever the last createMockDocument call left in initialBandWidth, so it is 0 before
     * any build or when no video quality matched a source representation height.
     */
    override val initialBitrate: Int
        get() = initialBandWidth

    /**
     * Written only in setVideoABRAdaptive, once for each quality whose height equals the source
     * representation height; when several match, the last one written wins.
     */
    var initialBandWidth: Int = 0

    /**
     * Carries AdaptationSet attributes into buildAdaptiveSet; a null field means the attribute is
     * left out, and audio sets pass null for all four size bounds.
     */
    private data class PassAdaptiveSet(
        val builder: LVXMLBuilder?,
        val mimeTypes: String?,
        val maxHeight: Int?,
        val maxWidth: Int?,
        val minWidth: Int?,
        val minHeight: Int?,
        val segmentAlignment: String?,
        val startWidthSap: String?
    )

    /**
     * Carries Representation attributes into buildRepresentation; as with PassAdaptiveSet, each
     * null field omits its attribute.
     */
    private data class PassRepresentation(
        val builder: LVXMLBuilder?,
        val audioSamplingRate: String?,
        val frameRate: String?,
        val scanType: String?,
        val height: String?,
        val width: String?,
        val bandWidth: String?,
        val codecs: String?,
        val id: String?
    )

    override fun createMockDocument(dashParser: LVDashParser?, qualityList: MutableList<LVQualityInfo>?): LVBuildListener? {
        return getMPDManifestDocument(dashParser, qualityList)
    }

    /**
     * Any exception while building, such as a NumberFormatException from parsing a size or height
     * string, is logged and turns the whole result into null instead of a partial document.
     */
    private fun getMPDManifestDocument(dashParser: LVDashParser?, qualityList: MutableList<LVQualityInfo>?) : LVBuildListener? {
        return try {
            var builder: LVXMLBuilder? = LVXMLBuilder()
            builder?.setUseTabIndent(true)

            // With a null parser, periodCount below is 0 and the document holds only this root
            // element and its fixed attributes.
            createRootMPDElement(builder, dashParser)

            val periodCount = dashParser?.periodInfoList?.size ?: 0
            for (periodIndex in 0 until periodCount) {
                // The builder returned from opening Period replaces the local reference for the
                // rest of this period.
                builder = createPeriod(builder)

                val adaptiveSetCount = dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.size ?: 0
                for (adaptiveSetIndex in 0 until adaptiveSetCount) {
                    // Only the exact mime types "audio/mp4" and "video/mp4" are written; an
                    // adaptation set with any other mime type is skipped entirely, tags and all.
                    if (dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.mimeType == "audio/mp4") {
                        createAudioAdaptiveSet(builder, dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex))
                        createContentProtection(builder, periodIndex, adaptiveSetIndex, dashParser)
                        // Audio passes a null height, so its segment URLs carry no "?h=" suffix
                        // and the template sits once at adaptation set level rather than inside
                        // each representation.
                        createSegmentTemplate(builder, periodIndex, adaptiveSetIndex, null, dashParser)
                        createABRRepresentation(builder, periodIndex, adaptiveSetIndex, dashParser, qualityList)
                        // Each audio representation is closed where it is written, as video does
                        // inside setVideoABRAdaptive, so only the AdaptationSet is left to close.
                        builder?.upperTag()
                    } else if (dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.mimeType == "video/mp4") {
                        createVideoAdaptiveSet(builder, dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex), qualityList)
                        createContentProtection(builder, periodIndex, adaptiveSetIndex, dashParser)
                        // Video has no adaptation-level SegmentTemplate; createABRRepresentation
                        // places one inside every generated Representation.
                        createABRRepresentation(builder, periodIndex, adaptiveSetIndex, dashParser, qualityList)
                        builder?.upperTag()
                    }
                }
                // Closes the Period opened at the top of this loop, after all of its adaptation
                // sets are closed.
                builder?.upperTag()
            }
            // Closing only happens on the success path; the builder is then logged in full and
            // returned as the build listener.
            builder?.close()
            LVAppLogManager.debug(TAG, "\n$builder")
            return builder
        } catch (e: Exception) {
            LVAppLogManager.error(TAG, "getMPDManifestDocument()", e)
            null
        }
    }

    /**
     * Duration and minimum buffer time are copied only when the parser has them; the profile,
     * static type and both namespaces are always written.
     */
    private fun createRootMPDElement(builder: LVXMLBuilder?, dashParser: LVDashParser?): LVXMLBuilder? {
        builder?.setTag("MPD")
        dashParser?.mediaPresentationDuration?.let { mediaPresentationDuration ->
            builder?.setAttribute("mediaPresentationDuration", mediaPresentationDuration)
        }
        dashParser?.minBufferTime?.let { minBufferTime ->
            builder?.setAttribute("minBufferTime", minBufferTime)
        }
        builder?.setAttribute("profiles", "urn:mpeg:dash:profile:isoff-live:2011")
        builder?.setAttribute("type", "static")
        builder?.setAttribute("xmlns", "urn:mpeg:DASH:schema:MPD:2011")
        builder?.setAttribute("xmlns:cenc", "urn:mpeg:cenc:2013")
        return builder
    }

    /**
     * Opens a Period with no attributes and leaves it open; getMPDManifestDocument closes it after
     * the period's adaptation sets.
     */
    private fun createPeriod(builder: LVXMLBuilder?): LVXMLBuilder? {
        return builder?.setTag("Period")
    }

    /**
     * Leaves the AdaptationSet open so protection, templates and representations nest inside it.
     */
    private fun createAudioAdaptiveSet(builder: LVXMLBuilder?, adaptiveSet: LVAdaptiveSetInfo?) {
        builder?.setTag("AdaptationSet")
        val audioAdaptiveSet = PassAdaptiveSet(
            builder, adaptiveSet?.mimeType, null, null, null, null,
            adaptiveSet?.segmentAligment, adaptiveSet?.startWidthSap
        )
        buildAdaptiveSet(audioAdaptiveSet)
    }

    /**
     * The source bounds are strings parsed with toInt, and a missing bound starts at 0.
     */
    private fun createVideoAdaptiveSet(builder: LVXMLBuilder?, adaptiveSet: LVAdaptiveSetInfo?, qualityList: MutableList<LVQualityInfo>?) {
        builder?.setTag("AdaptationSet")

        var maxHeight: Int = adaptiveSet?.maxHeight?.toInt() ?: 0
        var maxWidth: Int = adaptiveSet?.maxWidth?.toInt() ?: 0
        var minWidth: Int = adaptiveSet?.minWidth?.toInt() ?: 0
        var minHeight: Int = adaptiveSet?.minHeight?.toInt() ?: 0

        // Widen the declared bounds to cover every available quality
        for (index in 0 until (qualityList?.size ?: 0)) {
            // Qualities with height 0 are ignored. Because a missing source minimum starts at 0
            // and coerceAtMost only lowers it, such a minimum stays 0. Example: source max
            // 720x1280 with no minimums and qualities 480x854 and 1080x1920 give max 1080x1920 and
            // min 0x0.
            if (qualityList?.get(index)?.height ?: 0 != 0) {
                maxHeight = maxHeight.coerceAtLeast(qualityList?.get(index)?.height ?: 0)
                maxWidth = maxWidth.coerceAtLeast(qualityList?.get(index)?.width ?: 0)
                minHeight = minHeight.coerceAtMost(qualityList?.get(index)?.height ?: 0)
                minWidth = minWidth.coerceAtMost(qualityList?.get(index)?.width ?: 0)
            }
        }

        val videoAdaptiveSet = PassAdaptiveSet(
            builder, adaptiveSet?.mimeType, maxHeight, maxWidth, minWidth, minHeight,
            adaptiveSet?.segmentAligment, adaptiveSet?.startWidthSap
        )
        buildAdaptiveSet(videoAdaptiveSet)
    }

    /**
     * Writes one ContentProtection element per entry in the set's list; nothing is written when
     * the list is null or empty.
     */
    private fun createContentProtection(builder: LVXMLBuilder?, periodIndex: Int, adaptiveSetIndex: Int, dashParser: LVDashParser?) {
        if (dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.contentProtectionList != null) {
            val contentStreamCount = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.contentProtectionList?.size ?: 0
            for (idx in 0 until contentStreamCount) {
                val contentProtection = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.contentProtectionList!![idx]
                buildContentProtection(builder, contentProtection.defaultKid, contentProtection.schemeIdUri, contentProtection.value, contentProtection.psshText)
            }
        }
    }

    /**
     * A non-null height is appended as a query to both URLs. For example, initialization
     * "init.mp4" with height "720" becomes "init.mp4?h=720". Audio passes null and keeps the URLs
     * unchanged.
     */
    private fun createSegmentTemplate(builder: LVXMLBuilder?, periodIndex: Int, adaptiveSetIndex: Int, height: String?, dashParser: LVDashParser?) {
        if (dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.segmentTemplateList != null) {
            val segmentTemplateCount = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.segmentTemplateList?.size ?: 0
            for (segIdx in 0 until segmentTemplateCount) {
                val segmentTemplate = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.segmentTemplateList!![segIdx]
                buildSegmentTemplate(builder,
                    segmentTemplate.initialization + (if (height != null) "?h=$height" else ""),
                    segmentTemplate.media + (if (height != null) "?h=$height" else ""),
                    segmentTemplate.startNumber, segmentTemplate.timescale
                )
                // buildSegmentTemplate leaves SegmentTemplate open. Both branches close it, either
                // through the double upperTag at the end of buildSegmentTimeLine or through the
                // upperTag below, so the builder returns to the enclosing element.
                val segmentTimelineCount = segmentTemplate.segmentTimeLineInfo?.segmentTimeLineSList?.size ?: 0
                if (segmentTimelineCount > 0) {
                    buildSegmentTimeLine(builder, segmentTemplate)
                } else {
                    builder?.upperTag()
                }
            }
        }
    }

    /**
     * Leaves the attributes on the AdaptationSet that the caller opened. startWithSAP is passed
     * through even when its value is null.
     */
    private fun buildAdaptiveSet(passAdaptiveSet: PassAdaptiveSet) {
        if (passAdaptiveSet.mimeTypes != null) passAdaptiveSet.builder?.setAttribute("mimeType", passAdaptiveSet.mimeTypes)
        if (passAdaptiveSet.maxHeight != null) passAdaptiveSet.builder?.setAttribute("maxHeight", passAdaptiveSet.maxHeight.toString())
        if (passAdaptiveSet.maxWidth != null) passAdaptiveSet.builder?.setAttribute("maxWidth", passAdaptiveSet.maxWidth.toString())
        if (passAdaptiveSet.minWidth != null) passAdaptiveSet.builder?.setAttribute("minHeight", passAdaptiveSet.minHeight.toString())
        if (passAdaptiveSet.minHeight != null) passAdaptiveSet.builder?.setAttribute("minWidth", passAdaptiveSet.minWidth.toString())
        if (passAdaptiveSet.segmentAlignment != null) passAdaptiveSet.builder?.setAttribute("segmentAlignment", passAdaptiveSet.segmentAlignment)
        passAdaptiveSet.builder?.setAttribute("startWithSAP", passAdaptiveSet.startWidthSap)
    }

    /**
     * Prefers the default KID form, a single closed element. Otherwise, when a pssh string exists,
     * it writes a ContentProtection with a cenc:pssh child. When both are null, nothing is
     * written.
     */
    private fun buildContentProtection(builder: LVXMLBuilder?, defaultKid: String?, schemeIdUri: String?, value: String?, pssh: String?) {
        if (defaultKid != null) {
            builder?.setTag("ContentProtection")
            builder?.setAttribute("cenc:default_KID", defaultKid)
            if (schemeIdUri != null) builder?.setAttribute("schemeIdUri", schemeIdUri)
            if (value != null) builder?.setAttribute("value", value)
            builder?.upperTag()
        } else if (pssh != null){
            builder?.setTag("ContentProtection")
            if (schemeIdUri != null) builder?.setAttribute("schemeIdUri", schemeIdUri)
            // The pssh string is handed to the child tag. The two upperTag calls close cenc:pssh
            // and then ContentProtection, returning to the adaptation set.
            builder?.setTag("cenc:pssh", pssh)?.upperTag()?.upperTag()
        }

    }

    /**
     * Opens SegmentTemplate and leaves it open; createSegmentTemplate decides whether a
     * SegmentTimeline goes inside before closing it.
     */
    private fun buildSegmentTemplate(builder: LVXMLBuilder?, initialization: String?, media: String?, startNumber: String?, timeScale: String?) {
        builder?.setTag("SegmentTemplate")
        if (initialization != null) builder?.setAttribute("initialization", initialization)
        if (media != null) builder?.setAttribute("media", media)
        if (startNumber != null) builder?.setAttribute("startNumber", startNumber)
        if (timeScale != null) builder?.setAttribute("timescale", timeScale)
    }

    private fun buildSegmentTimeLine(builder: LVXMLBuilder?, segmentTemplateInfo: LVSegmentTemplateInfo?) {
        builder?.setTag("SegmentTimeline")

        val segmentTimelineCount = segmentTemplateInfo?.segmentTimeLineInfo?.segmentTimeLineSList?.size ?: 0
        for (index in 0 until segmentTimelineCount) {
            // Entries with a null or empty d value produce no S element, and r is added only when
            // present.
            if (!segmentTemplateInfo?.segmentTimeLineInfo?.segmentTimeLineSList?.get(index)?.dData.isNullOrEmpty()) {
                builder?.setTag("S")
                if (!segmentTemplateInfo?.segmentTimeLineInfo?.segmentTimeLineSList?.get(index)?.rData.isNullOrEmpty()) {
                    builder?.setAttribute("r", segmentTemplateInfo?.segmentTimeLineInfo?.segmentTimeLineSList?.get(index)?.rData)
                }
                // Each S element is closed right after its d attribute is set, so the entries sit
                // side by side under SegmentTimeline.
                builder?.setAttribute("d", segmentTemplateInfo?.segmentTimeLineInfo?.segmentTimeLineSList?.get(index)?.dData)?.upperTag()
            }
        }
        // Closes SegmentTimeline and then the enclosing SegmentTemplate, so this method also
        // completes the template.
        builder?.upperTag()?.upperTag()
    }

    /**
     * Adds one closed AudioChannelConfiguration child per list entry under the currently open
     * Representation; its schemeIdUri and value are passed through even when null.
     */
    private fun buildAudioChannelConfiguration(builder: LVXMLBuilder?, representationInfo: LVRepresentationInfo?) {
        val audioChannelConfigurationList = representationInfo?.audioChannelConfigurationList
        if (audioChannelConfigurationList != null) {
            for (audioChannelConfiguration in audioChannelConfigurationList) {
                builder?.setTag("AudioChannelConfiguration")
                builder?.setAttribute("schemeIdUri", audioChannelConfiguration.schemeIdUri)
                builder?.setAttribute("value", audioChannelConfiguration.value)?.upperTag()
            }
        }
    }

    /**
     * Opens Representation and leaves it open so callers can add channel configurations or segment
     * templates before closing it.
     */
    private fun buildRepresentation(passRepresentation: PassRepresentation) {
        passRepresentation.builder?.setTag("Representation")
        if (passRepresentation.audioSamplingRate != null) passRepresentation.builder?.setAttribute("audioSamplingRate", passRepresentation.audioSamplingRate)
        if (passRepresentation.frameRate != null) passRepresentation.builder?.setAttribute("frameRate", passRepresentation.frameRate)
        if (passRepresentation.scanType != null) passRepresentation.builder?.setAttribute("scanType", passRepresentation.scanType)
        if (passRepresentation.height != null) passRepresentation.builder?.setAttribute("height", passRepresentation.height)
        if (passRepresentation.width != null) passRepresentation.builder?.setAttribute("width", passRepresentation.width)
        if (passRepresentation.bandWidth != null) passRepresentation.builder?.setAttribute("bandwidth", passRepresentation.bandWidth)
        if (passRepresentation.codecs != null) passRepresentation.builder?.setAttribute("codecs", passRepresentation.codecs)
        if (passRepresentation.id != null) passRepresentation.builder?.setAttribute("id", passRepresentation.id)
    }

    /**
     * For audio, each source representation is written once and closed here. For video, each
     * source representation becomes one Representation per non-zero-height quality, so two sources
     * and three such qualities yield six elements.
     */
    private fun createABRRepresentation(builder: LVXMLBuilder?, periodIndex: Int, adaptiveSetIndex: Int, dashParser: LVDashParser?, qualityList: MutableList<LVQualityInfo>?) {
        if (dashParser?.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.representationList != null) {
            val representationCount = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.representationList?.size ?: 0

            for (repIdx in 0 until representationCount) {
                val representation = dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.representationList!![repIdx]

                if (dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.mimeType == "audio/mp4") {
                    val audioRepresentation = PassRepresentation(
                        builder, representation.audioSamplingRate, representation.frameRate, representation.scanType,
                        representation.height, representation.width, representation.bandwidth, representation.codecs, representation.id)
                    buildRepresentation(audioRepresentation)
                    buildAudioChannelConfiguration(builder, representation)
                    builder?.upperTag()

                } else if (dashParser.periodInfoList?.get(periodIndex)?.adaptiveSet?.get(adaptiveSetIndex)?.mimeType == "video/mp4"){
                    // setVideoABRAdaptive opens and closes its own Representation elements, so no
                    // upperTag follows here.
                    setVideoABRAdaptive(builder, periodIndex, adaptiveSetIndex, dashParser, qualityList, representation)
                }
            }
        }
    }

    private fun setVideoABRAdaptive(builder: LVXMLBuilder?, periodIndex: Int, adaptiveSetIndex: Int, dashParser: LVDashParser?, qualityList: MutableList<LVQualityInfo>?, representationInfo: LVRepresentationInfo?) {
        for (index in 0 until (qualityList?.size ?: 0)) {
            // A non-numeric height throws here and ends the whole build through the catch in
            // getMPDManifestDocument.
            val defaultInfoHeight = representationInfo?.height?.toInt()

            if (qualityList?.get(index)?.height == 0) continue

            val height = qualityList?.get(index)?.height

            val adaptive: PassRepresentation

            // A matching quality reuses the source representation's own attributes. Any other
            // quality gets its height and width plus a bandwidth of (audioBitrate + videoBitrate)
            // × 1024. For example, 128 + 1000 gives 1155072.
            if (height != defaultInfoHeight) {
                // Other qualities get a representation sized and rated from the quality info
                adaptive = PassRepresentation(
                    builder, null,
                    representationInfo?.frameRate,
                    representationInfo?.scanType,
                    qualityList?.get(index)?.height.toString(),
                    qualityList?.get(index)?.width.toString(),
                    ((qualityList!![index].audioBitrate + qualityList[index].videoBitrate) * 1024).toInt().toString(),
                    representationInfo?.codecs,
                    representationInfo?.id
                )
            } else {
                // A source bandwidth string is parsed and kept as the initial bitrate. Without
                // one, a fixed entry of the player policy's bandwidth table is used instead.
                if (representationInfo?.bandwidth != null) {
                    initialBandWidth = representationInfo.bandwidth!!.toInt()
                } else {
                    initialBandWidth = LVPlayerPolicy.hlsBandwithList[1][1]
                }
                adaptive = PassRepresentation(
                    builder, null,
                    representationInfo?.frameRate,
                    representationInfo?.scanType,
                    representationInfo?.height,
                    representationInfo?.width,
                    representationInfo?.bandwidth,
                    representationInfo?.codecs,
                    representationInfo?.id
                )
            }
            buildRepresentation(adaptive)
            // The !! holds on both paths. In the first branch, height comes from toString on the
            // quality height and is never null. In the second, the matching height proves the
            // source height is present.
            createSegmentTemplate(builder, periodIndex, adaptiveSetIndex, adaptive.height!!, dashParser)
            // Closes this quality's Representation after its segment template, so the next quality
            // starts again at adaptation set level.
            builder?.upperTag()
        }
    }
}
