package com.elbelio.HiKumo.mvi

/**
 * [ComputeAction] interface represents actions that are related to computing tasks.
 *
 * Most of the time are linked with [DISPATCHER_TYPE.COMPUTE]
 */
interface ComputeAction : IAction
