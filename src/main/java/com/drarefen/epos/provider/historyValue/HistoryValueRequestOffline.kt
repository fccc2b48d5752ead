/*
 * Serves history-value requests from JSON files packaged in the app assets rather than from a
 * server. Both request methods build an asset name from the period type, from the device URL (its
 * last segment or the whole URL) and from the state name. They open that asset through the agent's
 * context and hand the stream, a fixed header map and a HistoryRequest describing the query to the
 * shared SensorHistoryValuesManager for parsing. When the specific asset is missing, the matching
 * generic file is parsed instead, so a device without its own file still gets data. One lazily
 * created instance is shared through getInstance.
 */
package com.drarefen.epos.provider.historyValue

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.EPHistoryValuesManager.Type
import com.drarefen.epos.manager.SensorHistoryValuesManager
import java.io.IOException

/**
 * <p>
 * Reads history values from the bundled demo assets when offline
 * </p>
 *
 */
class HistoryValueRequestOffline : IHistoryValueRequest {

    /**
     * Header map passed to the parser with every asset stream; it only declares the content type
     * as json.
     */
    private var mDemoHeaders = mutableMapOf(
        "Content-Type" to "json"
    )

    companion object {
        @Volatile
        private var instance: HistoryValueRequestOffline? = null

        // This is double-checked locking. The read outside the lock serves the common case. The
        // second read inside the lock stops two threads racing on the first call from each
        // creating an instance. @Volatile makes the published instance visible to other threads.
        @JvmStatic
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: HistoryValueRequestOffline().also {
                    instance = it
                }
            }
    }

    /**
     * Returns 0 whether or not any asset was found and parsed.
     */
    override fun getHistoryValuesForPeriod(
        deviceUrl: String,
        type: Type,
        startDate: Long,
        endDate: Long,
        state: String
    ): Int {
        // Any Type value other than the three handled falls to the empty else branch and reads
        // nothing.
        when (type) {
            Type.DAILY -> {
                val jsonFileName =
                    "getDailyStackedHistoryValuesForPeriod#${deviceUrl.substring(
                        deviceUrl.lastIndexOf("/") + 1
                    )}#${state
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    // AssetManager.open throws an IOException when the named asset does not exist,
                    // and that sends control to the generic file below. Exceptions of any other
                    // type thrown while parsing are not caught here.
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            this.type = SensorHistoryValuesManager.HistoryType.DAILY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        // The generic daily file is parsed with a request that still carries the
                        // caller's device URL and state.
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getDailyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.DAILY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        // If even the generic asset cannot be opened, the error is only printed
                        // and nothing is parsed.
                        e.printStackTrace()
                    }
                }
            }
            Type.MONTHLY -> {
                val jsonFileName =
                    "getMonthlyStackedHistoryValuesForPeriod#${deviceUrl
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            this.type = SensorHistoryValuesManager.HistoryType.MONTHLY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getMonthlyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.MONTHLY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            Type.UNKNOWN -> {
                // Built like the daily name, with the last URL segment and the cleaned state, but
                // with the getHistoryValuesForPeriod prefix.
                val jsonFileName =
                    "getHistoryValuesForPeriod#${deviceUrl.substring(
                        deviceUrl.lastIndexOf("/") + 1
                    )}#${state
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            // An UNKNOWN period is tagged HOURLY for the parser.
                            this.type = SensorHistoryValuesManager.HistoryType.HOURLY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        // The fallback reuses the daily stacked default file while keeping the
                        // request type HOURLY.
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getDailyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.HOURLY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
            }
        }
        return 0
    }

    /**
     * Stacked variant of the method above. Its DAILY and MONTHLY branches open the same assets and
     * pass the parser the same arguments as getHistoryValuesForPeriod. Only the UNKNOWN branch
     * looks for a different specific file. It also returns 0 in every case.
     */
    override fun getStackHistoryValuesForPeriod(
        deviceUrl: String,
        type: Type,
        startDate: Long,
        endDate: Long,
        state: String
    ): Int {
        when (type) {
            Type.DAILY -> {
                val jsonFileName =
                    "getDailyStackedHistoryValuesForPeriod#${deviceUrl.substring(
                        deviceUrl.lastIndexOf("/") + 1
                    )}#${state
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            this.type = SensorHistoryValuesManager.HistoryType.DAILY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getDailyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.DAILY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // As in the other method, the monthly name leaves the state out and uses the whole
            // cleaned URL.
            Type.MONTHLY -> {
                val jsonFileName =
                    "getMonthlyStackedHistoryValuesForPeriod#${deviceUrl
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            this.type = SensorHistoryValuesManager.HistoryType.MONTHLY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getMonthlyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.MONTHLY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            Type.UNKNOWN -> {
                val jsonFileName =
                    "getStackedHistoryValuesForPeriod#${deviceUrl.substring(
                        deviceUrl.lastIndexOf("/") + 1
                    )}#${state
                        .replace(":", "_")
                        .replace("/", "_")}.json"
                try {
                    SensorHistoryValuesManager.getInstance().parseHistoryValues(
                        EPOSAgent.context.assets.open(jsonFileName),
                        mDemoHeaders,
                        SensorHistoryValuesManager.HistoryRequest().apply {
                            this.type = SensorHistoryValuesManager.HistoryType.HOURLY
                            this.deviceUrl = deviceUrl
                            this.stateName = state
                        }
                    )
                } catch (e: IOException) {
                    // se não tiver arquivo com a especificação, faz a leitura como default
                    try {
                        // Falls back to the same daily stacked default file as the non-stacked
                        // method, tagged HOURLY.
                        SensorHistoryValuesManager.getInstance().parseHistoryValues(
                            EPOSAgent.context
                                .assets.open("getDailyStackedHistoryValuesForPeriod.json"),
                            mDemoHeaders,
                            SensorHistoryValuesManager.HistoryRequest().apply {
                                this.type = SensorHistoryValuesManager.HistoryType.HOURLY
                                this.deviceUrl = deviceUrl
                                this.stateName = state
                            }
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
            }
        }
        return 0
    }
}
