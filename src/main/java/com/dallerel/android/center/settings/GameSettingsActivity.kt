/*
 * Hosts SettingsFragment in a bare activity whose base context is first passed through
 * LanguageUtils, so resources resolve with whatever locale that helper applies.
 */
package com.dallerel.android.center.settings

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.game.base.center.R
import app.settings.fragment.SettingsFragment
import app.util.LanguageUtils

class GameSettingsActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context?) {
        // newBase!! throws if the framework passes null.
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase!!))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_settings)

        val fragment = SettingsFragment.newInstance("")

        // replace removes any fragment already in fragment_container. commitAllowingStateLoss
        // commits even after the state is saved, at the cost that the transaction may be lost on
        // restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }
}
