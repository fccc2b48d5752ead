package com.elbelio.HiKumo.mvi

/**
 * [IOAction] represents actions that are related to complex input and output tasks.
 *
 * Most of the time are linked with [DISPATCHER_TYPE.IO]
 */
interface IOAction : IAction
