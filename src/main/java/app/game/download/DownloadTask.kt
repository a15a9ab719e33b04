/*
 * Binds an archive name to a callback. pause passes keepDownload true, so GameDownloader only
 * clears the task's callback, and a null name makes both calls do nothing.
 */
package app.game.download

import json.callback.DataCallback
import org.json.JSONObject

class DownloadTask(archive: String?, listener: DataCallback?) {

    var archiveName: String? = archive
    var listener: DataCallback? = listener

    fun pause() {
        archiveName?.let { GameDownloader.stopDownload(it, true) }
    }

    fun start(info: JSONObject?) {
        archiveName?.let { GameDownloader.startDownload(it, info, listener) }
    }
}
