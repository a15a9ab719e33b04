/*
 * Adds two optional fields to an action: message starts null and cancelable false until the poster
 * sets them.
 */
package one.library.basektx

/**
 * An action posted by BaseViewModel to its screen: 1 show loading, 2 dismiss loading, 3 toast, 4 finish,
 * 5 finish with RESULT_OK.
 */
class BaseActionEvent(action: Int) : BaseEvent(action) {
    var message: String? = null
    var cancelable: Boolean = false
}
