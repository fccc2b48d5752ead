/*
 * One consumption reading for a page: sensor type, source unit, state and values, with a checked
 * flag that defaults to true.
 */
package com.elbelio.HiKumo.features.consumption.model

import com.elbelio.HiKumo.devices.traits.ConsumptionTrait

data class PageConsumptionUi(
    val type: ConsumptionTrait.ConsumptionType,
    val creationDate: Long,
    val state: String,
    val deviceUrl: String,
    var consumption: Float,
    var consumptionTotal: Float,
    var isChecked: Boolean = true
)
