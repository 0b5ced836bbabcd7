// Stand-in for the React Native Stripe module's card field view: its entry point keeps what it is handed.
package com.reactnativestripesdk

import com.stripe.android.view.CardValidCallback

class CardFieldView : CardInputView() {
    companion object {
        @JvmStatic
        fun e(view: CardFieldView, isCompleted: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
            view.keep(isCompleted, invalidFields)
        }
    }
}
