package timing

import android.os.SystemClock

object Throttles {
    /** A Runnable that runs [task] at most once per [periodMs]; a run inside the period is dropped. */
    @JvmStatic
    fun create(periodMs: Long, task: Runnable): Runnable {
        var lastRun: Long? = null
        return Runnable {
            // uptimeMillis does not jump with the wall clock, so a clock change neither drops nor doubles runs.
            val now = SystemClock.uptimeMillis()
            val last = lastRun
            if (last == null || now - last >= periodMs) {
                lastRun = now
                task.run()
            }
        }
    }
}
