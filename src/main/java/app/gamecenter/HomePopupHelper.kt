/*
 * Fetches two operating configs by position key and turns each into home-screen UI: a clickable
 * pendant image for gif_pendant and a dialog for home_popups. Each call builds a new
 * PosGridLoader. On success the activity is checked first, null data shows nothing, and show and
 * click events go to BannerEventTracker.
 */
package app.gamecenter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import app.config.BannerEventTracker
import app.config.OperatingConfig
import app.config.PosGridLoader
import app.gamecenter.operating.OperatingDialog
import app.log.Logger2
import app.navigation.LinkOpener
import app.network2.RequestHelper
import app.sysutil.ActivityUtils
import com.bumptech.glide.Glide
import com.dallerel.android.R

object HomePopupHelper {

    fun showPendant(activity: Activity) {
        PosGridLoader().load("gif_pendant", object : RequestHelper.ResultCallback<OperatingConfig> {
            override fun onSuccess(data: OperatingConfig?) {
                if (ActivityUtils.isActivityInvalid(activity)) return
                if (data != null) {
                    // The activity's layout must contain R.id.home_pendant, or the !! throws; the
                    // view is made visible only once a config arrives.
                    val pendantView = activity.findViewById<ImageView>(R.id.home_pendant)!!
                    pendantView.visibility = View.VISIBLE
                    pendantView.setOnClickListener {
                        // Opens jumpUrl using the config's landingType.
                        LinkOpener.openLinkWithRef(
                            activity,
                            data.jumpUrl,
                            data.landingType,
                            ""
                        )
                        BannerEventTracker.trackPendantClick(data)
                    }
                    Glide.with(activity).load(data.imageUrl).into(pendantView)
                    BannerEventTracker.trackPendantShow(data)
                }
            }

            // A failed load leaves the pendant as it was and logs nothing.
            override fun onFail(error: String?) {}
        })
    }

    fun showHomePopups(activity: Activity) {
        PosGridLoader().load(
            "home_popups",
            object : RequestHelper.ResultCallback<OperatingConfig> {
                override fun onSuccess(data: OperatingConfig?) {
                    // Skips the dialog and its tracking when the activity is reported invalid.
                    if (ActivityUtils.isActivityInvalid(activity)) return
                    if (data != null) {
                        OperatingDialog(activity, data).show()
                        BannerEventTracker.trackBannerPopupShow(data)
                    }
                }

                override fun onFail(error: String?) {
                    Logger2.debug("GameCenterOperatingHelper", "error--$error")
                }
            }
        )
    }
}
