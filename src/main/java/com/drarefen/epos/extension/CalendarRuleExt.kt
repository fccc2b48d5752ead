package com.drarefen.epos.extension

import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.models.CalendarRuleWeekly
import java.util.Calendar
import java.util.TimeZone

/**
 * Set default value for weekly calendar rule
 *
 * @param numberOfYearToAdd how much time do you need to add object set with INFINI by default
 * @param dayMask `DayMask` you need to set to your object
 * @param timeZone the `TimeZone` [TimeZone.getTimeZone]
 */
fun CalendarRuleWeekly.setDefaultCalendarRuleWeeklyForYearAndDayMask(
    numberOfYearToAdd: Int = CalendarRule.DATE_INFINIT,
    dayMask: CalendarRuleWeekly.DayMask? = null,
    timeZone: TimeZone = TimeZone.getTimeZone("GMT+01:00")) {

    val calendar = Calendar.getInstance(timeZone)
    startYear = calendar[Calendar.YEAR]
    // Calendar.MONTH is zero-based, so adding 1 gives 1–12.
    startMonth = calendar[Calendar.MONTH]+1
    startDay = calendar[Calendar.DAY_OF_MONTH]

    // DATE_INFINIT serves both as the "no end" request and as the value stored in every end field.
    if (numberOfYearToAdd == CalendarRule.DATE_INFINIT) {
        endYear = CalendarRule.DATE_INFINIT
        endMonth = CalendarRule.DATE_INFINIT
        endDay = CalendarRule.DATE_INFINIT
    } else {
        // Only the year moves; month and day are kept. With the default lenient calendar, Feb 29
        // in a non-leap target year rolls over to Mar 1.
        calendar.set(Calendar.YEAR, startYear + numberOfYearToAdd)
        endYear = calendar[Calendar.YEAR]
        endMonth = calendar[Calendar.MONTH]+1
        endDay  = calendar[Calendar.DAY_OF_MONTH]
    }
    this.dayMask = dayMask
    period = 1
}
