/*
 * Bundles a list of Long values and a chart bar data set with a history period type.
 */
package com.elbelio.HiKumo.features.consumption.model

import com.github.mikephil.charting.data.BarDataSet
import com.drarefen.epos.manager.EPHistoryValuesManager

data class SumConsumption(
    val datas: Pair<List<Long>, BarDataSet>,
    val period: EPHistoryValuesManager.Type,
)
