// Stand-in for the Stripe core SDK's network type detector: the type name of the active network.
package com.stripe.android.core.networking

import android.content.Context
import android.net.ConnectivityManager

class NetworkTypeDetector(private val context: Context) {
    @Suppress("DEPRECATION")
    operator fun invoke(): String? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.typeName
}
