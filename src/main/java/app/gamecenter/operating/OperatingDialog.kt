/*
 * Shows a promotional dialog with a poster image and a close button, both wired from an
 * OperatingConfig when the dialog is constructed. Tapping the poster dismisses the dialog, opens
 * the configured link and records a "banner" click. Tapping close records a "close" click. Glide
 * loads the poster at full size, and PosterRatioListener then resizes the view to match the
 * image's aspect ratio.
 */
package app.gamecenter.operating

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.engine.GlideException
import com.dallerel.android.R
import com.xl.basic.xlui.widget.AspectRatioImageView
import app.config.BannerEventTracker
import app.config.OperatingConfig
import app.navigation.LinkOpener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class OperatingDialog(
    context: Context,
    operatingConfig: OperatingConfig,
    themeResId:Int = R.style.TransparentDialog
) : Dialog(context, themeResId) {

    init {
        // Views are bound during construction, so the content view and click handlers exist before
        // the caller shows the dialog.
        bindViews(context, operatingConfig)
    }

    private fun bindViews(context: Context, operatingConfig: OperatingConfig) {
        val jumpUrl = operatingConfig.jumpUrl
        val landingType = operatingConfig.landingType
        val imageUrl = operatingConfig.imageUrl

        setContentView(R.layout.tp_dialog_home_operating)

        // The !! makes construction throw if the layout lacks this view.
        val ivClose = findViewById<View>(R.id.iv_close)!!
        ivClose.setOnClickListener {
            dismiss()
            BannerEventTracker.trackBannerPopupClick("close", operatingConfig)
        }

        val ivPoster = findViewById<AspectRatioImageView>(R.id.poster)!!
        // Starting ratio that holds the poster's space until the image arrives and
        // PosterRatioListener replaces it.
        ivPoster.setRatio(0.8484849f)
        ivPoster.setOnClickListener {
            // Both handlers dismiss the dialog first, then act and track the click.
            dismiss()
            LinkOpener.openLinkWithRef(context, jumpUrl, landingType, "")
            BannerEventTracker.trackBannerPopupClick("banner", operatingConfig)
        }

        Glide.with(getContext())
            .load(imageUrl)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .listener(PosterRatioListener(ivPoster))
            .into(ivPoster)
    }

    class PosterRatioListener(val view: AspectRatioImageView) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide go on with its normal failure handling, and the view
            // keeps its starting ratio.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (resource != null) {
                // Width over height of the loaded drawable, so a 600 by 800 image gives 0.75.
                // Returning false then lets Glide put the image into the view as usual.
                view.setRatio(resource.minimumWidth.toFloat() / resource.minimumHeight)
            }
            return false
        }
    }
}
