/*
 * Wraps the Runnable that a worker pool runs once it is posted.
 */
package worker

class WorkerTask(@JvmField val runnable: Runnable)
