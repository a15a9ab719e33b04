/*
 * A bottom-navigation tab view that inflates its own layout and switches between two visual
 * states: a normal layer and a separate selected icon, with one visible and the other at alpha 0.
 * showSelected and showNormal either set the end state at once or run a two-phase animation that
 * shrinks and fades one layer before growing and fading in the other, keeping the view disabled
 * until it ends. setNavInfo fills the title and both icons from a HomePageInfo, using images
 * cached by BottomTabFileManager and falling back to bundled drawables chosen by navId. Every
 * constructor calls initViews, so the lateinit views are set before any other method can touch
 * them.
 */
package app.bottomtab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.product.impl.ChannelConfig

import com.dallerel.android.R

class BottomNavItemView : FrameLayout {
    /**
     * Length in milliseconds of each phase; an animated switch runs two phases one after the
     * other, so it takes 300 ms in all.
     */
    private val animDuration = 150L

    private lateinit var selectedIcon: ImageView
    private lateinit var titleText: TextView
    private lateinit var normalIcon: ImageView
    private lateinit var normalLayout: View

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    /**
     * Inflates with this FrameLayout as the root, so the four views are looked up among its own
     * children; if any id is missing, the !! throws while the view is being constructed.
     */
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_game_center_bottom_nav_item_view, this)

        selectedIcon = findViewById<ImageView>(R.id.iv_selected_nav)!!
        titleText = findViewById<TextView>(R.id.tv_nav_title)!!
        normalIcon = findViewById<ImageView>(R.id.iv_normal_nav)!!
        normalLayout = findViewById<View>(R.id.layout_normal_nav)!!

        // default state: normal
        selectedIcon.alpha = 0f
        // Only alpha is set here; both layers keep the default scale of 1.
        normalLayout.alpha = 1f
    }

    /**
     * The path without animation sets the end state directly and leaves normalLayout's scale
     * untouched; showNormal without animation restores that scale.
     */
    fun showSelected(isWithAnim: Boolean = true) {
        if (!isWithAnim) {
            normalLayout.alpha = 0f
            selectedIcon.alpha = 1f
            selectedIcon.scaleX = 1f
            selectedIcon.scaleY = 1f
            return
        }

        // create scale and alpha animations
        val scaleXAnimator = ObjectAnimator.ofFloat(normalLayout, "scaleX", 1f, 0f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(normalLayout, "scaleY", 1f, 0f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }
        val alphaAnimator = ObjectAnimator.ofFloat(normalLayout, "alpha", 1f, 0f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }

        val selectedScaleXAnimator = ObjectAnimator.ofFloat(selectedIcon, "scaleX", 0f, 1f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }
        val selectedScaleYAnimator = ObjectAnimator.ofFloat(selectedIcon, "scaleY", 0f, 1f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }
        val selectedAlphaAnimator = ObjectAnimator.ofFloat(selectedIcon, "alpha", 0f, 1f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }

        val selectedAnimatorSet = AnimatorSet().apply {
            playTogether(selectedScaleXAnimator, selectedScaleYAnimator, selectedAlphaAnimator)
        }

        // hide the normal layout first, then show the selected icon
        val animatorSet = AnimatorSet().apply {
            // before() chains the phases: the three normal-layer animators run together for 150
            // ms, and the selected set starts only when they finish. Around t = 150 ms both layers
            // are at alpha 0, and the selected icon reaches full size and alpha at t = 300 ms.
            play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator).before(selectedAnimatorSet)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Sets the enclosing view's isEnabled, because the listener object has no such
                    // property. onAnimationEnd also fires after a cancel, so the view is
                    // re-enabled either way.
                    isEnabled = true
                }
            })
        }

        // Disabled before start so the view stays disabled for the whole 300 ms switch.
        isEnabled = false
        animatorSet.start()
    }

    /**
     * Mirrors showSelected. The path without animation resets normalLayout's scale to 1, because
     * the animated showSelected leaves it at 0; selectedIcon's scale is left as it is.
     */
    fun showNormal(isWithAnim: Boolean = true) {
        if (!isWithAnim) {
            normalLayout.alpha = 1f
            normalLayout.scaleX = 1f
            normalLayout.scaleY = 1f
            selectedIcon.alpha = 0f
            return
        }

        // create reverse scale and alpha animations (from 0 to 1)
        val scaleXAnimator = ObjectAnimator.ofFloat(normalLayout, "scaleX", 0f, 1f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(normalLayout, "scaleY", 0f, 1f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }
        val alphaAnimator = ObjectAnimator.ofFloat(normalLayout, "alpha", 0f, 1f).apply {
            duration = animDuration
            interpolator = AccelerateInterpolator()
        }

        // create reverse scale and alpha animations (from 1 to 0)
        val selectedScaleXAnimator = ObjectAnimator.ofFloat(selectedIcon, "scaleX", 1f, 0f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }
        val selectedScaleYAnimator = ObjectAnimator.ofFloat(selectedIcon, "scaleY", 1f, 0f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }
        val selectedAlphaAnimator = ObjectAnimator.ofFloat(selectedIcon, "alpha", 1f, 0f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
        }

        // combine hide animations
        val hideAnimatorSet = AnimatorSet().apply {
            playTogether(selectedScaleXAnimator, selectedScaleYAnimator, selectedAlphaAnimator)
        }

        // combine show animations after the hide animations + final listener
        val animatorSet = AnimatorSet().apply {
            // after() makes the selected icon shrink and fade first, then the normal layer grows
            // back. The interpolators are kept from showSelected: the normal layer still
            // accelerates and the selected icon still decelerates.
            play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator).after(hideAnimatorSet)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    isEnabled = true
                }
            })
        }

        isEnabled = false
        animatorSet.start()
    }

    /**
     * The title depends on ChannelConfig's packageId. Each icon is resolved on its own: a cached
     * bitmap is used if loadBitmap returns one, which it does not for an empty URL, a file not yet
     * downloaded or a file BitmapFactory cannot decode. Otherwise the drawable for navId is used,
     * so one icon can be remote while the other is bundled.
     */
    fun setNavInfo(homePageInfo: HomePageInfo) {
        val imgManager = BottomTabFileManager
        val infoManager = ChannelConfig.getInstance()
        
        titleText.text = homePageInfo.getTitle(infoManager.packageId)

        // if icon file not exists, set default icons
        val normalImg = imgManager.loadBitmap(homePageInfo.getNormalIconUrl())
        if (normalImg != null) {
            normalIcon.setImageBitmap(normalImg)
        } else {
            normalIcon.setImageResource(getNormalIconRes(homePageInfo.navId))
        }

        val selectedImg = imgManager.loadBitmap(homePageInfo.getSelectedIconUrl())
        if (selectedImg != null) {
            selectedIcon.setImageBitmap(selectedImg)
        } else {
            selectedIcon.setImageResource(getSelectedIconRes(homePageInfo.navId))
        }
    }

    /**
     * Any navId not listed, including an empty one, falls back to the home drawable.
     */
    private fun getNormalIconRes(navId: String): Int {
        return when (navId) {
            "home" -> R.drawable.game_center_tab_home
            "invite" -> R.drawable.game_center_tab_invite
            "rummy" -> R.drawable.game_center_tab_rummy
            "teenpatti" -> R.drawable.game_center_tab_tp
            else -> R.drawable.game_center_tab_home
        }
    }

    /**
     * Uses the same ids and the same home fallback as getNormalIconRes, so each tab gets a
     * matching normal and selected pair.
     */
    private fun getSelectedIconRes(navId: String): Int {
        return when (navId) {
            "home" -> R.drawable.game_center_tab_home_selected
            "invite" -> R.drawable.game_center_tab_invite_selected
            "rummy" -> R.drawable.game_center_tab_rummy_selected
            "teenpatti" -> R.drawable.game_center_tab_tp_selected
            else -> R.drawable.game_center_tab_home_selected
        }
    }
}
