@file:JvmName("CalendarExtKt")

package com.drarefen.epos.extension

import java.util.Calendar
import java.util.Date

fun Calendar.isToday(): Boolean {
    val now = Calendar.getInstance(timeZone)
    return get(Calendar.YEAR) == now.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
}

fun Date.isToday(): Boolean = Calendar.getInstance().apply { time = this@isToday }.isToday()
