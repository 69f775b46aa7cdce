/*
 * Installs itself as the process-wide default uncaught-exception handler, collects package and
 * Build details at init, and on a crash turns them into a text report that is logged, written to a
 * file and then passed on to whatever handler was installed before. init must be called first,
 * since it stores the Context that saveLogsToFile uses to pick the report directory. The report
 * joins a timestamp, createInformationString (the stored fields plus live storage figures) and the
 * stack traces of the throwable and each of its causes. Report files are named by crash time to
 * the second, so a second report in the same second replaces the first.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ErrorReporter : Thread.UncaughtExceptionHandler {

    /**
     * Captured in init before this object replaces it, and called last in uncaughtException so the
     * earlier crash behaviour still runs; when null, nothing is chained.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Set by recoltInformations and read only by saveLogsToFile to resolve the output directory.
     */
    private var context: Context? = null
    internal var packageName: String? = null
    internal var filePath: String? = null
    internal var phoneModel: String? = null
    internal var androidVersion: String? = null
    internal var board: String? = null
    internal var brand: String? = null
    internal var device: String? = null
    internal var display: String? = null
    internal var fingerPrint: String? = null
    internal var host: String? = null
    internal var id: String? = null
    internal var manufacturer: String? = null
    internal var model: String? = null
    internal var product: String? = null
    internal var tags: String? = null
    /**
     * Holds Build.TIME once recoltInformations has run, and 0 before that.
     */
    internal var time: Long = 0
    internal var type: String? = null
    internal var user: String? = null
    internal var versionName: String? = null

    /**
     * Emits one "Label : value" line per field, each ending in a newline. Fields that were never
     * set print as "null". The two memory figures are queried from StatFs on every call rather
     * than stored.
     */
    fun createInformationString(): String {
        var returnVal = ""
        returnVal += "Version : $versionName"
        returnVal += "\n"
        returnVal += "Package : $packageName"
        returnVal += "\n"
        returnVal += "FilePath : $filePath"
        returnVal += "\n"
        returnVal += "Phone Model : $phoneModel"
        returnVal += "\n"
        returnVal += "Android Version : $androidVersion"
        returnVal += "\n"
        returnVal += "Board : $board"
        returnVal += "\n"
        returnVal += "Brand : $brand"
        returnVal += "\n"
        returnVal += "Device : $device"
        returnVal += "\n"
        returnVal += "Display : $display"
        returnVal += "\n"
        returnVal += "Finger Print : $fingerPrint"
        returnVal += "\n"
        returnVal += "Host : $host"
        returnVal += "\n"
        returnVal += "ID : $id"
        returnVal += "\n"
        returnVal += "Model : $model"
        returnVal += "\n"
        returnVal += "Product : $product"
        returnVal += "\n"
        returnVal += "Tags : $tags"
        returnVal += "\n"
        returnVal += "Time : $time"
        returnVal += "\n"
        returnVal += "Type : $type"
        returnVal += "\n"
        returnVal += "User : $user"
        returnVal += "\n"
        returnVal += "Total Internal memory : ${getTotalInternalMemorySize()}"
        returnVal += "\n"
        returnVal += "Available Internal memory : ${getAvailableInternalMemorySize()}"
        returnVal += "\n"

        return returnVal
    }

    /**
     * The sections appear in this order: header with formatted date, information block, full stack
     * trace, cause traces, end marker. The writer and printer are shared across both stack-trace
     * steps.
     */
    fun createReportString(curDate: Date, e: Throwable): String {
        var reportString = ""

        reportString += "Error Report collected on : " + getDateFormatFromSysMillis(curDate) + "\n\n"
        reportString += "Informations :" + "\n"
        reportString += "==============" + "\n\n"
        reportString += createInformationString() + "\n\n"

        reportString += "Stack :" + "\n"
        reportString += "=======" + "\n"
        val writer = StringWriter()
        val printer = PrintWriter(writer)
        // Throwable.printStackTrace already prints the "Caused by" chain, so the Cause section
        // below repeats each cause in full.
        e.printStackTrace(printer)
        val stacktrace = writer.toString()
        reportString += stacktrace + "\n"

        reportString += "Cause :" + "\n"
        reportString += "=======" + "\n"

        var cause = e.cause
        while (cause != null) {
            // Clears the shared buffer so that only this cause's trace is appended. Without it,
            // each pass would re-append the main trace and every earlier cause.
            writer.buffer.setLength(0)
            cause.printStackTrace(printer)
            reportString += writer.toString()
            cause = cause.cause
        }
        printer.close()
        reportString += "****  End of current Report ***"

        return reportString
    }

    /**
     * Free bytes equal availableBlocks times blockSize, for example 1,000,000 blocks × 4096 =
     * 4,096,000,000. blockSize is widened to Long first so the product cannot overflow Int.
     */
    fun getAvailableInternalMemorySize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        return stat.availableBlocks * blockSize
    }

    fun getDateFormatFromSysMillis(): String {
        return getDateFormatFromSysMillis(Date())
    }

    /**
     * Same calculation as the available size but uses blockCount, giving the partition's total
     * bytes.
     */
    fun getTotalInternalMemorySize(): Long {
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        return stat.blockCount * blockSize
    }

    /**
     * Order matters: the previous handler must be read before this one is set, or
     * getDefaultUncaughtExceptionHandler would return this object and uncaughtException would call
     * itself.
     */
    fun init(context: Context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        recoltInformations(context)
    }

    /**
     * A NameNotFoundException from getPackageInfo skips every later step, leaving filePath and all
     * Build fields null. A NoSuchFieldError on a Build field also stops the remaining assignments.
     */
    internal fun recoltInformations(context: Context) {

        this.context = context

        val pm = context.packageManager
        var pi: PackageInfo
        try {
            try {
                pi = pm.getPackageInfo(context.packageName, 0)
                versionName = pi.versionName
                packageName = pi.packageName
            } catch (e: NullPointerException) {
                LVAppLogManager.error(TAG, e.toString())
                versionName = ""
                packageName = versionName
            }

            try {
                filePath = context.filesDir.absolutePath
            } catch (e: NullPointerException) {
                LVAppLogManager.error(TAG, e.toString())
                filePath = Environment.getExternalStorageDirectory().absolutePath
            }


            // phoneModel and model both receive Build.MODEL.
            phoneModel = android.os.Build.MODEL
            androidVersion = android.os.Build.VERSION.RELEASE

            board = Build.BOARD
            brand = Build.BRAND
            device = Build.DEVICE
            display = Build.DISPLAY
            fingerPrint = Build.FINGERPRINT
            host = Build.HOST
            id = Build.ID
            model = Build.MODEL
            product = Build.PRODUCT
            tags = Build.TAGS
            time = Build.TIME
            type = Build.TYPE
            user = Build.USER
        } catch (e: PackageManager.NameNotFoundException) {
            LVAppLogManager.error(TAG, e.toString())
        } catch (e: NoSuchFieldError) {
            LVAppLogManager.error(TAG, e.toString())
        }

    }

    fun saveLogsToFile(report: String) {
        saveLogsToFile(Date(), report)
    }

    /**
     * The report is built, logged under the "CRASH" tag and saved before delegating, so it is on
     * disk before the previous handler runs, which may end the process.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        val curDate = Date()
        val report = createReportString(curDate, e)
        LVAppLogManager.error("CRASH", report)
        saveLogsToFile(curDate, report)
        val currentHandler = previousHandler
        if (currentHandler != null) {
            currentHandler.uncaughtException(t, e)
        }
    }

    /**
     * A new formatter is made per call. Locale.ENGLISH keeps zone and text output independent of
     * the device locale.
     */
    fun getDateFormatFromSysMillis(curDate: Date): String {
        val simpleDateFormat = SimpleDateFormat(FILENAME_DATE_FORMAT, Locale.ENGLISH)
        return simpleDateFormat.format(curDate)
    }

    /**
     * Writes under the app-specific external "LineTVPlayer" directory, or the private internal one
     * when that is unavailable. IOExceptions are dropped, and the stream is closed in finally.
     */
    fun saveLogsToFile(curDate: Date, report: String) {
        var fos: FileOutputStream? = null
        try {
            // Falls back to the app's private directory when external storage is unavailable
            var file: File? = context?.getExternalFilesDir("LineTVPlayer")
            if (file == null) {
                file = context?.getDir("LineTVPlayer", Context.MODE_PRIVATE)
            } else {
                file.exists()
            }

            // Name is prefix + formatted time + ".log", so its colons and space come from
            // FILENAME_DATE_FORMAT.
            val fileName = LOG_FILE_PRE + getDateFormatFromSysMillis(curDate) + LOG_FILE_FORMAT

            val reportFile = File(file, fileName)
            // Opens without append, so an existing file of the same name is truncated.
            fos = FileOutputStream(reportFile)

            val byte = report.toByteArray()
            fos.write(byte)
        } catch (ignored: IOException) {
        } finally {
            fos?.close()
        }
    }

    companion object {
        /**
         * Used both for the report header date and inside report file names.
         */
        private val FILENAME_DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss z"
        private val TAG = "ErrorReporter"
        private val LOG_FILE_PRE = "LineTVPlayer_"
        private val LOG_FILE_FORMAT = ".log"
    }
}
