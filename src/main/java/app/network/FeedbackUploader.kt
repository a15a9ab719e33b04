package app.network

import app.auth.XbaseAuthGate
import app.game.main.core.model.request.CommonParams
import app.network.response.FileResponse
import io.reactivex.k0
import java.io.File
import one.library.logger.Logger
import one.library.network.HttpClientConfig
import one.library.network.OneNetwork

object FeedbackUploader {
    /**
     * 上传反馈文件
     */
    fun uploadFeedbackFile(file : File , logFileType: String , logFileHash: String): k0<FileResponse.FileInfo> {
        Logger.debug(ApiEnvironment.baseUrlLazy.value)
        Logger.debug(logFileHash)
        // The same CommonParams instance goes into the client config and the request, so both see
        // the same common fields.
        val req = CommonParams()
        return m.g.d.j(ApiEnvironment.baseUrlLazy.value)
            .i(OneNetwork.getClient(HttpClientConfig.Builder().setEnableApiHeaderInterceptor(false).setEnableApiResultInterceptor(true).setApiTag(ApiEnvironment.baseUrlLazy.value).setRequest(req).build()))
            .c(req)
            .V("server_name", "teenpatti")
            .V("user_id", XbaseAuthGate.getUserId().toString())
            .K("uploadfile", file)
            .V("filetype", logFileType)
            .V("filehash", logFileHash)
            .f0()
            .e1(FileResponse::class.java)
            .l(OneNetwork.getTransformer())
    }

}
