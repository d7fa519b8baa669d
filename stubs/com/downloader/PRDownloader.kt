// Stand-in for PRDownloader (no registry serves it): downloads with okhttp, calls back on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Empty here, while PRDownloader's Error tells server errors from connection errors.
 */
class Error

interface OnDownloadListener {
    fun onDownloadComplete()

    fun onError(error: Error?)
}

object PRDownloader {
    fun download(url: String?, dirPath: String, fileName: String) = DownloadRequest(url.toString(), File(dirPath, fileName))
}

class DownloadRequest(private val url: String, private val file: File) {
    private var onProgress = {}

    fun build() = this

    /**
     * Takes a no-argument callback here; PRDownloader's progress listener receives a Progress
     * value.
     */
    fun setOnProgressListener(listener: () -> Unit) = apply { onProgress = listener }

    fun start(listener: OnDownloadListener) {
        val mainThread = Handler(Looper.getMainLooper())
        thread {
            val completed = runCatching {
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    response.isSuccessful && file.outputStream().use { output ->
                        generateSequence { input.read(buffer) }.takeWhile { it >= 0 }.forEach {
                            output.write(buffer, 0, it)
                            mainThread.post(onProgress)
                        }
                        true
                    }
                }
            }.getOrDefault(false)
            mainThread.post { if (completed) listener.onDownloadComplete() else listener.onError(Error()) }
        }
    }
}
