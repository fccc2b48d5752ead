/*
 * Fragment base that builds its view binding in onCreate. Once the view exists, it subscribes
 * render to the store under the view lifecycle owner and initializes the optional view model. It
 * then calls setUpViews, observeView and observeData in that order. onDestroyView unsubscribes
 * that owner and clears disposable before the view goes away.
 */
package com.elbelio.HiKumo.mvi.layer.scopes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.IAction
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment<VBinding : ViewBinding, A : IAction, R, S : BaseStore<A, R>> : Fragment() {

    protected lateinit var binding: VBinding

    protected abstract val store: S

    protected open val mViewModel: BaseViewModel<A, R>? = null

    protected abstract fun getViewBinding(): VBinding


    open fun setUpViews() {}

    open fun render(state: R) {}

    open fun observeView() {}
    open fun observeData() {}

    protected fun dispatch(action: A) {
        store.dispatch(action)
    }

    protected val disposable: CompositeDisposable by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the view lifecycle owner, the same owner later passed to unsubscribeObserver in
        // onDestroyView.
        store.subscribeObserver(viewLifecycleOwner, ::render)
        mViewModel?.init()
        setUpViews()
        observeView()
        observeData()
    }

    private fun init() {
        binding = getViewBinding()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, so the owner passed is the one subscribed in
        // onViewCreated.
        store.unsubscribeObserver(viewLifecycleOwner)
        disposable.clear()
        super.onDestroyView()
    }
}
