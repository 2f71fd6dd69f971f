package com.dravirex.base.http

import android.net.Uri
import com.dravirex.BuildConfig
import com.dravirex.Constant
import com.dravirex.communication.HttpService
import com.galvebex.baselibrary.utils.Debuger
import com.galvebex.baselibrary.utils.SharedPreferencesUtil
import com.galvebex.baselibrary.utils.UriDeserializer
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services. Every request carries the stored login token in the "token" header
 * when there is one; debug builds log the bodies, with JSON laid out by JsonUtil.
 */
object HttpManager {

    private const val TAG = "HttpManager"

    /** The app's backend, on HttpService.BASE_URL as read when the first request is made. */
    @get:JvmName("projectWorkHttpService")
    val projectWorkHttpService: HttpService by lazy {
        create(HttpService::class.java, HttpService.BASE_URL)
    }

    fun getProjectWorkHttpService(): HttpService = projectWorkHttpService

    private val gson = GsonBuilder().registerTypeAdapter(Uri::class.java, UriDeserializer()).create()

    private val client: OkHttpClient by lazy {
        val logging = HttpLoggingInterceptor { message ->
            // Bodies are single-line JSON; other lines (request line, headers) are logged as is.
            if (message.startsWith("{") || message.startsWith("[")) {
                Debuger.print(TAG, JsonUtil.formatJson(JsonUtil.decodeUnicode(message)))
            } else {
                Debuger.print(TAG, message)
            }
        }
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(TokenInterceptor())
            .addInterceptor(logging)
            .build()
    }

    /**
     * A service of the same client on another host (TaobaoService, BjyService), or on the backend
     * replacement when Constant.BACKEND is set; null when the address cannot serve as a base URL.
     */
    fun <T> getMutableBaseUrlHttpService(service: Class<T>, baseUrl: String): T? = try {
        create(service, Constant.BACKEND ?: baseUrl)
    } catch (e: IllegalArgumentException) {
        Debuger.print(TAG, "bad base url $baseUrl", e)
        null
    }

    private fun <T> create(service: Class<T>, baseUrl: String): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        // Scalars first, so String bodies stay raw text; everything else goes through Gson.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(service)

    private class TokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val token = SharedPreferencesUtil.getInstance()?.getString("token", "")
            val request = chain.request()
            if (token.isNullOrEmpty()) return chain.proceed(request)
            return chain.proceed(request.newBuilder().header("token", token).build())
        }
    }
}
