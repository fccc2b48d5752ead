/*
 * Turns consumption actions into consumption states. Only AllConsumptionUnits is handled, and each
 * one loads all units from the UnitRepo taken from the container.
 */
package com.elbelio.HiKumo.features.unit

import com.elbelio.HiKumo.extension.endWith
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import com.elbelio.HiKumo.repos.abstracts.UnitRepo
import io.reactivex.Observable

class UnitStore(
    repo: RepoContainer
) : BaseStore<ConsumptionAction, ConsumptionState>(repo) {

    private val unitRepo: UnitRepo = repo.unitRepo

    override fun Observable<ConsumptionAction>.reduce(): Observable<ConsumptionState> {
        return Observable.mergeArray(
            ofType(ConsumptionAction.IO.AllConsumptionUnits::class.java).getAllUnit()
        )
    }

    /**
     * For each action, the stream first emits Loading(true) and then the repo result wrapped in
     * AllConsumptionResult, with Loading(false) passed to endWith. Because this uses flatMap,
     * overlapping requests can interleave.
     */
    private fun Observable<ConsumptionAction.IO.AllConsumptionUnits>.getAllUnit(): Observable<ConsumptionState> =
        flatMap {
            unitRepo.getAllUnits().map<ConsumptionState> {
                ConsumptionState.AllConsumptionResult(it)
            }.toObservable()
                .startWith(ConsumptionState.Loading.ConsumptionStart(true))
                .endWith(ConsumptionState.Loading.ConsumptionStart(false))
        }


}
