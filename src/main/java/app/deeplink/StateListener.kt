/*
 * Callback that DeepLinkRouter.dispatchRefresh invokes with the router while it is dirty.
 */
package app.deeplink

interface StateListener {

    fun onResult(resolver: DeepLinkRouter)
}
