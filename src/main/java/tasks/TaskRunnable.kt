package tasks

import app.color.TaggedHolder
import com.google.android.gms.internal.ads.L9

/** A Runnable whose kind picks its work on [target]. */
class TaskRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 9 runs the ad that a kind-12 holder keeps.
            9 -> ((target as TaggedHolder).target as L9).run()
        }
    }
}
