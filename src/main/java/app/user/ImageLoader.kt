package app.user

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class ImageLoader() {
    companion object {
        /**
         * A null context or a null or empty URL returns early, leaving the view untouched and the
         * placeholder unset.
         */
        fun load(context: Context?, imgUrl: String?, placeholder: Int, imageView: ImageView) {
            if (context == null) return
            if (imgUrl.isNullOrEmpty()) return

            // The circle crop is applied to the decoded bitmap on top of the placeholder.
            Glide.with(context).load(imgUrl).placeholder(placeholder)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(imageView)
        }
    }
}
