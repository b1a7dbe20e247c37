/*
 * For Android releases below 5.1, replaces an OkHttpClient.Builder's SSL socket factory with a
 * Tls12SocketFactory built on a TLS 1.1 SSLContext, trusted through the platform default X509
 * trust manager. It also narrows the builder's TLS connection specs to that factory's protocols.
 * Later releases skip all of this, and failures print a stack trace while the builder is still
 * returned.
 */
package dev.welrerel.library.tls

import android.os.Build
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import de.blinkt.openvpn.tls.Tls12SocketFactory
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

class OkHttpTlsCompat {
    fun applyTls(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Reading value inside the branch is what runs the supplier's invoke(), so newer devices
        // never build a TrustManagerFactory.
        val lazyDefaultTrustManager = lazy { DefaultTrustManagerSupplier() }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android OS version is lower than 5.1
            try {
                // create SSLContext with TLS protocol
                val sslContext = SSLContext.getInstance(TlsVersion.TLS_1_1.javaName())
                sslContext.init(null, null, null)

                // set socket factory for OkHttpClient
                builder.sslSocketFactory(Tls12SocketFactory(sslContext.socketFactory), lazyDefaultTrustManager.value)

                // create ConnectionSpec with the socket factory's TLS versions
                val connectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(*Tls12SocketFactory.tlsProtocols())
                        .build()

                // apply ConnectionSpec to OkHttpClient.Builder
                val specs = mutableListOf(
                        // add the new ConnectionSpec first
                        connectionSpec,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT
                )
                builder.connectionSpecs(specs)
            } catch (e: Exception) {
                // Errors are not rethrown, so the builder may be returned only partly configured.
                e.printStackTrace()
            }
        }
        return builder
    }


    // Supplies the platform's default X509 trust manager
    object DefaultTrustManagerSupplier : () -> X509TrustManager {
        override fun invoke(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store means the system's default trust anchors are used.
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            // first throws NoSuchElementException if the factory returns no X509TrustManager.
            return trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}
