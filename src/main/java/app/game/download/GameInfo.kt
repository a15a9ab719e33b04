/*
 * Plain mutable holder: the archive name starts empty and the version zero until a caller sets
 * them.
 */
package app.game.download

/**
 * The archive a game page asks for and the version it needs, as sent with the upgrade request.
 */
class GameInfo {
    var archiveName: String = ""
    var version: Int = 0

    override fun toString(): String {
        return "GameInfo{archiveName='$archiveName', version=$version}"
    }
}
