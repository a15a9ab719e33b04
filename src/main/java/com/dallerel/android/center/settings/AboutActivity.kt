/*
 * Shows the About screen: a title bar with back navigation, the app name with the game core
 * version, and links to the user agreement and privacy policy. Double-tapping the logo opens a
 * hidden diagnostics dialog. onCreate inflates the layout before initViews wires the views,
 * because every lookup needs the content view. The dialog gathers device, build and account fields
 * into AppBasicInfo, lists them sorted by key, and can copy that text to the clipboard.
 */
package com.dallerel.android.center.settings

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.basic.android.common.format.MemoryFormatter
import app.sysutil.DeviceInfo
import app.game.base.center.R
import app.sdk.GameCoreModule
import app.device.DeviceIdSolution
import app.navigation.LinkOpener
import app.navigation.OpenMode
import app.config2.WebUrls
import app.game.base.info.AppBasicInfo
import com.xl.basic.xlui.widget.NavigationTitleBar

class AboutActivity : AppCompatActivity() {
    private fun initViews() {
        val actionBar = findViewById<NavigationTitleBar>(R.id.title_bar)
        actionBar?.let {
            it.setTitle(R.string.about_title)
            it.setOnBackClick { finish() }
        }

        val appName = getString(R.string.app_name)
        val gameCore = GameCoreModule.getInstance()
        val gameCoreInfo = gameCore.versionInfo
        val versionName = gameCoreInfo.versionName
        // With app_name "MyApp" and versionName "1.2.0" this reads "MyApp V1.2.0".
        findViewById<TextView>(R.id.version_text)?.text = "$appName V$versionName"

        findViewById<View>(R.id.user_agreement)?.setOnClickListener {
            openUrl(WebUrls.getUserAgreementUrl())
        }

        findViewById<View>(R.id.privacy_policy)?.setOnClickListener {
            openUrl(WebUrls.getPrivacyUrl())
        }
        // The !! fails at once if the layout has no app_logo view.
        DoubleTapDetector().attach(findViewById<View>(R.id.app_logo)!!, object :
            GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                showBasicInfoDialog()
                return true
            }
        })
    }

    private fun showBasicInfoDialog() {
        val basicInfo = AppBasicInfo.build().apply {
            put("SYS-Imei", DeviceInfo.getImei(this@AboutActivity))
            put("SYS-Serial", DeviceIdSolution.getSerial())
            put("SYS-AndroidId", DeviceIdSolution.getAndroidId(this@AboutActivity))
            put("SYS-WifiMac", DeviceInfo.getMacAddress(this@AboutActivity))
            put("SYS-SdkInt", Build.VERSION.SDK_INT)
            put("SYS-Version", Build.VERSION.RELEASE)
            put("SYS-Brand", Build.BRAND)
            put("SYS-MemAvail", MemoryFormatter.format(DeviceInfo.getAvailableMemory(this@AboutActivity), 0))
            put("SYS-Mem", MemoryFormatter.format(DeviceInfo.getTotalMemory(this@AboutActivity), 0))
            put("Build-Type", "release")
            put("Build-Flavor", "stable")
        }

        val gameCore = GameCoreModule.getInstance()
        val gameAuth = gameCore.service
        // Account fields are added only when the game core exposes a service; if the service
        // exists but is disabled, only USER-uid is recorded, as 0.
        gameAuth?.let {
            if (it.isEnabled) {
                basicInfo.put("USER-name", it.config.nickname)
                basicInfo.put("USER-uid", it.config.userId)
                // Google is checked first, then isNormalUser is labelled facebook; any other user
                // is labelled guest.
                if (it.settings.isGoogleUser) {
                    basicInfo.put("USER-type", "google")
                } else if (it.settings.isNormalUser) {
                    basicInfo.put("USER-type", "facebook")
                } else {
                    basicInfo.put("USER-type", "guest")
                }
            } else {
                basicInfo.put("USER-uid", 0)
            }
        }
        val sb = StringBuilder()
        // Sorting by key orders the lines as Build-*, then SYS-*, then USER-*, because uppercase B
        // < S < U. Each line is prefixed with CRLF, so the message starts with a blank line.
        basicInfo.toMap().toSortedMap().forEach {
            sb.append("\r\n" + it.key + ": " + it.value)
        }

        val builder = AlertDialog.Builder(this@AboutActivity)
        builder.apply {
            setTitle("ApplicationInformation")
            setMessage(sb.toString())
            setPositiveButton("  OK  ", DismissListener)
            setNegativeButton(" Copy ") { di, _ ->
                di.dismiss()
                // The copied text is the same sorted string the dialog shows.
                copyToClipboard(applicationContext, sb.toString(), "teenpatti")
            }
        }
        // Failures while creating or showing the dialog are printed instead of crashing the
        // activity.
        try {
            builder.create().show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One stateless object is enough, because it only dismisses whichever dialog calls it.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }


    /**
     * Feeds every touch event of a view to a GestureDetector, so the supplied listener receives
     * double taps.
     */
    class DoubleTapDetector {

        private var gestureDetector: GestureDetector? = null

        @SuppressLint("ClickableViewAccessibility")
        fun attach(view: View, listener: GestureDetector.SimpleOnGestureListener): DoubleTapDetector {
            gestureDetector = GestureDetector(view.context, listener)
            // Returning true consumes every touch, so the view's own click and long-press handling
            // never runs.
            view.setOnTouchListener { v, event ->
                gestureDetector!!.onTouchEvent(event)
                true
            }
            return this
        }
    }


    fun copyToClipboard(context: Context, text: String?, label: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (clipboard != null) {
            // A null label becomes an empty label.
            val clip = ClipData.newPlainText(label ?: "", text)
            clipboard.setPrimaryClip(clip)
        }
    }

    fun openUrl(pageUrl: String?) {
        LinkOpener.openLinkWithParams(this, pageUrl, "", OpenMode.MODE_WEB_PAGE, "about")
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.activity_about)
        initViews()
    }


}
