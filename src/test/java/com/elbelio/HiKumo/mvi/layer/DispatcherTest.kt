/*
 * Creates a recording store through a ViewModelProvider so that clearing the owning ViewModelStore
 * reaches it, then dispatches one action of each kind. It idles the main looper, waits on a latch
 * for the three reductions and compares the thread each ran on. It then clears the owner and
 * expects a further UI action to leave no record.
 */
package com.elbelio.HiKumo.mvi.layer

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.ComputeAction
import com.elbelio.HiKumo.mvi.IAction
import com.elbelio.HiKumo.mvi.IOAction
import com.elbelio.HiKumo.mvi.UiAction
import com.elbelio.HiKumo.repos.abstracts.ConsumptionRepo
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import com.elbelio.HiKumo.repos.abstracts.UnitRepo
import io.reactivex.Observable
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every store reduces through the Dispatcher: UI actions on the main thread, IO and compute
 * actions on Rx's io and computation pools, and nothing once the store is cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatcherTest {

    /**
     * The marker interface each object adds is what the test expects to choose its scheduler.
     * Because they are objects, each action is a single instance and serves directly as a map key.
     */
    sealed class Action : IAction {
        object Ui : Action(), UiAction
        object Io : Action(), IOAction
        object Compute : Action(), ComputeAction
    }

    /**
     * The proxies from none() answer every call with null, so the repositories exist but do
     * nothing.
     */
    class RecordingStore : BaseStore<Action, String>(RepoContainer(none(), none())) {
        val threads = ConcurrentHashMap<Action, String>()
        val reduced = CountDownLatch(3)

        override fun Observable<Action>.reduce(): Observable<String> = map {
            // Reductions run on three different threads, hence the concurrent map.
            threads[it] = Thread.currentThread().name
            reduced.countDown()
            it.toString()
        }
    }

    @Test
    fun actionsReduceOnTheSchedulerOfTheirKindUntilCleared() {
        val owner = ViewModelStore()
        // The custom factory is needed because RecordingStore has no constructor the default
        // factory could use. Going through the provider is what lets owner.clear() invoke the
        // store's onCleared.
        val store = ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = RecordingStore() as T
        }).get(RecordingStore::class.java)

        store.dispatch(Action.Io)
        store.dispatch(Action.Compute)
        store.dispatch(Action.Ui)
        // Runs whatever is queued on Robolectric's paused main looper, where the UI reduction is
        // expected to run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.reduced.await(5, TimeUnit.SECONDS))
        // The test body runs on Robolectric's main thread, so a UI reduction must report the same
        // thread name.
        assertEquals(Thread.currentThread().name, store.threads[Action.Ui])
        // RxCachedThreadScheduler and RxComputationThreadPool are the thread-name prefixes of
        // RxJava's io and computation schedulers.
        assertTrue(store.threads[Action.Io]!!.startsWith("RxCachedThreadScheduler"))
        assertTrue(store.threads[Action.Compute]!!.startsWith("RxComputationThreadPool"))

        // Clearing the owner calls onCleared on every ViewModel it holds, including the store.
        owner.clear()
        store.threads.clear()
        store.dispatch(Action.Ui)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.threads.isEmpty())
    }

    companion object {
        /**
         * T must be reified to reach its Class; every proxied method returns null.
         */
        inline fun <reified T> none(): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T
    }
}
