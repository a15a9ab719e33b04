/*
 * Reply type whose data payload describes a file by its id and download URL, mapped from file_id
 * and download_url.
 */
package app.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FileResponse : BaseResponse<FileResponse.FileInfo>() {
    class FileInfo {
        @Expose
        @SerializedName(value = "file_id")
        var fileId: String? = null
        @Expose
        @SerializedName(value = "download_url")
        var downloadUrl: String? = null
    }
}
