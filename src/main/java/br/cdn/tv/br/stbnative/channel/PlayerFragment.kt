/*
 * Takes the token, refresh token and expiry time from its arguments on creation and schedules a
 * token renewal.
 */
package br.cdn.tv.br.stbnative.channel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.launch

class PlayerFragment : Fragment() {
    var token: String? = null
    var rtoken: String? = null
    var economicMode = false
    var expire = 0L
    var tokenRenewTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        token = arguments?.getString("token")
        rtoken = arguments?.getString("rtoken")
        expire = arguments?.getLong("expire") ?: 0L
        // A tenth of the time left: an expiry 1000 ms ahead gives a 100 ms delay, and a missing
        // expire yields a negative value.
        tokenRenewTime = (expire - now().time) / 10
        refreshToken(tokenRenewTime)
    }

    fun now() = Date()

    fun refreshToken(delay: Long) {
        lifecycleScope.launch { renewTokenAfter(delay) }
    }
}
