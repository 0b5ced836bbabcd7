// Stand-in for the Stripe payment SDK's payment launcher: the result callback BridgeHandler implements.
package com.stripe.android.payments.paymentlauncher

interface PaymentLauncher {
    fun interface PaymentResultCallback {
        fun onPaymentResult(paymentResult: PaymentResult)
    }
}
