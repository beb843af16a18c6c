package com.example.log

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("SpecifyJobSchedulerIdRange")
class UploadLogWorker(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {
    companion object {
        const val TAG = "UploadLogWorker"
    }

    override fun doWork(): Result {
        val urlString = workerParams.inputData.getString("url") ?: return Result.failure()
        android.util.Log.v(TAG, "[doWork] url: ${urlString}")
        try {
            val logFolder = context.cacheDir.absolutePath + "/log_cache"
            android.util.Log.v(TAG, "logFolderPath: ${logFolder}")
            val folder = File(logFolder)
            val children = folder.listFiles() ?: return Result.failure()
            if (children.size > 1) {
                children.sortWith(LastModifiedComparator())
            }
            val logFile = children.firstOrNull()
            if (logFile == null) {
                return Result.failure()
            }
            android.util.Log.v(TAG, "logFile: ${logFile}")

            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.useCaches = false
            connection.doOutput = true
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Content-Type", "text/plain")
            connection.setRequestProperty("Content-Length", logFile.length().toString())
            val dos = DataOutputStream(connection.outputStream)
            val fis = FileInputStream(logFile)
            val buffer = ByteArray(4096)
            var length = 0
            while (fis.read(buffer).also { length = it } != -1) {
                dos.write(buffer, 0, length)
            }
            fis.close()
            dos.flush()
            android.util.Log.d(TAG, "responseCode: ${connection.responseCode}")
            connection.disconnect()
        } catch (e: Exception) {
            android.util.Log.e(TAG, "error: ${e}")
            return Result.failure()
        }
        android.util.Log.v(TAG, "[doWork] url: success")
        return Result.success()
    }

    // Newest file first
    private class LastModifiedComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return o2.lastModified().compareTo(o1.lastModified())
        }
    }
}
