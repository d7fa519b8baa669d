/*
 * Retrofit contract for renewing a session: a form-encoded POST to auth/renew that carries the
 * refresh token as the rtoken field.
 */
package br.cdn.tv.br.stbnative.data.remote

import br.cdn.tv.br.stbnative.auth.renew.AuthRenewResponseDTO
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApi {
    @FormUrlEncoded
    @POST("auth/renew")
    suspend fun renew(@Field("rtoken") rtoken: String): Response<AuthRenewResponseDTO>
}
