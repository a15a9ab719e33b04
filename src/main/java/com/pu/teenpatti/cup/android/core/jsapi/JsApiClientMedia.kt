/*
 * Exposes image picking and image upload to JavaScript through dsbridge handlers that each answer
 * a CompletionHandler once, with code 0 on success and -1 on failure. Single picks go through
 * permission requests, then MediaPicker.pickSingle, then either cropping or compression. Multiple
 * picks go through pickMultiple and then compression. Uploads turn a JSON list of image strings
 * into UploadItem objects, send them through UploadManager and echo back the uploaded ids. A
 * loading dialog held in loadingDialog can cover the upload; it is always shown and dismissed on
 * the activity's UI thread.
 */
package com.pu.teenpatti.cup.android.core.jsapi

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.dallerel.android.R
import d3.JsonMerger
import e2.CropOptions
import e2.MediaPicker
import f2.JsCallbacks
import g2.UploadItem
import g2.UploadManager
import o1.StringDecoder
import o3.PermissionRequester
import org.json.JSONArray
import org.json.JSONObject
import r1.BaseJsApi
import r1.JsBridge
import wendu.dsbridge.CompletionHandler

/**
 * Every pick and upload runs against currentActivity() from BaseJsApi, so a JS call made while no
 * activity is current fails at the !! or cast sites below.
 */
class JsApiClientMedia(jsb: JsBridge) : BaseJsApi(jsb) {
    /**
     * Created on the first showLoading and kept afterwards; dismissing it does not clear the
     * field, so later uploads show the same dialog instance again.
     */
    var loadingDialog: AlertDialog? = null

    @JavascriptInterface
    @Keep
    @SuppressLint("CheckResult")
    fun chooseImage(args: Any?, handler: CompletionHandler<JSONObject>) {
        // The reply reaches JavaScript only through handler, which is passed down the permission
        // and picker chain started in prepareChooseImage.
        runAsync { prepareChooseImage(args, this, handler) }
    }

    @JavascriptInterface
    @Keep
    @SuppressLint("CheckResult")
    fun chooseImages(args: Any?, handler: CompletionHandler<JSONObject>) {
        // Same pattern as chooseImage, but the chain ends in pickMultipleImages.
        runAsync { prepareChooseImages(args, this, handler) }
    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    @Keep
    fun uploadImages(args: Any?, handler: CompletionHandler<JSONObject>) {
        runAsync {
            // args must be a JSONObject; any other value makes this cast throw inside runAsync,
            // before any reply is sent.
            val o = args as JSONObject

            val isLoading: Boolean = o.optBoolean(StringDecoder.decode("", ""), false)
            // A missing key falls back to UploadManager.defaultUploadUrl(); an empty result from
            // either source is answered with -1 and nothing is uploaded.
            val url = o.optString(StringDecoder.decode("", ""), UploadManager.defaultUploadUrl())
            if (url.isNullOrEmpty()) {
                JsCallbacks.respond(handler, -1, StringDecoder.decode("", ""), null)
                return@runAsync
            }

            val items = mutableListOf<UploadItem>()
            val imagesArr = o.optJSONArray(StringDecoder.decode("", ""))
            if (imagesArr != null) {
                for (i in 0 until imagesArr.length()) {
                    // Non-object entries and entries with an empty image string are skipped
                    // silently, so only usable entries reach items.
                    val entry = imagesArr.optJSONObject(i) ?: continue
                    val imgStr = entry.optString(StringDecoder.decode("", ""))
                    if (imgStr.isNullOrEmpty()) continue

                    // local file paths become file URIs, everything else is parsed as a URI
                    val uri = if (imgStr.startsWith(StringDecoder.decode("", ""))) {
                        Uri.fromFile(java.io.File(imgStr))
                    } else {
                        Uri.parse(imgStr)
                    }

                    val item = UploadItem(uri)

                    if (entry.has(StringDecoder.decode("", ""))) {
                        item.title = entry.optString(StringDecoder.decode("", ""))
                    }
                    // An empty title, whether it was absent or given as "", is replaced by a fixed
                    // default so no item is uploaded untitled.
                    if (item.title.isEmpty()) {
                        item.title = StringDecoder.decode("", "")
                    }

                    // Without an explicit name, the last path segment is used; for example, a URI
                    // ending in /img/x.png gives x.png, and a URI with no path gives "".
                    item.fileName = if (entry.has(StringDecoder.decode("", ""))) {
                        entry.optString(StringDecoder.decode("", ""))
                    } else {
                        uri.lastPathSegment ?: ""
                    }

                    if (entry.has(StringDecoder.decode("", ""))) item.caption =
                        entry.optString(StringDecoder.decode("", ""))

                    if (entry.has(StringDecoder.decode("", ""))) item.tag =
                        entry.optString(StringDecoder.decode("", ""))

                    items.add(item)
                }
            }

            // Also reached when the images array is missing or every entry was skipped.
            if (items.isEmpty()) {
                JsCallbacks.respond(handler, -1, StringDecoder.decode("", ""), null)
                return@runAsync
            }

            // The dialog is shown only when the caller asked for it, but both result branches
            // below dismiss it unconditionally; dismissLoading tolerates a dialog that was never
            // created.
            if (isLoading) showLoading(currentActivity())

            UploadManager.upload(url, items).subscribe({ uploaded ->
                dismissLoading(currentActivity())
                val rep = JSONObject()
                val arr = JSONArray()
                for (it in uploaded) {
                    val details = it.id
                    // Uploaded items without an id are left out of the reply, so the returned
                    // array can be shorter than the request.
                    if (details == null || details.isEmpty()) continue
                    val obj = JSONObject()

                    // copy the extra fields of the uploaded item to the top level
                    val map = it.extras
                    if (map != null) {
                        JsonMerger.merge(obj, map)
                    }
                    // These puts run after the merge, so they overwrite any extra field that has
                    // the same key.
                    obj.put(StringDecoder.decode("", ""), it.id)
                    obj.put(StringDecoder.decode("", ""), it.uri.toString())
                    obj.put(StringDecoder.decode("", ""), it.size)
                    arr.put(obj)
                }
                rep.put(StringDecoder.decode("", ""), arr)
                JsCallbacks.respond(handler, 0, "", rep)
            }, { e ->
                dismissLoading(currentActivity())
                // The failure message is a fixed prefix followed by the throwable's toString().
                JsCallbacks.respond(
                    handler, -1, StringDecoder.decode("", "") + e, null
                )
            })
        }
    }

    private fun prepareChooseImage(
        _params: Any?, media: JsApiClientMedia, handler: CompletionHandler<JSONObject>
    ) {
        // Same precondition as in uploadImages: _params must be a JSONObject.
        val o: JSONObject = _params as JSONObject
        val fromCamera: Boolean = o.optBoolean(StringDecoder.decode("", ""), false)
        val noCrop: Boolean = o.optBoolean(StringDecoder.decode("", ""), false)
        // Width and height each default to 150 and go straight into CropOptions; they have no
        // effect when noCrop is set.
        val desiredWidth: Int = o.optInt(StringDecoder.decode("", ""), 150)
        val desiredHeight: Int = o.optInt(StringDecoder.decode("", ""), 150)
        val isAspectRatioUnlocked = o.optBoolean(StringDecoder.decode("", ""), true)

        val cropOpt = CropOptions(desiredWidth, desiredHeight, isAspectRatioUnlocked)

        // The current activity must be a FragmentActivity, or this cast throws.
        if (fromCamera) {
            PermissionRequester(media.currentActivity() as FragmentActivity).request(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ).subscribe({ granted ->
                if (granted) {
                    // If camera permission is denied, the code falls back to the gallery path,
                    // which asks for its own permissions, instead of replying with an error.
                    media.pickSingleImage(true, cropOpt, handler, noCrop)
                } else media.pickFromGallery(cropOpt, handler, noCrop)
            }, { _ ->
                JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
            })
        } else media.pickFromGallery(cropOpt, handler, noCrop)

    }

    @SuppressLint("CheckResult")
    fun pickFromGallery(cropOption: CropOptions, handler: CompletionHandler<JSONObject>, noCrop: Boolean) {
        // A denial here ends the request with -1; there is no further fallback.
        PermissionRequester(currentActivity() as FragmentActivity).request(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        ).subscribe({ granted ->
            if (granted) pickSingleImage(false, cropOption, handler, noCrop)
            else JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
        }, { _ ->
            JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
        })
    }

    @SuppressLint("CheckResult")
    fun pickSingleImage(
        camera: Boolean, cropOption: CropOptions, handler: CompletionHandler<JSONObject>, noCrop: Boolean = false
    ) {
        // Both camera and gallery picks end in handlePickResult, which decides between cropping
        // and compressing.
        MediaPicker.pickSingle(currentActivity()!!, camera).subscribe({ list ->
            handlePickResult(noCrop, this, cropOption, handler, list)
        }, { _ -> JsCallbacks.replyError(handler, -1, StringDecoder.decode("", "")) })
    }

    // choose multiple
    private fun prepareChooseImages(
        _params: Any?, media: JsApiClientMedia, handler: CompletionHandler<JSONObject>
    ) {
        val o: JSONObject = _params as JSONObject
        val fromCamera = o.optBoolean(StringDecoder.decode("", ""), false)
        // maxCount defaults to 1. The size limit defaults to 500 * 1024 = 512000 and is always
        // passed on, so pickMultipleImages' own default is not used on this path.
        val maxCount = o.optInt(StringDecoder.decode("", ""), 1)
        val imageSizeMaxSize = o.optInt(StringDecoder.decode("", ""), 500 * 1024)

        if (fromCamera) {
            PermissionRequester(currentActivity() as FragmentActivity).request(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ).subscribe({ granted ->
                if (granted) pickMultipleImages(true, maxCount, handler, imageSizeMaxSize)
                else JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
            }, { _ ->
                JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
            })
        } else {
            PermissionRequester(currentActivity() as FragmentActivity).request(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ).subscribe({ granted ->
                if (granted) pickMultipleImages(false, maxCount, handler, imageSizeMaxSize)
                else JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
            }, { _ ->
                JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
            })
        }
    }

    @SuppressLint("CheckResult")
    fun pickMultipleImages(
        camera: Boolean, maxSelectable: Int, handler: CompletionHandler<JSONObject>, maxSize: Int = 900 * 1024
    ) {
        // The picked sources are not returned directly; they are first compressed to maxSize, and
        // only the compressed URIs go back to JavaScript.
        MediaPicker.pickMultiple(
            currentActivity()!!, camera, maxSelectable
        ).subscribe({ srcList ->
            if (srcList.isNullOrEmpty()) {
                JsCallbacks.replyError(
                    handler, -1, StringDecoder.decode("", "")
                ); return@subscribe
            }
            MediaPicker.compress(currentActivity()!!, srcList, maxSize).subscribe({ uris ->
                replyWithPickedUris(handler, uris)
            }, { _ -> JsCallbacks.replyError(handler, -1, StringDecoder.decode("", "")) })
        }, { _ -> JsCallbacks.replyError(handler, -1, StringDecoder.decode("", "")) })
    }

    private fun replyWithPickedUris(handler: CompletionHandler<JSONObject>, uris: MutableList<Uri>) {
        // The success reply holds one array of URI strings in the order compress returned them.
        if (uris.isEmpty()) JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
        else JSONObject().also { rep ->
            val returnKey: String = StringDecoder.decode("", "")
            rep.put(returnKey, JSONArray(uris.map { it.toString() }))
            JsCallbacks.respond(handler, 0, "", rep)
        }
    }

    fun showLoading(activity: Activity?) {
        // If activity is null, nothing is posted, so no dialog appears and loadingDialog stays
        // unchanged.
        activity?.runOnUiThread {
            showLoadingDialog(this, activity)
        }
    }

    fun dismissLoading(activity: Activity?) {
        activity?.runOnUiThread {
            dismissLoadingDialog(this)
        }
    }

    companion object {

        private fun showLoadingDialog(media: JsApiClientMedia, activity: Activity) {
            try {
                // The Elvis operator builds the dialog only once; it is cancelable, so the user
                // can dismiss it before the upload finishes.
                media.loadingDialog = media.loadingDialog ?: AlertDialog.Builder(activity)
                    .setView(R.layout.layout_loading_indicator).setCancelable(true).create()

                // The transparent background leaves only the R.layout.layout_loading_indicator
                // view visible.
                media.loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                media.loadingDialog?.show()
            } catch (e: Exception) {

            }
        }

        private fun dismissLoadingDialog(media: JsApiClientMedia) {
            try {
                // A no-op when the dialog was never created; exceptions from dismiss are caught
                // and ignored.
                media.loadingDialog?.dismiss()
            } catch (e: Exception) {

            }

        }

        private fun handlePickResult(
            noCrop: Boolean,
            media: JsApiClientMedia,
            cropOption: CropOptions,
            handler: CompletionHandler<JSONObject>,
            list: MutableList<Uri>
        ) {
            // Only the first picked URI is used; any further URIs in list are ignored.
            val first = list.firstOrNull()
            // An empty list replies -1. With noCrop, the single image is compressed to 2 * 1024 *
            // 1024 = 2097152. Otherwise it is cropped with cropOption.
            if (first == null) JsCallbacks.replyError(
                handler, -1, StringDecoder.decode("", "")
            )
            else if (noCrop) MediaPicker.compress(
                media.currentActivity()!!,
                listOf<Uri>(first),
                2 * 1024 * 1024
            ).subscribe(
                { compressed -> replyWithUris(handler, compressed) },
                { _ ->
                    JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
                }) else MediaPicker.crop(
                media.currentActivity()!!,
                first,
                cropOption
            ).subscribe(
                { cropped -> replyWithCroppedUri(handler, cropped) },
                { _ ->
                    JsCallbacks.replyError(handler, -1, StringDecoder.decode("", ""))
                })
        }

        /**
         * The reply has the same shape as replyWithPickedUris: one array of URI strings under a
         * single key.
         */
        private fun replyWithUris(handler: CompletionHandler<JSONObject>, compressed: MutableList<Uri>) {
            if (compressed.isEmpty()) JsCallbacks.replyError(
                handler, -1, StringDecoder.decode("", "")
            )
            else JSONObject().also { rep ->
                rep.put(
                    StringDecoder.decode("", ""), JSONArray(compressed.map { it.toString() })
                ); JsCallbacks.respond(handler, 0, "", rep)
            }
        }

        private fun replyWithCroppedUri(handler: CompletionHandler<JSONObject>, cropped: Uri) {
            // JSONObject.wrap turns the one-element list into a JSONArray, so a cropped result has
            // the same array shape as the compressed one.
            JSONObject().also { rep ->
                rep.put(
                    StringDecoder.decode("", ""), JSONObject.wrap(listOf(cropped.toString()))
                ); JsCallbacks.respond(handler, 0, "", rep)
            }
        }

        @JvmField
        val FIRST_KEY: String = StringDecoder.decode("", "")

        @JvmField
        val SECOND_KEY: String = StringDecoder.decode("", "")
    }
}
