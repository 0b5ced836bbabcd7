// Stand-in for the Stripe 3DS2 SDK's web view client: the HTML submit listener BridgeHandler implements.
package com.stripe.android.stripe3ds2.views

class ThreeDS2WebViewClient {
    fun interface OnHtmlSubmitListener {
        fun onHtmlSubmit(html: String)
    }
}
