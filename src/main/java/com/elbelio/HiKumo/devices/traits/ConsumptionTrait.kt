/*
 * Describes a device's energy consumption entry: its kind, current and total amounts, and creation
 * time. Each kind carries an icon, a title and a pair of start and end colors.
 */
package com.elbelio.HiKumo.devices.traits

import android.graphics.Color
import com.elbelio.HiKumo.R

interface ConsumptionTrait {

    /**
     * Pool, Dhw and Unknown give the same color for start and end, while Heat and Cool give two
     * different shades.
     */
    enum class ConsumptionType(val icon: Int, val title: Int, val startColor: Int, val endColor: Int) {
        Heat(
            R.drawable.ic_chauffage,
            R.string.heating,
            Color.rgb(0xEE, 0x9B, 0x13),
            Color.rgb(0xCD, 0x4A, 0x2C),
        ),
        Cool(
            R.drawable.ic_froid,
            R.string.cold,
            Color.rgb(0x49, 0xB0, 0xD0),
            Color.rgb(0x23, 0x76, 0x9E),
        ),
        Pool(
            R.drawable.ic_piscine,
            R.string.piscine,
            Color.rgb(0x8E, 0xD4, 0xD9),
            Color.rgb(0x8E, 0xD4, 0xD9),
        ),
        Dhw(
            R.drawable.ic_ecs,
            R.string.ecs,
            Color.rgb(0xC3, 0x00, 0x2F),
            Color.rgb(0xC3, 0x00, 0x2F),
        ),
        /**
         * Unknown reuses the thermostat icon and the app name as its title.
         */
        Unknown(
            R.drawable.detail_icon_thermostat,
            R.string.app_name,
            Color.rgb(0xCD, 0x4A, 0x2C),
            Color.rgb(0xCD, 0x4A, 0x2C),
        )
    }

    val deviceUrl: String
    val creationDate: Long
    val type: ConsumptionType
    var consumption: Float
    var consumptionTotal: Float

    val getHistoryState: String
}
