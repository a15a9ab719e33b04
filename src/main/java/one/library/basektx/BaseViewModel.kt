/*
 * Turns each IViewModelAction call into a numbered BaseActionEvent on actionLiveData, which
 * BaseFragment observes and acts on. It also disposes the shared Rx subscriptions when cleared.
 */
package one.library.basektx

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

// Action codes: 1 show loading, 2 dismiss loading, 3 show toast, 4 finish, 5 finish with result OK
open class BaseViewModel : ViewModel(), IViewModelAction {
    var lifecycleOwner: LifecycleOwner? = null
    /**
     * Written with value, so these methods must run on the main thread. Only the latest event is
     * held, and an observer that starts later still receives it.
     */
    internal var actionLiveData = MutableLiveData<BaseActionEvent>()
    var compositeDisposable = CompositeDisposable()

    override fun dismissLoading() {
        actionLiveData.value = BaseActionEvent(2)
    }

    override fun finish() {
        actionLiveData.value = BaseActionEvent(4)
    }

    override fun finishWithResultOK() {
        actionLiveData.value = BaseActionEvent(5)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    override fun showToast(message: String?) {
        actionLiveData.value = BaseActionEvent(3).apply {
            this.message = message
        }
    }

    override fun startLoading() {
        // Same as startLoading(null, true): no message, and the user can cancel.
        startLoading(null)
    }

    override fun startLoading(message: String?) {
        actionLiveData.value = BaseActionEvent(1).apply {
            this.message = message
            this.cancelable = true
        }
    }

    override fun startLoading(message: String?, cancelable: Boolean) {
        actionLiveData.value = BaseActionEvent(1).apply {
            this.message = message
            this.cancelable = cancelable
        }
    }
}
