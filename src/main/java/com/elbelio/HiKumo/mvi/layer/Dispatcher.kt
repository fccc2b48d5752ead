package com.elbelio.HiKumo.mvi.layer

import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.ComputeAction
import com.elbelio.HiKumo.mvi.DISPATCHER_TYPE
import com.elbelio.HiKumo.mvi.IAction
import com.elbelio.HiKumo.mvi.IOAction
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Routes each action to the store on the scheduler its kind asks for: [IOAction] to IO,
 * [ComputeAction] to COMPUTE, and every other action ([com.elbelio.HiKumo.mvi.UiAction] included)
 * to UI. One stream per kind is subscribed to the store when the dispatcher is built.
 */
class Dispatcher<A : IAction, R>(store: BaseStore<A, R>) {

    private val streams: Map<DISPATCHER_TYPE, Subject<A>> =
        DISPATCHER_TYPE.values().associateWith { PublishSubject.create<A>().toSerialized() }

    private val disposable = CompositeDisposable()

    init {
        streams.forEach { (type, stream) -> store.subscribeDispatcher(stream, type).addTo(disposable) }
    }

    fun dispatch(action: A) {
        val type = when (action) {
            is IOAction -> DISPATCHER_TYPE.IO
            is ComputeAction -> DISPATCHER_TYPE.COMPUTE
            else -> DISPATCHER_TYPE.UI
        }
        streams.getValue(type).onNext(action)
    }

    /**
     * Stops routing: actions dispatched afterwards reach no reduction.
     */
    fun clear() {
        disposable.clear()
    }
}
