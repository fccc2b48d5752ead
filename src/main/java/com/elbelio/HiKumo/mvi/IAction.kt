package com.elbelio.HiKumo.mvi

/**
 * [IAction] represents actions that can be dispatched within a Model-View-Intent (MVI) architecture.
 * Acts as a superclass for action.
 *
 */
interface IAction
