/*
 * Base activity that wires a view binding to a store. onCreate builds the binding and shows its
 * root, then initializes the optional view model. It then subscribes render to the store with this
 * activity, and finally runs the setUpViews and observeData hooks. Subclasses supply the binding
 * and the store, and any disposables added to disposable are cleared in onDestroy.
 */
package com.elbelio.HiKumo.mvi.layer.scopes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.IAction
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity<VBinding : ViewBinding, A : IAction, R, S : BaseStore<A, R>> : AppCompatActivity() {

    protected lateinit var binding: VBinding

    protected abstract val store: S

    protected open val mViewModel: BaseViewModel<A, R>? = null

    protected abstract fun getViewBinding(): VBinding

    open fun setUpViews() {}

    open fun render(state: R) {}

    open fun observeData(){}

    protected fun dispatch(action: A) {
        store.dispatch(action)
    }

    protected val disposable: CompositeDisposable by lazy { CompositeDisposable() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, which reads the lateinit binding.
        init()
        setContentView(binding.root)
        mViewModel?.init()
        store.subscribeObserver(this, ::render)
        setUpViews()
        observeData()
    }

    private fun init() {
        binding = getViewBinding()
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }
}
