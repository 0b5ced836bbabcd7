// Stand-in for the Stripe financial connections SDK's shared module: request options made from a key.
package com.stripe.android.financialconnections.di

class FinancialConnectionsSheetSharedModule {
    data class Options(val publishableKey: String)

    companion object Companion {
        fun a(publishableKey: String) = Options(publishableKey)
    }
}
