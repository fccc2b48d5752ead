package com.drarefen.epos.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.models.EPBaseHistoryValue
import com.drarefen.epos.models.EPHistoryValues
import com.drarefen.epos.models.EPMultipleHistoryValues
import com.drarefen.epos.models.EPMultipleStackedHistoryValues
import com.drarefen.epos.models.EPStackedHistoryValue
import com.drarefen.epos.models.EPStackedHistoryValues
import com.drarefen.epos.models.EposError
import com.drarefen.epos.provider.historyValue.EPHistoryValueRequest
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestManager
import java.util.Calendar
import java.util.Objects
import kotlin.jvm.JvmStatic

/**
 * Manager dealing with home [EPHistoryValues]
 */
class EPHistoryValuesManager : EPOSManager, EPRequestManager.EPRequestManagerListener {
    /**
     * HistorySensorDataType
     *
     * Values are related to [EPSensor] states when fetching data from history.
     *
     * HOURLY: Get data per hour
     * DAILY: Get data per day
     * MONTHLY: Get data per month
     * ANNUALLY: Get data per year
     * UNKNOWN: unknown data type
     */
    enum class Type {
        HOURLY,
        DAILY,
        MONTHLY,
        ANNUALLY,
        UNKNOWN
    }

    /**
     * ResponseType
     *
     * Values are related to [EPHistoryValuesManager] response types.
     *
     * ALL_STATE: Request an aggregated response
     * ALL_STATE_STACKED: Request a stacked aggregated response in order to return a list of intervals (ex: each hour of the day)
     * NORMAL: Request a regular response
     * NORMAL_STACKED: Request a regular stacked response
     */
    enum class ResponseType {
        ALL_STATE,
        ALL_STATE_STACKED,
        NORMAL,
        NORMAL_STACKED
    }

    /**
     * SensorHistoryListener
     *
     * Interface implemented by classes requesting history values through [EPHistoryValuesManager].
     */
    interface SensorHistoryListener<T : EPBaseHistoryValue?> {
        /**
         * When EPHistoryValuesManager successfully processes [EPBaseHistoryValue].
         * @param history: the history processed
         * @param request: the corresponding request
         */
        fun onSuccess(history: T, request: HistoryRequest)

        /**
         * On EPHistoryValuesManager error
         * @param error: the error description
         */
        fun onError(error: EPRequest.Error?)
    }

    /**
     * HistoryRequest
     *
     * History request: used as a wrapper for a history request
     */
    class HistoryRequest {
        var state: String? = null
        var deviceURL: String? = null
        var type: Type? = null
        var from: Long = 0
        var to: Long = 0
        var stack = false
        /**
         * All six fields must match, so requests that differ only in stack, or only by one
         * millisecond in from or to, are different keys.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is HistoryRequest) {
                if (obj.deviceURL != deviceURL) {
                    return false
                }
                if (obj.state != state) {
                    return false
                }
                if (obj.type != type) {
                    return false
                }
                if (obj.from != from) {
                    return false
                }
                if (obj.to != to) {
                    return false
                }
                obj.stack == stack
            } else {
                false
            }
        }

        // Consistent with equals so requests can be used as cache keys
        override fun hashCode(): Int {
            return Objects.hash(deviceURL, state, type, from, to, stack)
        }
    }

    /**
     * Request
     *
     * Request: used as a wrapper for real HTTP request
     */
    class Request<T : EPBaseHistoryValue?> {
        lateinit var history: HistoryRequest
        var id: Long = 0

        var listener: SensorHistoryListener<T>? = null
        var cache = false

        lateinit var type: ResponseType
    }

    private val requests: MutableList<Request<*>> = ArrayList()
    /**
     * Keyed by HistoryRequest value equality. Changing a key's fields after insertion would change
     * its hash and make the entry unreachable.
     */
    internal val cache: MutableMap<HistoryRequest, EPBaseHistoryValue> = LinkedHashMap()

    /**
     * Initialize
     */
    override fun initialize() {
        // Registration is skipped when getInstance returns null.
        val manager: EPRequestManager? = EPRequestManager.getInstance()
        manager?.registerListener(this)
    }

    /**
     * Clear
     */
    override fun clear() {
        requests.clear()
        cache.clear()
        // Pending handler messages are dropped so no success callback fires after clear, and the
        // manager stops receiving request events.
        handler.removeCallbacksAndMessages(null)
        EPRequestManager.getInstance().unregisterListener(this)
    }

    /**
     * @param type
     *
     *
     * @param day
     *
     * From the start of the period containing the day to its last millisecond
     * @return a date with a clean start time and anticipated end time according to the type
     */
    fun formatDate(type: Type, day: Calendar): Pair<Long, Long> {
        // Work on a copy so the caller's Calendar is left unchanged.
        val from: Calendar = day.clone() as Calendar
        from[Calendar.MILLISECOND] = 0
        from[Calendar.SECOND] = 0
        from[Calendar.MINUTE] = 0

        // Minutes, seconds and milliseconds are already cleared for every type. HOURLY keeps the
        // hour, and UNKNOWN keeps the hour and day.
        when (type) {
            Type.ANNUALLY -> {
                from[Calendar.MONTH] = 0
                from[Calendar.DAY_OF_MONTH] = 1
                from[Calendar.HOUR_OF_DAY] = 0
            }
            Type.MONTHLY -> {
                from[Calendar.DAY_OF_MONTH] = 1
                from[Calendar.HOUR_OF_DAY] = 0
            }
            Type.DAILY -> from[Calendar.HOUR_OF_DAY] = 0
            Type.HOURLY -> {}
            Type.UNKNOWN -> {}
            else -> {}
        }
        val to: Calendar = from.clone() as Calendar
        when (type) {
            Type.ANNUALLY -> to.add(Calendar.YEAR, 1)
            Type.MONTHLY -> to.add(Calendar.MONTH, 1)
            Type.DAILY -> to.add(Calendar.DAY_OF_MONTH, 1)
            Type.HOURLY -> to.add(Calendar.HOUR_OF_DAY, 1)
            Type.UNKNOWN -> {}
            else -> {}
        }
        // Stepping back one millisecond makes the end inclusive, the last millisecond of the
        // period. For example, DAILY on any time of a day gives 00:00:00.000 to 23:59:59.999 of
        // that day. HOURLY at 14:37:12 gives 14:00:00.000 to 14:59:59.999. For UNKNOWN nothing was
        // added, so the end comes one millisecond before the start.
        to.add(Calendar.MILLISECOND, -1)

        // Return the values
        return Pair(from.getTimeInMillis(), to.getTimeInMillis())
    }

    /**
     * @param deviceURL    Device to fetch the state values from
     * @param listener     callback with the history result
     *
     * Get history values for the given period
     */
    fun startGetHistoryAllStates(
        deviceURL: String, type: Type,
        from: Long, to: Long, cache: Boolean, listener: SensorHistoryListener<EPMultipleHistoryValues?>
    ) {
        // All-state requests use the fixed state "core:ConsumptionAllStates", which becomes part
        // of the cache key.
        val request: Request<EPMultipleHistoryValues?>? = initRequest(
            deviceURL, type, ResponseType.ALL_STATE, from, to, "core:ConsumptionAllStates",
            cache, listener
        )

        // On a cache hit the listener is called synchronously on the caller's thread before this
        // method returns. No network request is sent, the id stays 0, and the request is still
        // added to the list.
        if (this.cache.containsKey(request!!.history)) {
            listener.onSuccess(this.cache[request.history] as EPMultipleHistoryValues, request.history)
        } else {
            request.id = EPHistoryValueRequest.Companion.getAllStateHistoryValuesForPeriod(
                deviceURL,
                type, from, to
            ).toLong()
        }

        requests.add(request)
    }

    /**
     * @param deviceURL    Device to fetch the state values from
     * @param listener     callback with the history result
     *
     * Get history values for the given period
     */
    fun startGetStackedHistoryAllStates(
        deviceURL: String, type: Type,
        from: Long, to: Long, cache: Boolean, listener: SensorHistoryListener<EPMultipleStackedHistoryValues?>
    ) {
        val request: Request<EPMultipleStackedHistoryValues?>? = initRequest(
            deviceURL, type, ResponseType.ALL_STATE_STACKED, from, to,
            "core:ConsumptionAllStates", cache, listener
        )

        // Same cache rule as the non-stacked call. A hit calls back at once and leaves the id at
        // 0.
        if (this.cache.containsKey(request!!.history)) {
            listener.onSuccess(
                this.cache[request.history] as EPMultipleStackedHistoryValues,
                request.history
            )
        } else {
            request.id = EPHistoryValueRequest.Companion.getAllStateStackedHistoryValuesForPeriod(
                deviceURL,
                type, from, to
            ).toLong()
        }

        requests.add(request)
    }

    /**
     * @param state
     *
     *
     * See [EPHistorySensor] when creating your own sensors.
     *
     * @param deviceURL    Device to fetch the state values from
     * @param type         [EPHistoryValuesManager.Type] type of data to fetch (hourly, daily, monthly or annual)
     * @param listener     callback with the history result
     *
     * Get history values for the given period
     */
    fun startGetHistory(
        deviceURL: String, type: Type, from: Long, to: Long, state: String, cache: Boolean,
        listener: SensorHistoryListener<EPHistoryValues?>
    ) {
        val request: Request<EPHistoryValues?>? = initRequest(
            deviceURL, type, ResponseType.NORMAL, from, to, state, cache,
            listener
        )

        // The cache key includes the state, so the same device and period with a different state
        // is a separate entry.
        if (this.cache.containsKey(request!!.history)) {
            listener.onSuccess(this.cache[request.history] as EPHistoryValues, request.history)
        } else {
            request.id = EPHistoryValueRequest.Companion.getHistoryValuesForPeriod(
                deviceURL, type,
                from, to, state
            ).toLong()
        }

        requests.add(request)
    }

    /**
     * @param state
     *
     *
     * See [EPHistorySensor] when creating your own sensors.
     *
     * @param deviceURL    Device to fetch the state values from
     * @param type         [EPHistoryValuesManager.Type] type of data to fetch (hourly, daily, monthly or annual)
     * @param listener     callback with the history result
     *
     * Get history values for the given period
     */
    fun startGetStackedHistory(
        deviceURL: String, type: Type, from: Long, to: Long, state: String,
        cache: Boolean, listener: SensorHistoryListener<EPStackedHistoryValues>
    ) {
        val request: Request<EPStackedHistoryValues>? = initRequest(
            deviceURL, type, ResponseType.NORMAL_STACKED, from, to, state,
            cache, listener
        )

        if (this.cache.containsKey(request!!.history)) {
            listener.onSuccess(
                this.cache[request.history] as EPStackedHistoryValues,
                request.history
            )
        } else {
            request.id = EPHistoryValueRequest.Companion.getStackHistoryValuesForPeriod(
                deviceURL, type,
                from, to, state
            ).toLong()
            // Offline (demo) the values were read from the assets into SensorHistoryValuesManager.
            if (EPOSAgent.isOffLine()) answerOffline(request)
        }

        requests.add(request)
    }

    /**
     * Answers like a server would, from the values SensorHistoryValuesManager read for the request
     * (none for the types the offline assets lack).
     */
    private fun answerOffline(request: Request<*>) {
        val history = request.history
        val sensors = SensorHistoryValuesManager.getInstance()
        val values = when (history.type) {
            Type.DAILY -> sensors.getDailyListForDevice(history.deviceURL, history.state)
            Type.MONTHLY -> sensors.getMonthlyListForDevice(history.deviceURL, history.state)
            Type.HOURLY -> sensors.getHourlyListForDevice(history.deviceURL, history.state)
            else -> null
        }
        val stacked = EPStackedHistoryValues()
        stacked.stateName = history.state.orEmpty()
        values?.forEach {
            stacked.deviceUnit = it.deviceUnit.orEmpty()
            stacked.addValue(EPStackedHistoryValue().apply { addValue(it.value.toDouble()); date = it.`when` })
        }
        handler.obtainMessage(RESPONSE, android.util.Pair(request, stacked)).sendToTarget()
    }

    /**
     * Clear cache
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * Clear cache for a specific device
     */
    fun clearCacheForDevice(deviceUrl: String) {
        // Iterate over a copy of the keys, because removing from the map while iterating its own
        // key set would throw ConcurrentModificationException.
        for (request: HistoryRequest in HashMap(cache).keys) {
            if (request.deviceURL == deviceUrl) {
                cache.remove(request)
            }
        }
    }


    private fun <T : EPBaseHistoryValue?> initRequest(
        deviceURL: String?,
        type: Type, responseType: ResponseType, from: Long, to: Long, state: String?,
        withCache: Boolean, result: SensorHistoryListener<T>?
    ): Request<T> {
        val r = HistoryRequest()
        r.deviceURL = deviceURL
        r.state = state
        r.type = type
        r.from = from
        r.to = to
        r.stack = responseType == ResponseType.ALL_STATE_STACKED || responseType == ResponseType.NORMAL_STACKED

        val requestWrapper: Request<T> = Request()
        requestWrapper.history = r

        requestWrapper.listener = result
        requestWrapper.cache = withCache
        requestWrapper.type = responseType
        return requestWrapper
    }

    /**
     * Bound to the main looper so onSuccess from this handler runs on the UI thread. A RESPONSE
     * message must carry an android.util.Pair of the request and its value.
     */
    internal val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == RESPONSE) {
                val tmp = msg.obj as android.util.Pair<Request<EPBaseHistoryValue>, EPBaseHistoryValue>
                val listener = tmp.first.listener
                listener?.onSuccess(tmp.second, tmp.first.history)
            }
        }
    }

    /**
     * Only the first request with a matching id is handled. Parsing runs on a separate
     * RequestCompleteThread, not on the thread reporting completion.
     */
    override fun onRequestComplete(requestId: Int, content: ByteArray, path: String, headers: Map<String?, String?>?) {
        for (r: Request<*> in requests) {
            if (r.id == requestId.toLong()) {
                RequestCompleteThread(r, content, this).start()
                break
            }
        }
    }

    override fun onRequestStarted(requestId: Int, path: String) {
    }

    /**
     * The error goes only to the first request whose id matches.
     */
    override fun onRequestError(eposError: EposError.Network) {
        for (r: Request<*> in requests) {
            if (r.id == eposError.requestId.toLong()) {
                val listener = r.listener
                listener?.onError(eposError.errorType)
                break
            }
        }
    }

    companion object {
        /**
         * The message `what` value the handler reacts to; other values are ignored.
         */
        internal const val RESPONSE = 0x64

        /**
         * Volatile so an instance written by one thread is visible to readers that skip the lock.
         */
        @Volatile
        private var INSTANCE: EPHistoryValuesManager? = null

        /**
         * Retrieves history values related information. This class manages all network asynchronous operations by itself.
         * @return shared instance
         */
        @JvmStatic
        val instance: EPHistoryValuesManager
            get() {
                val manager = INSTANCE
                if (manager != null) {
                    return manager
                }
                return synchronized(this) {
                    INSTANCE ?: EPHistoryValuesManager().also { INSTANCE = it }
                }
            }
    }
}
