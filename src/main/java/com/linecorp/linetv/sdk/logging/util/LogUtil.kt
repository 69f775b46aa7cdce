/*
 * Logging helpers that build a caller-location tag from the current stack, read a text asset into
 * one string, and send an exception's stack trace to LVAppLogManager as an error.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter

object LogUtil {

    /**
     * Gives a string such as " [Foo.kt:42, tid=7] ", or "Unknown" in place of the location when
     * the stack has six or fewer frames.
     */
    val logPrint: String
        get() {
        val st = Thread.currentThread().stackTrace
        // Frame 5 is the caller of the logging method
        val ste: String = if (st.size > 5) {
            "${st[5].fileName}:${st[5].lineNumber}"
        } else {
            "Unknown"
        }
        return " [" + ste + ", tid=" + Thread.currentThread().id + "] "
    }

    @Throws(IOException::class)
    fun loadFile(context: Context, fileName: String): String {
        val inputStream = context.getAssets().open(fileName)
        val inputStreamReader = InputStreamReader(inputStream)
        val bufReader = BufferedReader(inputStreamReader)
        var line: String? = bufReader.readLine()
        val strBuf = StringBuffer()

        while (line != null) {
            strBuf.append(line + "\n")
            line = bufReader.readLine()
        }

        inputStreamReader.close()
        bufReader.close()
        inputStream.close()

        return strBuf.toString()
    }


    /**
     * When the exception is null, an empty message is logged under the tag.
     */
    fun printErrorStackTrace(tag: String, errorException: Exception?) {
        val err = StringWriter()
        val printer = PrintWriter(err)
        errorException?.let {
            errorException.printStackTrace(printer)
        }
        LVAppLogManager.error(tag, err.toString())
    }
}
