// Stand-in for the React Native Stripe module's card form view: its entry point keeps what it is handed.
package com.reactnativestripesdk

import com.stripe.android.view.CardValidCallback

class CardFormView : CardInputView() {
    companion object {
        @JvmStatic
        fun g(view: CardFormView, isCompleted: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
            view.keep(isCompleted, invalidFields)
        }
    }
}
