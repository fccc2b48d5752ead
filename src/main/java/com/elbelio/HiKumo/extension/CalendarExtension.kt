package com.elbelio.HiKumo.extension

import java.util.Calendar
import java.util.Date

fun Date.toCalendar(): Calendar = Calendar.getInstance().also { it.time = this }

/**
 * Compares the month field only; callers pair it with [sameYear].
 */
fun sameMonth(first: Calendar, second: Calendar): Boolean =
    first.get(Calendar.MONTH) == second.get(Calendar.MONTH)

fun sameYear(first: Calendar, second: Calendar): Boolean =
    first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
