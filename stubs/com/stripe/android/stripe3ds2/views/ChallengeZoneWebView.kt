// Stand-in for the Stripe 3DS2 SDK's challenge web view: its entry point keeps the HTML it is handed.
package com.stripe.android.stripe3ds2.views

class ChallengeZoneWebView {
    @JvmField
    var submittedHtml: String? = null

    companion object {
        @JvmStatic
        fun a(view: ChallengeZoneWebView, html: String) {
            view.submittedHtml = html
        }
    }
}
