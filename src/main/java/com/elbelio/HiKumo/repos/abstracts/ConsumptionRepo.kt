/*
 * Declares the consumption data source: it finds devices with a consumption trait under a device
 * URL and fetches energy histories as bar chart data. Each fetch takes device URLs, a history
 * type, a from and to range, a state and a cache flag, and returns a Single pairing a list of Long
 * values with chart data sets.
 */
package com.elbelio.HiKumo.repos.abstracts

import com.github.mikephil.charting.data.BarDataSet
import com.elbelio.HiKumo.devices.traits.ConsumptionTrait
import com.drarefen.epos.manager.EPHistoryValuesManager
import io.reactivex.Single

interface ConsumptionRepo {

    fun getAllAssociatedDevices(deviceUrl: String): Single<List<ConsumptionTrait>>

    fun getTotalEnergyByDevice(deviceUrls: List<String>,
                               type: EPHistoryValuesManager.Type,
                               from: Long,
                               to: Long,
                               state: String,
                               cache: Boolean
    ): Single<Pair<List<Long>, BarDataSet>>

    /**
     * Takes the same parameters as getTotalEnergyByDevice but yields an array of data sets rather
     * than one.
     */
    fun getHistoriesByYear(deviceURL: List<String>,
                           type: EPHistoryValuesManager.Type,
                           from: Long,
                           to: Long,
                           state: String,
                           cache: Boolean
    ): Single<Pair<List<Long>, Array<BarDataSet>>>


    fun getHistoriesByMonths(deviceURL: List<String>,
                             type: EPHistoryValuesManager.Type,
                             from: Long,
                             to: Long,
                             state: String,
                             cache: Boolean
    ): Single<Pair<List<Long>, Array<BarDataSet>>>
}
