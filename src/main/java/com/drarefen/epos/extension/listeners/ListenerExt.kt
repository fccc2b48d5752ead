package com.drarefen.epos.extension.listeners

/**
 * Adds [listener] once.
 */
fun <T> addListener(list: MutableList<T>, listener: T) {
    if (!list.contains(listener)) list.add(listener)
}

fun <T> removeListener(list: MutableList<T>, listener: T) {
    list.remove(listener)
}
