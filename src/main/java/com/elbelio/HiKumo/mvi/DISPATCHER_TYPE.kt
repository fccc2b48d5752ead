/*
 * Selects which scheduler BaseStore.subscribeDispatcher reduces actions on: the main thread, io or
 * computation.
 */
package com.elbelio.HiKumo.mvi

enum class DISPATCHER_TYPE {
    IO,
    UI,
    COMPUTE
}
