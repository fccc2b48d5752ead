/*
 * Two navigation directions, previous and next, as singleton objects.
 */
package com.elbelio.HiKumo.features.consumption.chart

sealed class TypeNavigationYear {
    object Previous : TypeNavigationYear()
    object Next : TypeNavigationYear()
}
