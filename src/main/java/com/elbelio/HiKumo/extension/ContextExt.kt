package com.elbelio.HiKumo.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.util.TypedValue
import androidx.core.location.LocationManagerCompat

/**
 * True when the device's location services are switched on (needed for Wi-Fi scans and SSIDs).
 */
fun Context.isLocationEnabled(): Boolean =
    (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
        ?.let { LocationManagerCompat.isLocationEnabled(it) } ?: false

/**
 * Converts a size in sp to pixels for this context's display.
 */
fun Context.spToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

/**
 * Starts [cls] with the extras the block puts in a new Bundle.
 */
fun <T : Activity> Context.openActivity(cls: Class<T>, extras: Bundle.() -> Unit = {}) {
    val intent = Intent(this, cls)
    intent.putExtras(Bundle().apply(extras))
    startActivity(intent)
}
