/*
 * Bottom sheet base that creates its view binding once in onCreate and returns that binding's root
 * as the sheet's view. Once the view exists, render is subscribed to the store with the fragment
 * as owner. onDestroyView asks the store to drop the view lifecycle owner's observer and clears
 * disposable. The view model comes lazily from provideViewModel, which returns null unless
 * overridden.
 */
package com.elbelio.HiKumo.mvi.layer.scopes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.IAction
import io.reactivex.disposables.CompositeDisposable

abstract class BaseBottomSheetDialogFragment<VBinding : ViewBinding, A : IAction, R, S : BaseStore<A, R>> : BottomSheetDialogFragment() {
    protected lateinit var binding: VBinding
    protected abstract val store: S
    protected abstract fun getViewBinding(): VBinding

    open fun render(state: R) {}

    protected fun dispatch(action: A) {
        store.dispatch(action)
    }

    protected val disposable: CompositeDisposable by lazy { CompositeDisposable() }


    protected open fun provideViewModel(): BaseViewModel<A, R>? {
        return null
    }

    /**
     * Resolved on first access, so provideViewModel runs at most once per fragment instance.
     */
    protected val mViewModel by lazy {
        provideViewModel()
    }

    private var firstSubscription = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Relies on onCreate having set binding; reaching this earlier would throw for the
     * uninitialized lateinit.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        store.subscribeObserver(this, ::render)
        firstSubscription = false
    }

    override fun onDestroyView() {
        store.unsubscribeObserver(viewLifecycleOwner)
        disposable.clear()
        super.onDestroyView()
    }

    private fun init() {
        binding = getViewBinding()
    }
}
