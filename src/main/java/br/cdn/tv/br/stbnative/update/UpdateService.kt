/*
 * Fetches update-stb.xml from the configured base URL with a blocking OkHttp call and parses it
 * into Update with Simple XML. The outcome is wrapped in Resource. getXml runs the request
 * synchronously, so it must be called off the main thread.
 */
package br.cdn.tv.br.stbnative.update

import android.content.Context
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.config.Config
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import java.io.IOException
import java.io.StringReader
import okhttp3.OkHttpClient
import okhttp3.Request
import org.simpleframework.xml.core.Persister

class UpdateService(context: Context) {
    private val config = Config(context)
    private val baseUrl = config.get(PropertiesEnum.BASE_URL)

    fun getXml(): Resource<Update> {
        val client = OkHttpClient()
        val url = "$baseUrl/apks/update-stb.xml"
        val request = Request.Builder()
                .url(url)
                .removeHeader("user-agent")
                .addHeader("User-Agent", "cdntv-stb/1.2.15")
                .build()

        return try {
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseBody = response.body?.string()
                val updateResponse = parseUpdateFromResponse(responseBody)
                Resource.success(updateResponse)
            } else {
                // Lida com o caso em que a requisição HTTP não foi bem-sucedida
                response.close()
                // A non-2xx status gives an error with no data. The body is closed here, while the
                // success path reads it fully with string(), which also closes it.
                Resource.error("Erro na requisição", null)
            }
        } catch (e: IOException) {
            // This catches network failures and also parse errors, because parseUpdateFromResponse
            // rethrows those as IOException.
            Resource.error("Erro na requisição: ${e.message}", null)
        }
    }

    private fun parseUpdateFromResponse(responseBody: String?): Update? {
        return if (responseBody != null) {
            try {
                val persister = Persister()
                val reader = StringReader(responseBody)
                persister.read(Update::class.java, reader)
            } catch (e: Exception) {
                e.printStackTrace()
                throw IOException(e)
            }
        } else {
            // A null body yields a success with null data rather than an error.
            null
        }
    }
}
