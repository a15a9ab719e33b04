/*
 * Gives fragments a view model and a link to the host BaseActivity, which onAttach stores.
 * onCreate builds the view model, by default from the subclass's type argument, and observes its
 * action events, turning each into a call on that activity. A view model can therefore show
 * loading, show toasts or finish the screen without holding a view. onActivityCreated then calls
 * setUp, after the layout from getLayoutId is inflated.
 */
package one.library.basektx

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<V : BaseViewModel> : Fragment() {

    companion object {
        /**
         * Shared by every subclass; when true, each lifecycle callback logs under the concrete
         * class name.
         */
        var ENABLE_BASE_FRAGMENT_DEBUG = false
    }

    /**
     * Set only when the host is a BaseActivity. Otherwise it stays null and every call made
     * through it is skipped. It is separate from getActivity().
     */
    private var activity: BaseActivity<*>? = null
    lateinit var viewModel: V

    //region: abstract methods
    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun setUp()
    //endregion

    open fun onBackPressed() = false

    //region: private methods
    private fun createViewModelFromParameterizedType(): V {
        // Reads the direct superclass, so SomeFragment : BaseFragment<LoginViewModel> yields
        // LoginViewModel. A class extending such a subclass without its own type arguments gets no
        // ParameterizedType and falls back to BaseViewModel.
        return createViewModel(this,
                (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.let {
                    it[it.lastIndex] as Class<V>
                } ?: BaseViewModel::class.java as Class<V>)
    }

    private fun initViewModelEvent() {
        if (viewModel is BaseViewModel) {
            viewModel.lifecycleOwner = this
            // Because the fragment is the owner, events arrive only while it is started, and the
            // observer is dropped when the fragment is destroyed. Codes other than 1 to 5 do
            // nothing.
            viewModel.actionLiveData.observe(this, Observer<BaseActionEvent> {
                when (it.action) {
                    1 -> activity?.showLoading(it.message, it.cancelable)
                    2 -> activity?.dismissLoading()
                    3 -> activity?.showToast(it.message)
                    4 -> activity?.finishThis()
                    5 -> activity?.finishWithResultOK()
                }
            })
        }
    }
    //endregion

    //region: open methods
    open fun createViewModel(): V {
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "createViewModel...")
        }
        return createViewModelFromParameterizedType()
    }
    //endregion

    fun getBaseActivity() = activity

    fun hideKeyboard() {
        if (isSafe()) {
            activity?.hideKeyboard()
        }
    }

    fun isSafe(): Boolean {
        // Needs both the framework activity and the stored BaseActivity, so a fragment in any
        // other activity is never safe.
        return (!this.isRemoving && getActivity() != null && !this.isDetached && this.isAdded
                && this.view != null && this.activity != null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onActivityCreated...")
        }
        // By now onCreate has built viewModel and onCreateView has inflated the layout, so setUp
        // can use both.
        setUp()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onAttach...")
        }
        if (context is BaseActivity<*>) {
            this.activity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onCreate...")
        }
        viewModel = createViewModel()
        if (viewModel == null) {
            viewModel = createViewModelFromParameterizedType()
        }
        initViewModelEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onCreateView...")
        }
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onDestroy...")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onDestroyView...")
        }
    }

    override fun onPause() {
        super.onPause()
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onPause...")
        }
    }

    override fun onResume() {
        super.onResume()
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onResume...")
        }
    }

    override fun onStop() {
        super.onStop()
        if (ENABLE_BASE_FRAGMENT_DEBUG) {
            Log.d(javaClass.name, "onStop...")
        }
    }

    fun setActivity(activity: BaseActivity<*>?) {
        this.activity = activity
    }

    fun setDisplayHomeAsUpEnabled(enabled: Boolean) {
        // Does nothing without a BaseActivity or a support action bar.
        activity?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(enabled)
            setDisplayShowHomeEnabled(enabled)
        }
    }

    //region: utilities
    fun showKeyboard(view: View) {
        if (isSafe()) {
            activity?.showKeyboard(view)
        }
    }

    /**
     * The provider is scoped to the given fragment, so it returns the same instance across
     * configuration changes until the fragment is finally destroyed.
     */
    fun <T : ViewModel> createViewModel(fragment: Fragment, cls: Class<T>): T = ViewModelProviders.of(fragment).get(cls)
    //endregion
}
