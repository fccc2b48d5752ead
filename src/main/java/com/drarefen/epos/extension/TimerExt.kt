package com.drarefen.epos.extension

import java.util.Timer
import java.util.TimerTask

/**
 * Runs [task] once after [delayMs] on a timer thread.
 */
fun scheduleTimerTask(delayMs: Long, task: TimerTask) {
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            try {
                task.run()
            } finally {
                timer.cancel()
            }
        }
    }, delayMs)
}

fun scheduleTimerTask(delayMs: Long, task: () -> Unit) {
    scheduleTimerTask(delayMs, object : TimerTask() {
        override fun run() = task()
    })
}
