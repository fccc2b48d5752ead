/*
 * Stores per-AppInitMask millisecond timestamps for the request and parse phases of initialization
 * and prints them as boxed text reports. Parse runnables record their own parse start and end;
 * callers write request timestamps and the overall startRequestTime and endRequestTime.
 * logAllResult prints request and parser tables, then a summary comparing summed per-mask
 * durations with the overall request span. Shared access goes through the lazy singleton instance,
 * and clear resets every map and counter for a new run.
 */
package com.drarefen.epos.requests.init.utils

import com.drarefen.epos.EPOS
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.manager.InitManager.AppInitMask

import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

class InitCacheLogManager : EPOSManager {
    /**
     * Concurrent maps, since each parse runnable writes its own mask's entry from the thread that
     * runs it.
     */
    private val parseStart: ConcurrentHashMap<AppInitMask, Long>
    private val parseEnd: ConcurrentHashMap<AppInitMask, Long>
    var startParseTime = 0L
    var endParseTime = 0L
    private val requestStart: ConcurrentHashMap<AppInitMask, Long>
    private val requestEnd: ConcurrentHashMap<AppInitMask, Long>
    /**
     * ACTUAL TIME and SPEED LOGIN use endRequestTime - startRequestTime; after clear both are 0,
     * so the span prints 0 ms until a caller sets them.
     */
    var startRequestTime = 0L
    var endRequestTime = 0L

    override fun initialize() {}

    /**
     * Empties every map and zeroes the timestamps, so a later report does not mix in masks from an
     * earlier run.
     */
    override fun clear() {
        parseStart.clear()
        parseEnd.clear()
        startParseTime = 0
        endParseTime = 0
        requestStart.clear()
        requestEnd.clear()
        startRequestTime = 0
        endRequestTime = 0
    }

    fun logStartParseTime(initMask: AppInitMask) {
        // Stores epoch milliseconds; a repeated call for the same mask overwrites the earlier
        // start.
        parseStart[initMask] = Calendar.getInstance().timeInMillis
    }

    fun logEndParseTime(initMask: AppInitMask) {
        parseEnd[initMask] = Calendar.getInstance().timeInMillis
    }

    /**
     * Only masks with both a start and an end entry contribute. A missing entry reads as 0 and
     * skips the row, so an unfinished parse adds nothing to TOTAL. For example, start 1000 and end
     * 1250 give a 250 ms row.
     */
    private fun logParserDetails(masks: List<AppInitMask>): String {
        var s = StringBuilder()
        s.append(" * * * * * * * * * * * \n")
            .append(" * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n")
            .append(" * * * * * * * * * * * * * * *          PARSER         * * * * * * * * * * * * \n")
        var totalTime = 0L
        for (mask in masks) {
            // Reads the singleton's maps rather than this object's; they match only when called on
            // instance.
            val start = instance.parseStart[mask] ?: 0
            val end = instance.parseEnd[mask] ?: 0
            if (start != 0L && end != 0L) {
                val msg = getStringAligned(mask.toString(), 30)
                val time = end - start
                // Pads the row to 72 characters before the ms suffix so the columns line up;
                // longer text is left unchanged.
                s.append(getStringAligned(" * * $msg   --------------->             $time", 72)).append("ms * *")
                    .append("\n")
                totalTime += time
            }
        }
        s.append(" * ------------------------------------------------------------------------- *\n")
            .append(getStringAligned(" *       TOTAL                                                   $totalTime ms", 75)).append("  *")
            .append("\n")
            .append(" * ------------------------------------------------------------------------- *\n")
            .append(" * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n")
            .append(" \n")
        return s.toString()
    }

    fun logStartRequestTime(initMask: AppInitMask, timeInMilliSeconds: Long) {
        requestStart[initMask] = timeInMilliSeconds
    }

    /**
     * A null mask is ignored and nothing is recorded.
     */
    fun logEndRequestTime(initMask: AppInitMask?, timeInMilliSeconds: Long) {
        initMask?.let {
            requestEnd[initMask] = timeInMilliSeconds
        }
    }

    /**
     * Same row logic as logParserDetails, plus ACTUAL TIME, the overall request span, which is
     * shorter than REQUEST TIME when requests overlap.
     */
    private fun logRequestDetails(masks: List<AppInitMask>): String {
        var s = StringBuilder()
        s.append(" * * * * * * * * * * * \n")
            .append(" * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n")
            .append(" * * * * * * * * * * * * * * *          REQUEST        * * * * * * * * * * * * \n")
        var totalTime = 0L
        for (mask in masks) {
            val start = instance.requestStart[mask] ?: 0
            val end = instance.requestEnd[mask] ?: 0
            if (start != 0L && end != 0L) {
                val msg = getStringAligned(mask.toString(), 30)
                val time = end - start
                s.append(getStringAligned(" * * $msg   --------------->             $time", 72)).append("ms * *")
                    .append("\n")
                totalTime += time
            }
        }
        s.append(" * ------------------------------------------------------------------------- *\n")
            .append(getStringAligned(" *       REQUEST TIME                                            $totalTime ms", 75)).append("  *")
            .append("\n")
            .append(getStringAligned(" *       ACTUAL TIME                                             " + (endRequestTime - startRequestTime) + " ms", 75)).append("  *")
            .append("\n")
            .append(" * ------------------------------------------------------------------------- *\n")
            .append(" * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n")
        return s.toString()
    }

    /**
     * Logs both tables, then recomputes the two totals for the summary. NORMAL LOGIN adds summed
     * request and parse durations; SPEED LOGIN swaps summed request time for the overall span. For
     * example, requests of 300 and 200 ms spanning 350 ms plus 100 ms of parsing give 600 and 450
     * ms.
     */
    fun logAllResult(masks: List<AppInitMask>) {
        var s = logRequestDetails(masks)
        s += " \n"
        s += logParserDetails(masks)
        s += " \n"
        EPOS.log.d(TAG, s)
        var requestTotalTime: Long = 0
        var parseTotalTime: Long = 0
        for (mask in masks) {
            val start = instance.requestStart[mask] ?: 0
            val end = instance.requestEnd[mask] ?: 0
            if (start != 0L && end != 0L) {
                requestTotalTime += end - start
            }
            val pStart = instance.parseStart[mask] ?: 0
            val pEnd = instance.parseEnd[mask] ?: 0
            if (pStart != 0L && pEnd != 0L) {
                parseTotalTime += pEnd - pStart
            }
        }
        s = " * * * * * * * * * * * \n"
        s += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n"
        s += " * * * * * * * * * * * * * * *          REPORT         * * * * * * * * * * * * \n"
        s += getStringAligned(" *       REQUEST TIME                                            $requestTotalTime ms", 75) + "  *" + "\n"
        s += getStringAligned(" *       ACTUAL TIME                                             " + (endRequestTime - startRequestTime) + " ms", 75) + "  *" + "\n"
        s += getStringAligned(" *       PARSE TIME                                              $parseTotalTime ms", 75) + "  *" + "\n"
        s += " * ------------------------------------------------------------------------- *\n"
        s += getStringAligned(" *       NORMAL LOGIN                                            " + (requestTotalTime + parseTotalTime) + " ms", 75) + "  *" + "\n"
        s += getStringAligned(" *       SPEED  LOGIN                                            " + (endRequestTime - startRequestTime + parseTotalTime) + " ms", 75) + "  *" + "\n"
        s += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n"
        s += " * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * \n"
        EPOS.log.d(TAG, s)
    }

    /**
     * Right-pads with spaces, one per pass, until the text reaches max characters; it never
     * truncates.
     */
    private fun getStringAligned(text: String, max: Int): String {
        var text = text
        while (text.length < max) {
            text = "$text "
        }
        return text
    }

    companion object {
        const val TAG = "Cache"
        /**
         * The lazy delegate builds one shared instance on first access, synchronized by default.
         */
        @JvmStatic
        val instance: InitCacheLogManager by lazy { InitCacheLogManager() }
    }

    init {
        parseStart = ConcurrentHashMap()
        parseEnd = ConcurrentHashMap()
        requestStart = ConcurrentHashMap()
        requestEnd = ConcurrentHashMap()
    }
}
