package dev.welrerel.library.tls

import android.os.Build
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import n.f0
import n.k_2
import n.x

class OkHttpTlsCompat {
    fun applyTls(clint: x.b): x.b {
        val lazyDefaultTrustManager = lazy { DefaultTrustManagerSupplier() }
        // Only devices below Android 5.1 are changed; newer ones get the builder back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android OS version is lower than 5.1
            try {
                // create SSLContext with TLS protocol
                val sslContext = SSLContext.getInstance(f0.TLS_1_1.m())
                // Null arguments select the platform's default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null)

                // set socket factory for OkHttpClient
                clint.j(Tls12SocketFactory(sslContext.socketFactory), lazyDefaultTrustManager.value)

                // create ConnectionSpec with the socket factory's TLS versions
                val connectionSpec = k_2.a(k_2.g)
                        .e(*Tls12SocketFactory.tlsProtocols())
                        .a()

                // apply ConnectionSpec to OkHttpClient.Builder
                val specs = mutableListOf(
                        // add the new ConnectionSpec first
                        connectionSpec,
                        k_2.h,
                        k_2.i
                )
                clint.f(specs)
            } catch (e: Exception) {
                // The error is only printed; the builder is returned with whatever settings were
                // applied before it.
                e.printStackTrace()
            }
        }
        return clint
    }


    // Supplies the platform's default X509 trust manager
    object DefaultTrustManagerSupplier : () -> X509TrustManager {
        override fun invoke(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            // Throws NoSuchElementException if the factory returns no X509 trust manager.
            return trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}
