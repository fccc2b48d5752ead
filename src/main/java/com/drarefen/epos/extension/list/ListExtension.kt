/*
 * List helpers for command handling: bulk adds, a bounded lookup, a parameter-count check, and
 * flattening each command's named device states into one list.
 */
package com.drarefen.epos.extension.list

import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState

internal inline fun <T> MutableList<T>.add(vararg value: T) {
    if (value.isEmpty().not())
        addAll(value)
}

/**
 * Maps every command to device states through [call], keeping only states with a non-empty name
 */
internal fun List<Command>?.filterCommands(call: (type: String, params: List<CommandParameter>) -> Array<DeviceState>): List<DeviceState> {
    // Null or empty input returns an empty list without calling call; otherwise states are
    // appended in command order.
    return if (isNullOrEmpty())
        emptyList()
    else ArrayList<DeviceState>().also { result ->
        this@filterCommands
            .forEach { command ->
                val r = call(command.commandName, command.parameters)
                    .filter { it.name.isNotEmpty() }
                    .toTypedArray()
                result.add(*r)
            }
    }
}

internal inline fun <T> MutableList<T>.addList(list: List<T>): MutableList<T> = this.apply {
    addAll(list)
}

/**
 * Indices past the end give null, e.g. a list of size 3 with index 3.
 */
internal inline fun <T> List<T>.getSafe(index: Int): T? = if (this.isEmpty() || index > this.size - 1) null else this[index]

/**
 * An empty list fails even when size is 0.
 */
internal fun List<CommandParameter>?.hasMinParamsSize(size: Int) = this != null && this.isEmpty().not() && this.size >= size
