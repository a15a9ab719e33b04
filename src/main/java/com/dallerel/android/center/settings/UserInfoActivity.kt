/*
 * Hosts a UserProfileFragment in the user_info_container view and provides a static start helper
 * to open it.
 */
package com.dallerel.android.center.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.games.main.center.R
import app.settings.fragment.UserProfileFragment
import app.util.LanguageUtils

class UserInfoActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.LayoutRes2.activity_user_info)
        val fragment = UserProfileFragment.newInstance("")
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost that the transaction may be lost if state is later restored.
        supportFragmentManager.beginTransaction()
            .replace(R.IdRes.user_info_container, fragment)
            .commitAllowingStateLoss()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, UserInfoActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
            // Activity caller keeps the new screen in its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
