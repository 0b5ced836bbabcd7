// Stand-in for the Stripe payment SDK's payment result: what a payment ended in.
package com.stripe.android.payments.paymentlauncher

open class PaymentResult
