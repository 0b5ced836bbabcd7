// Stand-in for the React Native Stripe module's card form view: its entry point keeps what it is handed.
package com.reactnativestripesdk

import com.stripe.android.view.CardValidCallback

class CardFormView {
    @JvmField
    var isCompleted = false

    @JvmField
    var invalidFields: Set<CardValidCallback.Fields>? = null

    companion object {
        @JvmStatic
        fun g(view: CardFormView, isCompleted: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
            view.isCompleted = isCompleted
            view.invalidFields = invalidFields
        }
    }
}
