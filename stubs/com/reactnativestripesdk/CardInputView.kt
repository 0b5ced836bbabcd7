// Stand-in for what the React Native Stripe module's card views share: the last validity they were handed.
package com.reactnativestripesdk

import com.stripe.android.view.CardValidCallback

open class CardInputView {
    @JvmField
    var isCompleted = false

    @JvmField
    var invalidFields: Set<CardValidCallback.Fields>? = null

    protected fun keep(isCompleted: Boolean, invalidFields: Set<CardValidCallback.Fields>) {
        this.isCompleted = isCompleted
        this.invalidFields = invalidFields
    }
}
