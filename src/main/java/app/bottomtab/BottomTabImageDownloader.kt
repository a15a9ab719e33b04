package app.bottomtab

import app.download.FileDownloader
import app.log.Logger2
import app.threadpool.ThreadPools

import java.io.File
import java.util.concurrent.CountDownLatch

object BottomTabImageDownloader {
    const val TAG: String = "BottomTabImageDownloader"

    private fun downloadIfMissing(imgUrl: String, listener: ImageDownloadListener) {
        val fileManager: BottomTabFileManager? = BottomTabFileManager
        val imgFile: File? = fileManager!!.getImageFile(imgUrl)
        // A file already on disk counts as success with no network request.
        if (imgFile != null) {
            listener.onResult(true)
            return
        }

        val downloader =
            FileDownloader.Builder(BottomTabImageDownloader.TAG)
                .url(imgUrl)
                .directory(fileManager.getImageDir())
                .fileName(fileManager.getImageFileName(imgUrl))
                .progressEnabled(false)
                .listener(DownloadCallback(listener))
                .build()
        downloader.start()
    }

    private class DownloadCallback(private val listener: ImageDownloadListener) :
        FileDownloader.DownloadListener2 {
        override fun onSuccess(httpFileDownloader: FileDownloader) {
            val imgFile: File? = httpFileDownloader.getResultFile()
            if (imgFile != null) {
                Logger2.debug(TAG, "onDownloadSuccess() imgPath=" + imgFile.getPath())
            }
            listener.onResult(true)
        }

        override fun onProgress(httpFileDownloader: FileDownloader, downloaded: Long, total: Long) {
            var percent = 0
            // An unknown or zero total reports 0% instead of dividing by zero. For example, 512 of
            // 2048 bytes gives 25.
            if (total > 0) {
                percent = (downloaded * 100 / total).toInt()
            }
            Logger2.debug(TAG, "onDownloadProgress() percent=" + percent + "%")
        }

        override fun onError(httpFileDownloader: FileDownloader, error: String) {
            Logger2.debug(TAG, "onDownloadFail()")
            listener.onResult(false)
        }

        override fun onCancel(httpFileDownloader: FileDownloader) {
            Logger2.debug(TAG, "onDownloadTerminate()")
            listener.onResult(false)
        }
    }

    private fun downloadAll(imgUrls: Set<String>, listener: ImageDownloadListener?) {
        // The waiting happens on a pool thread, because the latch blocks until every download has
        // reported.
        ThreadPools.execute2(ImageLoadTask(imgUrls, listener))
    }

    private class ImageLoadTask(
        private val urls: Set<*>,
        private val listener: ImageDownloadListener?
    ) : Runnable {
        override fun run() {
            // One count per distinct URL. Each download reports exactly once, from a cache hit,
            // success, error or cancel, so await returns once every URL has reported.
            val countDownLatch = CountDownLatch(urls.size)
            val isAllDone = booleanArrayOf(true)
            for (u in urls) {
                downloadIfMissing(
                    u as String,
                    object : ImageDownloadListener {
                        override fun onResult(isSuccess: Boolean) {
                            countDownLatch.countDown()
                            // Every result writes the same slot. The array lets the anonymous
                            // listener assign a value the task reads later.
                            isAllDone[0] = isSuccess
                        }
                    })
            }
            // When every image is already cached, all the callbacks ran synchronously above, so
            // the wait is skipped.
            if (countDownLatch.getCount() > 0) {
                try {
                    countDownLatch.await()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            // The caller's listener always runs on the main thread, after all downloads have
            // finished.
            ThreadPools.runOnMainThread(Runnable {
                if (listener != null) {
                    listener.onResult(isAllDone[0])
                }
            })
        }
    }

    fun prefetchIcons(data: List<HomePageInfo>, listener: ImageDownloadListener?) {
        // A set, so a URL shared by several tabs or by both states is downloaded once.
        val imgUrls: MutableSet<String> = HashSet<String>()
        for (f in data) {
            imgUrls.add(f.getNormalIconUrl())
            imgUrls.add(f.getSelectedIconUrl())
        }
        downloadAll(imgUrls, listener)
    }

    interface ImageDownloadListener {
        fun onResult(isSuccess: Boolean)
    }
}
