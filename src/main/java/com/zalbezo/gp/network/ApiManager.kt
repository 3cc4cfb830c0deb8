package com.zalbezo.gp.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the API services on one OkHttp client that runs every response through
 * LoggingInterceptor. The base URL is the system property BASE_URL_PROPERTY when set (read on each
 * createReq, so a local server can be chosen at run time), else KrApiConstants.BASE_URL.
 */
object ApiManager {

    const val BASE_URL_PROPERTY = "zalbezo.api.base_url"

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    // One Retrofit per base URL.
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    fun <T> createReq(service: Class<T>): T {
        val url = System.getProperty(BASE_URL_PROPERTY) ?: KrApiConstants.BASE_URL
        // Retrofit wants the base URL to end with "/".
        val baseUrl = if (url.endsWith("/")) url else "$url/"
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
                .build()
        }.create(service)
    }
}
