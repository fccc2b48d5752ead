/*
 * Checks a Hitachi heat pump device for a nonzero alarm number, then for a nonzero diagnostic
 * code; empty state values fall back to "0".
 */
package com.elbelio.HiKumo.devices.local.helper

import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.HitachiAirToAirHeatPump
import com.drarefen.epos.extension.device.stateValue

fun HitachiAirToAirHeatPump.isInNonZeroErrorState(): Boolean {
    val d = this as Device
    val alarmNumber = "modbus:AlarmNumberState".stateValue(d)
        .takeIf { it.isNotEmpty() } ?: "0"

    if (alarmNumber.isNotZero()) {
        return true
    }
    // Reached only when the alarm is zero; e.g. alarm "0" and diagnostic "E4" returns true, since
    // non-numeric text counts as nonzero.
    val diagnosticCode = if (isWifiGateway()) {
        "hlrrwifi:DiagnosticCodeState".stateValue(d)
            .takeIf { it.isNotEmpty() } ?: "0"
    } else {
        "ovp:DiagnosticCodeState".stateValue(d)
            .takeIf { it.isNotEmpty() } ?: "0"
    }
    return diagnosticCode.isNotZero()
}

// Non-numeric values count as non-zero.
private fun String.isNotZero(): Boolean =
    toIntOrNull()?.let { it != 0 } ?: true
