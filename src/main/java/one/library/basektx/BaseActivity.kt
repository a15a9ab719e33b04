/*
 * Base activity that builds its view model from the subclass's type argument and routes the view
 * model's action events to loading dialogs, toasts and finishing. onCreate runs a fixed order:
 * register with ActivityHolder, set the layout, create the view model, subscribe to its actions,
 * then call setUp, so subclasses can use viewModel inside setUp. isSafe guards the dialog, delayed
 * keyboard and fragment back-press steps against a destroyed activity. onDestroy removes the
 * activity from ActivityHolder.
 */
package one.library.basektx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.lang.reflect.ParameterizedType
import one.library.basektx.utils.ActivityHolder
import one.library.dailog.helper.LoadingDialogHelper

/**
 * Activity基类
 */
abstract class BaseActivity<V : BaseViewModel> : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Only the most recent loading dialog is held; showLoading cancels the previous one before
     * replacing it.
     */
    private var loadingDialog: Dialog? = null

    lateinit var viewModel: V

    /**
     * Reads the last type argument of the direct generic superclass; for class X :
     * BaseActivity<MyViewModel>() that is MyViewModel. If the direct superclass is not
     * parameterized, as for a subclass of such an X, BaseViewModel is used instead.
     */
    private fun createViewModelFromParameterizedType(): V {
        val t = javaClass.genericSuperclass

        return createViewModel(
            this,
            if (t is ParameterizedType) t.actualTypeArguments[t.actualTypeArguments.size - 1] as Class<V>
            else BaseViewModel::class.java as Class<V>
        )
    }

    fun createViewModel(): V {
        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "createViewModel...")
        }

        return createViewModelFromParameterizedType()
    }

    /**
     * Defaults to an empty message and a cancelable dialog; does nothing once the activity is
     * destroyed.
     */
    fun showLoading(message: String? = "") {
        if (isSafe()) {
            dismissLoading()
            loadingDialog = LoadingDialogHelper.showLoadingDialog(this, message, true)
        }
    }

    fun showLoading(message: String?, cancelable: Boolean) {
        if (isSafe()) {
            dismissLoading()
            loadingDialog = LoadingDialogHelper.showLoadingDialog(this, message, cancelable)
        }
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener on the dialog also runs; the
     * reference stays set afterwards.
     */
    fun dismissLoading() {
        if (isSafe() && loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.cancel()
        }
    }

    /**
     * Null or empty messages show no toast.
     */
    open fun showToast(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    fun finishThis() {
        finish()
    }

    fun finishWithResultOK() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Activity 是否安全
     */
    fun isSafe(): Boolean {
        // isDestroyed exists from API 17; older releases fall back to isFinishing.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            !isDestroyed
        } else !isFinishing
    }

    override fun onBackPressed() {
        // The first visible BaseFragment attached to this activity whose onBackPressed returns
        // true consumes the event; if none does, the default back handling runs. Any exception
        // along the way is logged and the activity is finished.
        var handledBackInFragment = false

        try {
            if (isSafe()) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment != null
                        && fragment.isAdded
                        && fragment.userVisibleHint
                        && fragment is BaseFragment<*>
                        && fragment.activity != null
                        && fragment.activity == this
                    ) {
                        if (fragment.onBackPressed()) {
                            handledBackInFragment = true
                            break
                        }
                    }
                }
            }

            if (!handledBackInFragment) {
                super.onBackPressed()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("BaseActivity", "onBackPressedException")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "onCreate...")
        }

        ActivityHolder.getInstance().addActivity(this)

        // With a layout id of 0 no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }

        // Must come before initViewModelEvent and setUp, both of which read viewModel.
        viewModel = createViewModel()
        if (viewModel == null) {
            viewModel = createViewModelFromParameterizedType()
        }

        initViewModelEvent()

        setUp()
    }

    abstract fun setUp()

    override fun onDestroy() {
        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "onDestroy...")
        }

        ActivityHolder.getInstance().removeActivity(this)

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "onPause...")
        }
    }

    override fun onResume() {
        super.onResume()

        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "onResume...")
        }
    }

    override fun onStop() {
        super.onStop()

        if (ENABLE_BASE_ACTIVITY_DEBUG) {
            Log.d(javaClass.name, "onStop...")
        }
    }

    companion object {
        /**
         * Global switch for the lifecycle debug logs of every BaseActivity.
         */
        var ENABLE_BASE_ACTIVITY_DEBUG = false
    }

    /**
     * 隐藏输入法
     */
    fun hideKeyboard() {
        // The window token of the focused view is used, or that of the decor view when nothing has
        // focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager ?: return
        if (imm.isActive) {
            // Hiding with HIDE_NOT_ALWAYS only hides a keyboard not forced open explicitly.
            imm.hideSoftInputFromWindow(
                (currentFocus ?: window.decorView).windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun showKeyboard(view: View?) {
        if (view == null || view.context == null) {
            return
        }
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        if (inputMethodManager != null) {
            // Focus and the keyboard request run 300 ms later, and only if the activity has not
            // been destroyed by then.
            view.postDelayed(object : Runnable {
                override fun run() {
                    if (isSafe()) {
                        view.requestFocus()
                        inputMethodManager.showSoftInput(view, 0)
                    }
                }
            }, 300)
        }
    }

    /**
     * Returns the activity-scoped instance from ViewModelProviders, so repeated calls on the same
     * activity, including after a configuration change, give the same view model.
     */
    fun <T : ViewModel> createViewModel(activity: FragmentActivity, cls: Class<T>): T {
        return ViewModelProviders.of(activity).get(cls)
    }

    private fun initViewModelEvent() {
        if (viewModel is BaseViewModel) {
            // Observing with this activity as owner delivers actions only while it is at least
            // started and drops the observer on destroy; action codes outside the listed ones are
            // ignored.
            viewModel.lifecycleOwner = this
            viewModel.actionLiveData.observe(this, Observer {
                // 1: show loading, 2: dismiss loading, 3: toast, 4: finish, 5: finish with RESULT_OK
                when (it.action) {
                    1 -> showLoading(it.message, it.cancelable)
                    2 -> dismissLoading()
                    3 -> showToast(it.message)
                    4 -> finishThis()
                    5 -> finishWithResultOK()
                }
            })
        }
    }
}
