/*
 * Turns a stream of consumption actions into a stream of states by routing each IO action type to
 * its own handler. Each handler calls ConsumptionRepo and wraps the result in the matching
 * ConsumptionState. The three handler outputs are merged into one stream, so states from different
 * requests can interleave. Associated-device lookups are bracketed by Loading.Start states, while
 * history lookups emit only their result.
 */
package com.elbelio.HiKumo.features.consumption

import com.elbelio.HiKumo.extension.endWith
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.repos.abstracts.ConsumptionRepo
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import io.reactivex.Observable

class ConsumptionStore(repo: RepoContainer):
        BaseStore<ConsumptionAction, ConsumptionState>(repo) {

    private val consumptionRepo: ConsumptionRepo =
        repo.consumptionRepo

    /**
     * ofType routes by class, so AllConsumptionUnits and UI actions reach no handler and produce
     * no state. Because mergeArray and flatMap do not delay errors, an error from any repo call
     * ends the whole returned stream.
     */
    override fun Observable<ConsumptionAction>.reduce(): Observable<ConsumptionState> =
            Observable.mergeArray(
                    getAssociatedDevices(ofType(ConsumptionAction.IO.GetAssociatedDevices::class.java)),
                    getHistoryByYear(ofType(ConsumptionAction.IO.StackedHistoryByYear::class.java)),
                    getHistoryByMonths(ofType(ConsumptionAction.IO.StackedHistoryByMonths::class.java))
            )

    private fun getAssociatedDevices(source: Observable<ConsumptionAction.IO.GetAssociatedDevices>):
            Observable<ConsumptionState> =
            source.flatMap {
                consumptionRepo.getAllAssociatedDevices(it.deviceUrl)
                        .map { devices ->
                            ConsumptionState.AllAssociatedDevicesResult(devices) as ConsumptionState
                        }
                        .toObservable()
                        .startWith(ConsumptionState.Loading.Start(true))
                        .endWith(ConsumptionState.Loading.Start(false))
            }


    private fun getHistoryByMonths(source: Observable<ConsumptionAction.IO.StackedHistoryByMonths>):
            Observable<ConsumptionState> =
            source
                    .flatMap {
                        consumptionRepo.getHistoriesByMonths(it.deviceURL, it.type, it.from, it.to, it.state, it.cache)
                                .flatMapObservable { historyValues ->
                                    Observable.just(ConsumptionState.HistoryByMonthsResult(historyValues))
                                }
                    }

    private fun getHistoryByYear(source: Observable<ConsumptionAction.IO.StackedHistoryByYear>):
            Observable<ConsumptionState> =
            source
                    .flatMap {
                        consumptionRepo.getHistoriesByYear(it.deviceURL, it.type, it.from, it.to, it.state, it.cache)
                                .flatMapObservable { historyValues ->
                                    Observable.just(ConsumptionState.HistoryByYearResult(historyValues))
                                }
                    }
}
