package com.elbelio.HiKumo.mvi.layer

import io.reactivex.Observable

/**
 * Interface that defines a contract for a child store.
 *
 * The `IChildStore` interface takes two generic types:
 *   - `A`: The type of actions that can be reduced and processed by the child store.
 *   - `S`: The type of state that the child store handles.
 */
interface IChildStore<A, S> {
    /**
     * Reduces an observable stream of actions and produces an observable stream of the updated state.
     *
     * This method takes an observable stream of actions `A` and transforms them into an observable stream of state `S`.
     *
     * @param action The observable stream of actions to be reduced.
     * @return An observable stream of state `S`.
     */
    fun reduce(action: Observable<A>): Observable<S>
}
