package com.linecorp.multimedia.transcoding.faststart

import com.linecorp.multimedia.transcoding.exception.ProgressiveConversionException
import media.mp4.faststart.FastStart
import java.io.File

/**
 * Utility to re-arrange Mp4 files to enable streaming.
 */
object Mp4FastStartConverter {
    /**
     * Convert mp4 file to progressive form.
     *
     * NOTE:
     *   This function will remove original source file
     *   and generate progressive file to same path.
     *
     * @param src Source file to convert.
     *
     * @return true if success.
     */
    @Throws(ProgressiveConversionException::class)
    fun convertToProgressive(src: File): Boolean {
        // The output goes to a sibling path, e.g. "a.mp4" becomes "a.mp4.progressive", so the
        // source stays untouched until conversion succeeds.
        val progressive = File(src.absolutePath + ".progressive")

        try {
            val converted = FastStart.convert(src, progressive)
            // When conversion reports failure, the source is left in place and false is returned.
            if (!converted) return false
            deleteFile(src)

            // rename progressive file to original
            val success = progressive.renameTo(File(src.absolutePath))
            if (!success) {
                throw ProgressiveConversionException(
                    "Could not rename file converted to progressive."
                )
            }

            // progressive conversion is successful
            return true
        } catch (e: ProgressiveConversionException) {
            throw e
        } catch (e: Exception) {
            // Any other exception from conversion, deletion or renaming ends as false.
            return false
        }
    }

    /** Delete the file if it exists. */
    private fun deleteFile(file: File): Boolean {
        if (!file.exists()) {
            return false
        }

        // rename first, then delete the renamed file
        val tempExpandedAudioFile = File(file.absolutePath + "thisistempfordelete")
        if (file.renameTo(tempExpandedAudioFile).not()) {
            return false
        }

        return tempExpandedAudioFile.delete()
    }
}
