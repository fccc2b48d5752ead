/*
 * Exposes a cumulative electric power consumption sensor through the app's sensor and consumption
 * interfaces. Its device URL serves as its identifier, and its history comes from the electric
 * power consumption state. The consumption category is inferred from the controllable name.
 */
package com.elbelio.HiKumo.devices

import com.elbelio.HiKumo.devices.traits.ConsumptionTrait
import com.elbelio.HiKumo.devices.traits.ConsumptionTrait.ConsumptionType
import com.drarefen.epos.device.overkiz.CumulativeElectricPowerConsumptionSensor

import java.util.Locale

import org.json.JSONObject

class HitachiCumulativeElectricPowerConsumptionSensor(json: JSONObject) :
    CumulativeElectricPowerConsumptionSensor(json), IHitachiSensor, ConsumptionTrait {

    override var consumption: Float = 0.0f

    override var consumptionTotal: Float = 0.0f

    override val deviceId get() = deviceUrl

    override val creationDate: Long get() = creationTime

    // The consumption type is derived from keywords in the controllable name
    override val type get() =
        controllable.toLowerCase(Locale.ROOT).let {
            // Matching ignores case and the first hit wins. So a name containing both "cooling"
            // and "heating" is classed as Cool, and "HeatingZone" becomes Heat.
            when {
                it.contains("cooling") ->
                    ConsumptionType.Cool
                it.contains("swimmingpool") ->
                    ConsumptionType.Pool
                it.contains("heating") ->
                    ConsumptionType.Heat
                it.contains("dhw") ->
                    ConsumptionType.Dhw
                else -> ConsumptionType.Unknown
            }
        }

    override val getHistoryState get() = electricPowerConsumptionState

}
