/*
 * Turns the renew call into a Resource: a 2xx reply becomes a success carrying the body, and a
 * non-2xx status becomes an error with no data.
 */
package br.cdn.tv.br.stbnative.data.repositories

import br.cdn.tv.br.stbnative.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.data.remote.AuthApi
import br.cdn.tv.br.stbnative.utils.Resource
import java.io.IOException

class AuthRepository(private val authApi: AuthApi) {

    suspend fun refreshToken(rtoken: String): Resource<AuthRenewResponseDTO> = try {
        val response = authApi.renew(rtoken)
        if (response.isSuccessful) Resource.success(response.body()) else Resource.error("Erro na requisição", null)
    } catch (e: IOException) {
        Resource.error("Erro na requisição: ${e.message}", null)
    }
}
