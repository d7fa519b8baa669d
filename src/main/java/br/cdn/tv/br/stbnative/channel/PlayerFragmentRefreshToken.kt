/*
 * Waits delayTime, refreshes the session through AuthService using rtoken, and on success stores
 * the new token, economic flag and expiry; in every case it hands the next interval to
 * refreshToken.
 */
package br.cdn.tv.br.stbnative.channel

import android.util.Log
import br.cdn.tv.br.stbnative.auth.AuthService
import br.cdn.tv.br.stbnative.utils.Status
import kotlinx.coroutines.delay

suspend fun PlayerFragment.renewTokenAfter(delayTime: Long) {
    delay(delayTime)
    val authService = AuthService(requireContext())
    val renewResponse = authService.refreshToken(rtoken!!)
    when (renewResponse.status) {
        Status.SUCCESS -> {
            val lifetime = renewResponse.data?.lifetime?.times(1000)
            token = renewResponse.data?.token
            economicMode = renewResponse.data?.economic!!
            expire = now().time + lifetime!!
            // The next renewal comes after a tenth of the lifetime: a lifetime of 3600 gives
            // 3600000 ms, so the next renewal is 360000 ms away.
            tokenRenewTime = (expire - now().time) / 10
            refreshToken(tokenRenewTime)
            Log.i("PlayerFragment", "USER AGENT 1.2.15")
        }
        else -> {
            Log.i("PlayerFragment", "Não conseguiu renovar o token ${renewResponse.message}")
            // On failure it retries with the previous interval unchanged.
            refreshToken(tokenRenewTime)
        }
    }
}
