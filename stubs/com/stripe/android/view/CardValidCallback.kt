// Stand-in for the Stripe payment SDK's card validity callback: the interface BridgeHandler implements.
package com.stripe.android.view

interface CardValidCallback {
    fun onInputChanged(isCompleted: Boolean, invalidFields: Set<Fields>)

    enum class Fields { Number, Expiry, Cvc, Postal }
}
