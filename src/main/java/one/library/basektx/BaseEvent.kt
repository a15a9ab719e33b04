/*
 * Event carrying a nullable integer action code, zero by default.
 */
package one.library.basektx

open class BaseEvent{
    var action: Int? = 0

    constructor()
    constructor(action: Int) {
        this.action = action
    }
}
