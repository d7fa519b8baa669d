/*
 * Refreshes a session token, building a new AuthRepository over a new AuthApi on every call.
 */
package br.cdn.tv.br.stbnative.auth

import android.content.Context
import br.cdn.tv.br.stbnative.data.di.AppModule

class AuthService(private val context: Context) {
    suspend fun refreshToken(rtoken: String) =
        AppModule.provideAuthRepository(AppModule.provideAuthApi(context)).refreshToken(rtoken)
}
