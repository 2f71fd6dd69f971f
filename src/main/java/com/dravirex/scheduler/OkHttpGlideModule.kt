/*
 * Builds one OkHttp client when the module is constructed and installs it as Glide's loader for
 * GlideUrl requests, so image downloads share its socket tagging, logging and User-Agent header.
 * Glide later calls applyOptions and registerComponents, and registerComponents needs
 * okHttpClient, which the init block has already assigned. On API 16 to 21 the client also gets a
 * TLS 1.2 context whose sockets enable every supported protocol. If that setup throws, the error
 * is logged and the platform TLS setup stays.
 */
package com.dravirex.scheduler

import android.content.Context
import android.net.TrafficStats
import android.os.Build
import android.util.Log
import androidx.bug.DelegatingSocketFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.galvebex.baselibrary.utils.Debuger
import java.io.InputStream
import java.net.InetAddress
import java.net.Proxy
import java.net.Socket
import java.security.KeyStore
import javax.net.SocketFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpGlideModule : AppGlideModule() {

    /**
     * Always true, so applyOptions sets Glide's log level to DEBUG.
     */
    private val debugMode = true
    private val okHttpClient: OkHttpClient

    init {

        val socketFactory = object : DelegatingSocketFactory(SocketFactory.getDefault()) {
            override fun configureSocket(socket: Socket): Socket {
                // The thread tag must be set first, because tagSocket applies the calling thread's
                // current tag to the socket.
                TrafficStats.setThreadStatsTag(10001)
                TrafficStats.tagSocket(socket)
                return socket
            }
        }

        val debugInterceptor = HttpLoggingInterceptor()

        // BASIC logs only the request line and the response status line, size and duration, not
        // headers or bodies.
        debugInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // NO_PROXY makes every connection go direct, ignoring any system proxy.
        val clientBuilder = OkHttpClient.Builder()
            .proxy(Proxy.NO_PROXY)
            .socketFactory(socketFactory)

        //支持Android 4.1-5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                // first throws if no X509TrustManager exists, and the catch below then leaves the
                // platform SSL setup in place.
                val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
                val sslContext = SSLContext.getInstance("TLSv1.2")
                sslContext.init(null, arrayOf(trustManager), null)
                clientBuilder.sslSocketFactory(tls12SocketFactory(sslContext.socketFactory), trustManager)

                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()

                // OkHttp tries these specs in order: TLS 1.2 only first, then the wider compatible
                // set, and CLEARTEXT lets plain http URLs connect at all.
                val specs = ArrayList<ConnectionSpec>()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)

                clientBuilder.connectionSpecs(specs)

            } catch (exc: Exception) {
                Debuger.print("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
            }
        }

        okHttpClient = clientBuilder
            .retryOnConnectionFailure(true)
            .also {
                // Interceptors run in the order added, so the logger sees each request before
                // HeaderInterceptor adds User-Agent.
                it.interceptors().add(debugInterceptor)
                it.interceptors().add(HeaderInterceptor())
            }.build()
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.setLogLevel(if (debugMode) Log.DEBUG else Log.ERROR)
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
        // 1024 * 1024 * 40 = 41,943,040 bytes, a 40 MiB memory cache.
        builder.setMemoryCache(LruResourceCache(1024 * 1024 * 40L))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace drops Glide's default GlideUrl loaders in favor of the OkHttp one, and append
        // adds the String loader after any already registered.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
            .append<String, InputStream>(String::class.java, InputStream::class.java, StringLoader.StreamFactory())
        super.registerComponents(context, glide, registry)
    }

    private fun tls12SocketFactory(delegate: SSLSocketFactory): SSLSocketFactory = object : SSLSocketFactory() {
        override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
        override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
        override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
            enableProtocols(delegate.createSocket(s, host, port, autoClose))
        override fun createSocket(host: String, port: Int): Socket =
            enableProtocols(delegate.createSocket(host, port))
        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
            enableProtocols(delegate.createSocket(host, port, localHost, localPort))
        override fun createSocket(host: InetAddress, port: Int): Socket =
            enableProtocols(delegate.createSocket(host, port))
        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
            enableProtocols(delegate.createSocket(address, port, localAddress, localPort))

        private fun enableProtocols(socket: Socket): Socket {
            if (socket is SSLSocket) {
                // Enables every protocol the socket supports rather than only the platform's
                // default set, which lets TLS 1.2 be used where it is supported but off by
                // default.
                socket.enabledProtocols = socket.supportedProtocols
            }
            return socket
        }
    }

    class HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // Falls back to an empty value when http.agent is unset. addHeader adds alongside any
            // User-Agent already on the request rather than replacing it.
            val defaultUserAgent = System.getProperty("http.agent") ?: ""
            return chain.proceed(chain.request().newBuilder().addHeader("User-Agent", defaultUserAgent).build())
        }
    }

}
