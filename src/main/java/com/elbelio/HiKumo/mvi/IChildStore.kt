package com.elbelio.HiKumo.mvi

import io.reactivex.Observable

/**
 * [IChildStore] is an interface that represents a child store in a Model-View-Intent (MVI) architecture.
 *
 * @param A The type of actions that can be dispatched to the child store.
 * @param S The type of state managed by the child store.
 */
interface IChildStore<A, S> {
    /**
     * Declared identically in mvi.layer; implementing one does not satisfy the other.
     */
    fun reduce(action: Observable<A>): Observable<S>
}
