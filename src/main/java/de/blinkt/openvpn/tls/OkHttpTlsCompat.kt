/*
 * On Android releases below 5.1 only, routes an OkHttpClient.Builder's HTTPS through a
 * Tls12SocketFactory over a TLS 1.1 SSLContext, checked by the platform default X509 trust
 * manager. It also sets the builder's connection specs to that factory's TLS versions. Newer
 * releases get the builder back untouched, and any exception during setup is logged and swallowed.
 */
package de.blinkt.openvpn.tls

import android.os.Build
import android.util.Log
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion

class OkHttpTlsCompat {

    fun applyTls(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // The supplier's invoke() runs only on the first read, and that read happens only in the
        // pre-5.1 branch, so newer devices never build a TrustManagerFactory.
        val defaultTrustManager by lazy { DefaultTrustManagerSupplier() }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Android OS version is lower than 5.1
            try {
                // create SSLContext with TLS protocol
                val sslContext = SSLContext.getInstance(TlsVersion.TLS_1_1.javaName())
                // Null arguments select the default key managers, trust managers and source of
                // randomness.
                sslContext.init(null, null, null)

                // set socket factory for OkHttpClient
                builder.sslSocketFactory(Tls12SocketFactory(sslContext.socketFactory), defaultTrustManager)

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
                // If a step after sslSocketFactory throws, that factory stays set on the builder
                // while the connection specs keep their previous value.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.1 and 1.2", e)
            }
        }
        return builder
    }


    // Supplies the platform's default X509 trust manager
    internal object DefaultTrustManagerSupplier : () -> X509TrustManager {
        override fun invoke(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store loads the system's default CA certificates.
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            // first throws NoSuchElementException if the factory returns no X509TrustManager, and
            // each call builds a fresh factory.
            return trustManagers.first { it is X509TrustManager } as X509TrustManager
        }
    }
}
