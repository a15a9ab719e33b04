/*
 * Generic answer envelope; each implementation decides which code counts as success.
 */
package one.library.network.resolver

/**
 * The envelope of an API answer: code, message and data; isSuccess tells whether data is the answer.
 */
interface AbsBaseResp<T> {
    var message: String?
    var data: T?
    var code: Int

    fun isSuccess(): Boolean
}
