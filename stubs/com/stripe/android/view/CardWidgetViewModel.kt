// Stand-in for the Stripe payment SDK's card widget view model: only its factory's entry point.
package com.stripe.android.view

import android.app.Application

class CardWidgetViewModel {
    /** Made from the Application that it is handed, which it keeps. */
    class Factory(@JvmField val application: Application) {
        companion object {
            fun a(application: Application) = Factory(application)
        }
    }
}
