/*
 * Click listener that ignores every click.
 */
package app.settings.fragment

import android.view.View

internal object NoOpAvatarClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
