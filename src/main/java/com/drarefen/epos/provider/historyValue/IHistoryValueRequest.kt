package com.drarefen.epos.provider.historyValue

import com.drarefen.epos.manager.EPHistoryValuesManager.Type

/**
 * History value requests. A method an implementation does not override sends nothing and returns
 * -1 (the offline implementation reads only the single-state assets).
 */
interface IHistoryValueRequest {
    fun getHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long, state: String): Int = -1
    fun getStackHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long, state: String): Int = -1
    fun getAllStateHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long): Int = -1
    fun getAllStateStackedHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long): Int = -1
}
