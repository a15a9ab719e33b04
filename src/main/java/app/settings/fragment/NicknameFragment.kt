/*
 * Edits the user's nickname. The input is prefilled from the core service config, and the submit
 * button is disabled while the trimmed text is blank. A tap checks the network before sending the
 * update. The request callback switches to the UI thread, then shows a toast on failure, or stores
 * the returned user info and navigates back on success. Views are found in initViews, which
 * onViewCreated calls after the layout is inflated.
 */
package app.settings.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.sdk.GameCoreModule
import app.user.UserInfoApi
import app.settings.res.IdRes
import app.settings.res.LayoutRes2
import app.settings.res.StringRes2
import app.coreutils.network.NetworkUtils2
import app.network2.RequestHelper.ApiError2
import app.network2.RequestHelper.ErrorAwareCallback
import app.bralanex.ToastUtil2
import com.dallerel.android.center.settings.view.ClearEditText
import com.xl.basic.xlui.widget.NavigationTitleBar
import org.json.JSONObject

/**
 * 昵称编辑页面。
 * 负责展示昵称输入框、提交修改请求并在成功后回退上一页。
 */
class NicknameFragment : NavFragment() {

    /**
     * Assigned in initViews after the text watcher is attached, so it is null until then and the
     * watcher's safe calls skip it.
     */
    private var submitView: TextView? = null
    private var nicknameInput: ClearEditText? = null

    companion object FACTORY {
        @JvmStatic
        fun newInstance(from: String): NicknameFragment {
            return NicknameFragment()
        }
    }

    /**
     * 发送修改昵称请求。
     */
    private fun sendNickname(nickName: String) {
        // The loading view lives in the activity layout, not in this fragment's view; hideLoading
        // is called only on the error path here.
        showLoading()
        UserInfoApi
            .updateUserInfo("", nickName, object : ErrorAwareCallback<JSONObject?> {
                override fun onError(errorInfo: ApiError2?) {
                    // UI work is posted to the main thread through the activity; with no activity
                    // attached the result is dropped.
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            hideLoading()
                            ToastUtil2.showShortRes(activity, StringRes2.nicknameUpdateFailed)
                        }
                    })
                }

                override fun onSuccess(result: JSONObject?) {
                    activity?.runOnUiThread(object : Runnable {
                        override fun run() {
                            // 更新成功后保存返回的用户信息
                            GameCoreModule.getInstance().getService()?.loginManager?.saveUserInfo(result)
                            popBackOrExit()
                        }
                    })
                }
            })
    }

    private fun hideLoading() {
        activity?.findViewById<View>(IdRes.loadingView)?.visibility = View.GONE
    }

    private fun showLoading() {
        activity?.findViewById<View>(IdRes.loadingView)?.visibility = View.VISIBLE
    }

    private fun initViews(view: View) {
        view.findViewById<NavigationTitleBar>(IdRes.titleBar)?.apply {
            setTitle(StringRes2.nicknameTitle)
            setOnBackClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popBackOrExit()
                }
            })
        }

        nicknameInput = view.findViewById<ClearEditText>(IdRes.nicknameInput)
        val config = GameCoreModule.getInstance().getService()?.config
        // The text is set before the watcher is added, so prefilling does not change the submit
        // button state.
        nicknameInput?.setText(config?.nickname)
        nicknameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as not empty; whitespace-only text such as three spaces
                // trims to empty, leaving the button pressed-looking and not clickable.
                val empty = s != null && s.trim().isEmpty()
                submitView?.apply {
                    isPressed = empty
                    isClickable = !empty
                }
            }

        })

        // 提交按钮：有网络时提交输入的昵称。
        submitView = view.findViewById<TextView>(IdRes.submitButton)?.apply {
            setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Offline taps only show the default toast and send nothing.
                        if(!NetworkUtils2.isNetworkAvailable(activity)) {
                            ToastUtil2.showDefault(activity)
                        } else {
                            // The text is sent as typed, without trimming.
                            sendNickname(
                                nicknameInput?.text.toString()
                            )
                        }
                    }
                }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes2.fragmentNickname, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
}
