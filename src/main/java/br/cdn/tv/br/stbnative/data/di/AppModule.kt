/*
 * A Dagger module for Hilt that supplies a singleton AuthRepository, VodApi and AuthApi. Both APIs
 * are Retrofit clients that share one OkHttpClient and use Gson conversion. Each reads BASE_URL
 * from Config with the application context. The repository wraps whichever AuthApi the graph
 * provides.
 */
package br.cdn.tv.br.stbnative.data.di

import android.content.Context
import br.cdn.tv.br.stbnative.data.remote.AuthApi
import br.cdn.tv.br.stbnative.data.remote.VodApi
import br.cdn.tv.br.stbnative.data.repositories.AuthRepository
import br.cdn.tv.br.stbnative.utils.config.Config
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object AppModule {

    /**
     * Both Retrofit builders share this client, so every VodApi and AuthApi request passes through
     * the interceptor below. As a network interceptor it runs just before the request goes on the
     * wire. It replaces any existing user-agent header with the fixed value.
     */
    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val request = chain.request().newBuilder()
                        .removeHeader("user-agent")
                        .addHeader("User-Agent", "cdntv-stb/1.2.15")
                        .build()
                chain.proceed(request)
            }
            .build()

    @Provides
    @Singleton
    fun provideAuthRepository(authApi: AuthApi): AuthRepository {
        return AuthRepository(authApi)
    }

    @Provides
    @Singleton
    fun provideVodApi(@ApplicationContext context: Context): VodApi {
        val config = Config(context)
        val baseUrl = config.get(PropertiesEnum.BASE_URL)
        // Retrofit rejects a BASE_URL whose path does not end in '/' by throwing
        // IllegalArgumentException, which would fail creation of this singleton.
        val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(VodApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAuthApi(@ApplicationContext context: Context): AuthApi {
        val config = Config(context)
        val baseUrl = config.get(PropertiesEnum.BASE_URL)
        val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(AuthApi::class.java)
    }
}
