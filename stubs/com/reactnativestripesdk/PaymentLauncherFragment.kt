// Stand-in for the React Native Stripe module's payment launcher fragment: its entry point keeps the result.
package com.reactnativestripesdk

import com.stripe.android.payments.paymentlauncher.PaymentResult

class PaymentLauncherFragment {
    @JvmField
    var result: PaymentResult? = null

    companion object {
        @JvmStatic
        fun o(fragment: PaymentLauncherFragment, result: PaymentResult) {
            fragment.result = result
        }
    }
}
