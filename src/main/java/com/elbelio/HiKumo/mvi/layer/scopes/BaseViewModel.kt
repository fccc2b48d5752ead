/*
 * View model base that observes a store directly as an Observer, forwarding each non-null state to
 * render and exposing dispatch for sending actions. init subscribes once and then runs
 * internalInit. onCleared clears mDisposable and unsubscribes.
 */
package com.elbelio.HiKumo.mvi.layer.scopes

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.IAction
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel<A : IAction, R>(
    protected val store: BaseStore<A, R>) : ViewModel(), Observer<R> {

    private var initialized = false

    protected val mDisposable by lazy { CompositeDisposable() }

    override fun onChanged(t: R) {
        when(t) {
            null -> return
            else -> render(t)
        }
    }

    /**
     * Guarded by initialized, so repeated calls from recreated screens subscribe only once; the
     * flag is set before internalInit runs.
     */
    fun init() {
        when {
            initialized -> return
            else -> {}
        }
        store.subscribeObserver(this)
        initialized = true
        internalInit()
    }

    protected open fun internalInit() {}

    open fun render(state: R) {}

    protected fun dispatch(action: A) {
        store.dispatch(action)
    }

    // Creates view models through their constructor taking the shared store.
    open class BaseViewModelFactory<A : IAction, R>(protected val store: BaseStore<A, R>) :
        ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reflection requires the model class to declare a constructor taking exactly a
            // BaseStore; otherwise this throws NoSuchMethodException.
            val constructor = modelClass.getDeclaredConstructor(BaseStore::class.java)
            return constructor.newInstance(store)
        }
    }

    override fun onCleared() {
        mDisposable.clear()
        store.unsubscribeObserver(this)
    }
}
