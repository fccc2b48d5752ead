/*
 * Orders UiClasses by name, case-sensitively, as String.compareTo does.
 */
package com.drarefen.epos.uiclass

class UiClassComparator : Comparator<UiClass> {
    override fun compare(first: UiClass, second: UiClass): Int = first.name.compareTo(second.name)
}
