package com.drarefen.epos.requests.init.monitor

/**
 * Told by EPInitMonitorRunnable when the init thread pool has no task left.
 */
interface EPInitMonitorListener {
    fun onTasksCompleted()
}
