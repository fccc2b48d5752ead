package com.elbelio.HiKumo.mvi

/**
 * [UiAction] represents actions that are related to User Interface.
 *
 * Most of the time are linked with [DISPATCHER_TYPE.UI]
 */
interface UiAction : IAction
