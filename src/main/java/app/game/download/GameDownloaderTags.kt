/*
 * Declares a private log tag visible only within this file.
 */
package app.game.download

private const val TAG = "GameDownloader"
