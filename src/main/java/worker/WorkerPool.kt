/*
 * A worker that is started, takes posted tasks and quits.
 */
package worker

interface WorkerPool {
    fun start()

    fun quit()

    fun post(task: WorkerTask)
}
