/*
 * Holds a token renewal reply: new token, its lifetime and economic flag, all nullable.
 */
package br.cdn.tv.br.stbnative.auth.renew

data class AuthRenewResponseDTO(val token: String?, val lifetime: Long?, val economic: Boolean?)
