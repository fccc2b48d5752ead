/*
 * Base type for dashboard items that carry a time, an id and a label, sorted by time.
 */
package com.drarefen.epos.models

open class DashBoardEntry : Comparable<DashBoardEntry> {

    open var time: Long = 0

    open var id: String = ""

    open var label: String = ""

    // Newest entries first
    override fun compareTo(another: DashBoardEntry): Int = when {
        // A larger time sorts earlier, so time 5 comes before time 3, and equal times return 0.
        time < another.time -> 1
        time > another.time -> -1
        else -> 0
    }

}
