/*
 * Label granularity: month-and-year labels or year-only labels.
 */
package com.elbelio.HiKumo.features.consumption.chart

enum class Period {
    MONTHLY,
    YEARLY
}
