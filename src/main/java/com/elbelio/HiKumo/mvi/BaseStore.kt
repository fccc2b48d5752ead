package com.elbelio.HiKumo.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.elbelio.HiKumo.mvi.layer.Dispatcher
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers

abstract class BaseStore<A : IAction, R>(protected val repos: RepoContainer) : ViewModel() {

    private val dispatcher: Dispatcher<A, R> by lazy {
        Dispatcher(this)
    }
    /**
     * LiveData of type `MutableLiveData<R>`.
     *
     * The `state` property holds the latest reduced state.
     * Each value is reset to null right after being emitted.
     */
    internal val state: MutableLiveData<R> by lazy {
        MutableLiveData()
    }
    private val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Subscribes and unsubscribes observers to the live data state.
     */
    internal fun subscribeObserver(observer: Observer<R>) {
        // observeForever is not lifecycle-bound, so it must be paired with
        // unsubscribeObserver(observer). Such observers also receive the null resets.
        state.observeForever(observer)
    }

    internal fun unsubscribeObserver(observer: Observer<R>) {
        state.removeObserver(observer)
    }

    internal fun subscribeObserver(scope: LifecycleOwner, render: (R) -> Unit) {
        state.observe(scope) {
            // Skips the null reset that follows every emitted result.
            if (it != null)
                render(it)
        }
    }

    internal fun unsubscribeObserver(scope: LifecycleOwner) {
        state.removeObservers(scope)
    }

    /**
     * Subscribe to the dispatcher of type `A` with the specified scheduler type.
     *
     * This method takes two arguments: `dispatcher` and `type`.
     *
     * @param dispatcher The `Observable` emitting actions of type `A`.
     * @param type The scheduler type to be used for subscribing: `IO`, `UI` or `COMPUTE`.
     *
     * @return A `Disposable` object representing the subscription.
     *
     */
    internal fun subscribeDispatcher(
        dispatcher: Observable<A>,
        type: DISPATCHER_TYPE
    ): Disposable {
        val scheduler: Scheduler = when (type) {
            DISPATCHER_TYPE.UI -> AndroidSchedulers.mainThread()
            DISPATCHER_TYPE.IO -> Schedulers.io()
            DISPATCHER_TYPE.COMPUTE -> Schedulers.computation()
        }
        // Each action gets its own inner subscription, so reductions of separate actions can run
        // concurrently on the chosen scheduler.
        return dispatcher.subscribe { action ->
            val inner = SerialDisposable()
            disposable.add(inner)
            inner.set(Observable.just(action).reduce().
            subscribeOn(scheduler).
            observeOn(AndroidSchedulers.mainThread()).
            doFinally { disposable.delete(inner) }.
            subscribe { result ->
                state.value = result
                // Resetting to null makes each result a one-shot event: LiveData replays only its
                // latest value, so an observer that resubscribes receives null, not a stale
                // result.
                state.value = null
            })
        }
    }

    /**
     * Dispatch an action to the store.
     *
     * This method dispatches the given action to the store, which then reduces it to produce a new state.
     *
     * @param action The action to be dispatched to the store.
     */
    fun dispatch(action: A) {
        dispatcher.dispatch(action)
    }

    /**
     * Called when the view model is cleared.
     *
     * Clears the dispatcher and all pending subscriptions.
     */
    override fun onCleared() {
        dispatcher.clear()
        // Disposing cancels in-flight reductions, so no result is posted after the store is
        // cleared.
        disposable.clear()
        super.onCleared()
    }

    /**
     * Reduces the receiving observable of actions to emit the resulting states.
     *
     * @return An observable stream of states.
     */
    abstract fun Observable<A>.reduce(): Observable<R>
}
