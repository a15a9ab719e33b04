/*
 * A layout that inflates view_login_coin into itself and shows a coin amount in its coin_number
 * text. All three constructors run initViews, so the text view is ready before setCoinNumber is
 * called.
 */
package com.dallerel.android.core.account.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import sdk.game.core.base.Res

class LoginCoinView : ConstraintLayout {
    private var coinTextView: TextView? = null;

    constructor(context: Context) : super(context, null) {
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0){
        initViews()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr){
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(Res.layout.view_login_coin, this);
        coinTextView = view.findViewById<TextView>(Res.id.coin_number);
    }

    fun setCoinNumber(coinNum: Int?) {
        // Example: setCoinNumber(50) displays "+50Rs".
        coinTextView?.text = "+${coinNum}Rs";
    }
}
