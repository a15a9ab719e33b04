/*
 * Shows the user's profile. The avatar, nickname and user id are read from the GameCoreModule
 * service config. The nickname row opens NicknameFragment, the avatar and UID rows take no-op
 * listeners, and logout goes through a confirmation dialog before calling LoginNavigator. Its
 * success callback finishes the host activity. initViews, run from onViewCreated, must assign the
 * lateinit views before onResume calls refreshNickName, and the fragment lifecycle keeps that
 * order.
 */
package app.settings.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.auth.LoginNavigator
import app.config2.LoginConfig
import app.coreutils.network.NetworkUtils2
import app.sdk.GameCoreModule
import app.settings.R
import app.bralanex.ToastUtil2
import app.user.ImageLoader
import app.dradetro.dialog.CustomAlertDialog
import com.dallerel.android.center.settings.view.TPSettingsEntryItemView
import com.xl.basic.xlui.widget.NavigationTitleBar

class UserProfileFragment : NavFragment() {

    companion object {
        @JvmStatic
        fun newInstance(from: String): UserProfileFragment = UserProfileFragment()

    }

    /**
     * Both views are assigned in initViews. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUserNickNameTXView: TPSettingsEntryItemView
    private lateinit var mUserAvatarImage: ImageView

    private fun initViews(view: View) {
        val navigationTitlebar = view.findViewById<NavigationTitleBar>(R.id.navigation_titlebar)
        navigationTitlebar?.run {
            setTitle(R.string.side_menu_user_profile)
            setOnBackClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popBackOrExit()
                }
            })
        }
        // Assigned before loadAvatar below, which draws into it.
        mUserAvatarImage = view.findViewById<ImageView>(R.id.avatar)!!
        //隐藏头像点击功能
        view.findViewById<View>(R.id.user_avatar_btn_layout)!!.setOnClickListener(NoOpAvatarClickListener)
        mUserNickNameTXView = view.findViewById<TPSettingsEntryItemView>(R.id.user_info_nick_name)!!
        // When getService() returns null, config is null, so loadAvatar and setDesc both receive
        // null.
        val config = GameCoreModule.getInstance().getService()?.config
        loadAvatar(config?.avatar)
        mUserNickNameTXView.setDesc(config?.nickname)
        mUserNickNameTXView.setDescTextVisibility(View.VISIBLE)
        mUserNickNameTXView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (activity != null) {
                    openAccount()
                }
            }
        })
        val uidItem =
            view.findViewById<TPSettingsEntryItemView>(R.id.uid)!!
        // String concatenation turns a missing userId into the text "null" rather than an empty
        // description.
        uidItem.setDesc("" + GameCoreModule.getInstance().getService()?.config?.userId)
        uidItem.setDescTextVisibility(View.VISIBLE)
        uidItem.setViewArrowVisible(View.GONE)
        //UID不支持复制功能
        uidItem.setOnClickListener(NoOpViewClickListener)

        val logoutBtnLayout = view.findViewById<View>(R.id.logout_btn_layout)!!
        logoutBtnLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showLogoutDialog()
            }
        })

        // Only visibility changes. The click listener set above stays attached.
        if (LoginConfig.isLogoutDisabled()) {
            logoutBtnLayout.visibility = View.GONE
        }

    }

    private fun logout() {
        // The offline check runs only while attached. With a null activity, the check is skipped
        // and loginWithCallback receives null.
        if (activity != null && !NetworkUtils2.isNetworkAvailable(activity)) {
            ToastUtil2.showDefault(activity)
            return
        }

        // The first Runnable finishes the host activity. NoOpLogoutRunnable is passed in the
        // second callback slot and does nothing.
        LoginNavigator.loginWithCallback(
            activity,
            "side_menu_logout", Runnable {
                finishActivity2()
            }, NoOpLogoutRunnable,
            true
        )
    }

    private fun finishActivity2() {
        activity?.finish()
    }

    /**
     * Re-reads the config each time it runs. Because onResume calls it, changes made while another
     * screen was in front appear when the fragment resumes.
     */
    private fun refreshNickName() {
        val config = GameCoreModule.getInstance().getService()?.config
        loadAvatar(config?.avatar)
        mUserNickNameTXView.setDesc(config?.nickname)
    }

    private fun showLogoutDialog() {
        // Returning when detached guarantees that context!! below does not throw.
        if (context == null) {
            return
        }
        val alertDialog = CustomAlertDialog(context!!)
        alertDialog.setTitle(R.string.side_menu_logout_dialog_title)
        // Only a positive listener is set, so logout runs only on confirmation. Any other
        // dismissal does nothing.
        alertDialog.setPositiveClickListener(object : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                logout()
            }
        })
        alertDialog.show()
    }

    private fun loadAvatar(imgUrl: String?) {
        ImageLoader.load(activity, imgUrl, R.drawable.user_account_default_head, mUserAvatarImage)
    }

    private fun openAccount() {
        // Replaces this screen with a nickname editor created with an empty argument.
        replaceWith(NicknameFragment.newInstance(""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    /**
     * Runs after onViewCreated, so mUserNickNameTXView and mUserAvatarImage are already assigned.
     */
    override fun onResume() {
        super.onResume()
        refreshNickName()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

}
