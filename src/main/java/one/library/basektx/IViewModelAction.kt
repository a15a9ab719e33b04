/*
 * Lists the screen commands a view model can issue: loading dialog, toast and finishing.
 */
package one.library.basektx

interface IViewModelAction {
    fun dismissLoading()

    fun finish()

    fun finishWithResultOK()

    fun showToast(message: String?)

    fun startLoading()

    fun startLoading(message: String?)

    fun startLoading(message: String?, cancelable: Boolean)
}
