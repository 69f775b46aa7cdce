/*
 * Turns a Base64-encoded HLS multivariant playlist into one ParsedM3U8Model per variant, using
 * ExoPlayer's HlsPlaylistParser, and converts a single model into a PlayInfo. parseMasterM3U8
 * decodes the bytes and parses them against masterUrl. Any failure is logged and the list built so
 * far is returned, which may be empty. convertToPlayInfoModel copies the URL and dimensions and
 * reuses the codecs string as the profile name and id.
 */
package com.linecorp.linetv.end.parser

import android.net.Uri
import android.util.Base64
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.badge.PlayInfo
import com.linecorp.linetv.badge.ProfileInfo
import com.linecorp.linetv.badge.VideoAudioBitrate
import com.linecorp.linetv.player.params.ParsedM3U8Model
import java.io.ByteArrayInputStream

enum class LVM3U8Parser {
    INSTANCE;

    /**
     * All callers of INSTANCE share this one parser.
     */
    private val parser = HlsPlaylistParser()

    public fun parseMasterM3U8(base64MasterPlaylist: ByteArray, masterUrl: String, template: String): ArrayList<ParsedM3U8Model> {
        val parsedArray = arrayListOf<ParsedM3U8Model>()

        try {
            // masterUrl is the base URI used to resolve relative variant URLs in the playlist.
            val uri = Uri.parse(masterUrl)
            val master = parser.parse(uri, ByteArrayInputStream(Base64.decode(base64MasterPlaylist, Base64.DEFAULT)))

            // A media playlist is not a multivariant playlist, so it yields an empty list.
            if (master is HlsMultivariantPlaylist) {
                for (variant in master.variants) {

                    val url = variant.url.toString()
                    // the template's {placeholder} is replaced by the stream height
                    val quality = template.replace("\\{\\w+\\}".toRegex(), variant.format.height.toString())
                    val codec = variant.format.codecs
                    val width = variant.format.width
                    val height = variant.format.height
                    val bitRate = variant.format.bitrate

                    val parsedM3U8Model = ParsedM3U8Model(url, quality, codec, width, height, bitRate)
                    parsedArray.add(parsedM3U8Model)
                }
            }

        } catch (e: Exception) {
            LineLog.logCategory(LineLog.LogCategory.PLAYER, "Exception in Live M3U8 parser", e)
            e.printStackTrace()
        }

        return parsedArray
    }

    public fun convertToPlayInfoModel(parsedM3U8Model: ParsedM3U8Model): PlayInfo {
        val playInfo = PlayInfo()
        playInfo.sourceUrl = parsedM3U8Model.url
        playInfo.width = parsedM3U8Model.width
        playInfo.height = parsedM3U8Model.height

        val encodingProfile = ProfileInfo()
        encodingProfile.name = parsedM3U8Model.codecs
        encodingProfile.id = parsedM3U8Model.codecs
        encodingProfile.profile = ""
        playInfo.encodingOption = encodingProfile

        val videoAudioBitrate = VideoAudioBitrate()
        // Both bitrates are fixed at -1.0, and the model's parsed bitRate is not copied into
        // PlayInfo.
        videoAudioBitrate.audioBitrate = -1.0
        videoAudioBitrate.videoBitrate = -1.0
        playInfo.bitrate = videoAudioBitrate

        return playInfo
    }
}
