/*
 * Delivers one asynchronous result, where null stands for failure in the AccountApi calls.
 */
package app.config2

interface ResultCallback<T> {
    fun onResult(data: T?)
}
