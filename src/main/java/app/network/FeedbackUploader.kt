/*
 * Sends a feedback file with its type and hash as a multipart upload to the feedback URL from
 * ApiEnvironment, returning a Single of the parsed file info.
 */
package app.network

import app.auth.XbaseAuthGate
import app.game.main.core.model.request.CommonParams
import app.network.response.FileResponse
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import java.io.File
import one.library.logger.Logger
import one.library.network.HttpClientConfig
import one.library.network.OneNetwork

object FeedbackUploader {
    /**
     * 上传反馈文件
     */
    fun uploadFeedbackFile(file : File , logFileType: String , logFileHash: String): Single<FileResponse.FileInfo> {
        // The first read of value builds the URL from ApiEnvironment's current host, and later
        // reads reuse it.
        Logger.debug(ApiEnvironment.feedbackUploadUrl.value)
        Logger.debug(logFileHash)
        val req = CommonParams()
        // A single CommonParams instance is both the request in the client config and a set of
        // multipart fields. The client turns the API header interceptor off and the result
        // interceptor on, and the URL doubles as the apiTag.
        return Rx2AndroidNetworking.upload(ApiEnvironment.feedbackUploadUrl.value)
            .setOkHttpClient(OneNetwork.getClient(HttpClientConfig.Builder().setEnableApiHeaderInterceptor(false).setEnableApiResultInterceptor(true).setApiTag(ApiEnvironment.feedbackUploadUrl.value).setRequest(req).build()))
            .addMultipartParameter(req)
            .addMultipartParameter("server_name", "teenpatti")
            .addMultipartParameter("user_id", XbaseAuthGate.getUserId().toString())
            .addMultipartFile("uploadfile", file)
            .addMultipartParameter("filetype", logFileType)
            .addMultipartParameter("filehash", logFileHash)
            .build()
            .getObjectSingle(FileResponse::class.java)
            .compose(OneNetwork.getTransformer())
    }

}
