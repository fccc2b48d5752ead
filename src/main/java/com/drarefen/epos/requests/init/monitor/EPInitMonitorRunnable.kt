/*
 * Polls a ThreadPoolExecutor every delay seconds and logs its counters until the pool looks
 * finished. It then calls onTasksCompleted once and returns. An interrupt during the sleep ends
 * the loop without calling the listener and restores the thread's interrupt flag.
 */
package com.drarefen.epos.requests.init.monitor

import com.drarefen.epos.EPOS

import java.util.concurrent.ThreadPoolExecutor

/**
 * Monitor in charge of verifying thread pool activity
 */
class EPInitMonitorRunnable(private val executor : ThreadPoolExecutor, val delay: Int, private val listener: EPInitMonitorListener) : Runnable {

    private var run = true

    override fun run() {
        while (run) {
            EPOS.log.d(TAG, "[monitor] [" + executor.poolSize + "/" + executor.corePoolSize + "] \n [Active] :  " + executor.activeCount + "\n [Completed] : " + executor.completedTaskCount + "\n [Task] : " + executor.taskCount + "\n [isShutdown] : " + executor.isShutdown + "\n [isTerminated] : " + executor.isTerminated)
            // The nonzero completed count keeps a pool that has not yet run any task from being
            // reported as done.
            if (executor.activeCount == 0 && executor.completedTaskCount != 0L && executor.queue.isEmpty()) {
                listener.onTasksCompleted()
                run = false
            } else {
                try {
                    Thread.sleep(delay * 1000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    run = false
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    companion object {
        private const val TAG = "EPInitMonitorRunnable"
    }

}
