/*
 * Result wrapper pairing a Status with optional data and a message; error results always carry a
 * message.
 */
package br.cdn.tv.br.stbnative.utils

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)

        fun <T> error(msg: String, data: T?) = Resource(Status.ERROR, data, msg)
    }
}
