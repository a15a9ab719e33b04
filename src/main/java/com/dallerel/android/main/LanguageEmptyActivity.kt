/*
 * Relays to whichever activity ActivityRouter currently names, then finishes itself so it does not
 * stay on the back stack; start launches it from any context.
 */
package com.dallerel.android.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.activity.ActivityRouter

class LanguageEmptyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The target is looked up on every creation, not fixed when start is called.
        val targetActivity: Class<*> = ActivityRouter.getTargetActivity()
        val intent = Intent(this, targetActivity)
        startActivity(intent)
        finish()
    }

    companion object {

        fun start(context: Context) {
            val intent: Intent?
            intent = Intent(context, LanguageEmptyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
