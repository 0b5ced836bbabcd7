// Stand-in for an ad object of the Google Mobile Ads internals: a task that counts its runs.
package com.google.android.gms.internal.ads

class L9 : Runnable {
    @JvmField
    var runs = 0

    override fun run() {
        runs++
    }
}
