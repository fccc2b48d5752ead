/*
 * Exposes history value queries as static companion methods. Each forwards its call unchanged to
 * the implementation the factory picks on that call. The companion names the range parameters from
 * and to, while the interface names them startDate and endDate.
 */
package com.drarefen.epos.provider.historyValue

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.manager.EPHistoryValuesManager.Type
import com.drarefen.epos.provider.IProvider

/**
 * History value requests: read from the bundled assets in offline (demo) mode, asked from the
 * server otherwise. Each returns the request id.
 */
class EPHistoryValueRequest {
    companion object {
        @JvmStatic
        fun getHistoryValuesForPeriod(deviceUrl: String, type: Type, from: Long, to: Long, state: String): Int =
            Factory.provide().getHistoryValuesForPeriod(deviceUrl, type, from, to, state)

        @JvmStatic
        fun getStackHistoryValuesForPeriod(deviceUrl: String, type: Type, from: Long, to: Long, state: String): Int =
            Factory.provide().getStackHistoryValuesForPeriod(deviceUrl, type, from, to, state)

        /**
         * The all-states variants take no state argument.
         */
        @JvmStatic
        fun getAllStateHistoryValuesForPeriod(deviceUrl: String, type: Type, from: Long, to: Long): Int =
            Factory.provide().getAllStateHistoryValuesForPeriod(deviceUrl, type, from, to)

        @JvmStatic
        fun getAllStateStackedHistoryValuesForPeriod(deviceUrl: String, type: Type, from: Long, to: Long): Int =
            Factory.provide().getAllStateStackedHistoryValuesForPeriod(deviceUrl, type, from, to)
    }

    object Factory : IProvider<IHistoryValueRequest> {
        /**
         * The offline branch goes through HistoryValueRequestOffline.getInstance(), while the
         * online branch uses the HistoryValueRequestOnline object directly.
         */
        override fun provide(): IHistoryValueRequest =
            if (EPOSAgent.isOffLine()) HistoryValueRequestOffline.getInstance() else HistoryValueRequestOnline
    }
}
