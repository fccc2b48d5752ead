package com.drarefen.epos.models

/**
 * Base of the history value models (plain, stacked, multiple) returned by EPHistoryValuesManager.
 */
abstract class EPBaseHistoryValue
