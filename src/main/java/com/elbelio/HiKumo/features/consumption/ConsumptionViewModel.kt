/*
 * Turns store states into per-device consumption bar charts grouped by year or by month. render
 * takes each history result, caches its bar data sets and, on the first result of that kind after
 * onStart, also stores its dates and adds up the bars at each x. dataTrait then publishes the
 * dates and a BarData through LiveData. updateDataSets republishes only the cached sets whose
 * label is checked, while getSumData and sumForEntry read the cached sums. getData only dispatches
 * requests whose results later reach render, so onStart must run before a new load for dates and
 * sums to refresh.
 */
package com.elbelio.HiKumo.features.consumption

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.elbelio.HiKumo.devices.traits.ConsumptionTrait
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.layer.scopes.BaseViewModel
import com.drarefen.epos.manager.EPHistoryValuesManager

class ConsumptionViewModel(
    store: BaseStore<ConsumptionAction, ConsumptionState>
) : BaseViewModel<ConsumptionAction, ConsumptionState>(store) {

    // region members
    var withSum = true
    private var withSumMonths = true

    /**
     * Holds every data set from the last month result, unfiltered, so updateDataSets can filter it
     * again as devices are checked.
     */
    val dataSetsMonths: MutableList<BarDataSet> = mutableListOf()
    /**
     * Index equals bar x, so entry 2 is the total of all devices at x = 2.
     */
    val sumEntriesMonths: MutableList<Float> = mutableListOf()
    /**
     * Being a set, duplicate dates from a result are dropped; mutableSetOf keeps insertion order,
     * so the published list follows the result's order.
     */
    var datesMonths: MutableSet<Long> = mutableSetOf()

    val dataSetsYears: MutableList<BarDataSet> = mutableListOf()
    val sumEntriesYears: MutableList<Float> = mutableListOf()
    var datesYears: MutableSet<Long> = mutableSetOf()

    // endregion members

    // region live data

    private val _devices = MutableLiveData<List<ConsumptionTrait>>()
    val devices: LiveData<List<ConsumptionTrait>> get() = _devices

    /**
     * First is the stored year dates, second is one BarData holding the published data sets.
     */
    private val _datasByYear = MutableLiveData<Pair<List<Long>, BarData>>()
    val datasByYear: LiveData<Pair<List<Long>, BarData>> get() = _datasByYear

    private val _datasByMonths = MutableLiveData<Pair<List<Long>, BarData>>()
    val datasByMonths: LiveData<Pair<List<Long>, BarData>> get() = _datasByMonths

    private val _dataSumByYear = MutableLiveData<List<ChartData>>()
    val dataSumByYear: LiveData<List<ChartData>> get() = _dataSumByYear

    private val _dataSumByMonths = MutableLiveData<List<ChartData>>()
    val dataSumByMonths: LiveData<List<ChartData>> get() = _dataSumByMonths

    // endregion live data

    // region functions

    override fun render(state: ConsumptionState) {
        super.render(state)
        // These states publish nothing here; render in the base class has already run for them.
        if (state is ConsumptionState.AllConsumptionResult
            || state is ConsumptionState.Loading.ConsumptionStart
            || state is ConsumptionState.Loading.Start
        ) {
            return
        }
        if (state is ConsumptionState.HistoryByYearResult) {
            dataSetsYears.clear()
            dataSetsYears.addAll(state.historyValues.second)
            // withSum covers the year branch and withSumMonths the month branch, so after onStart
            // only the first history result of each kind stores its dates and fills its sums.
            // Later results replace only the bar data sets.
            if (withSum) {
                datesYears.clear()
                datesYears.addAll(state.historyValues.first)
                fetchSumEntriesYears()
                withSum = false
            }
            // dataTrait publishes datesYears, not this result's dates, so a later result reuses
            // the dates kept from the first one.
            dataTrait(state.historyValues, state)
        } else if (state is ConsumptionState.HistoryByMonthsResult) {
            dataSetsMonths.clear()
            dataSetsMonths.addAll(state.historyValues.second)
            if (withSumMonths) {
                datesMonths.clear()
                datesMonths.addAll(state.historyValues.first)
                fetchSumEntriesMonths()
                withSumMonths = false
            }
            dataTrait(state.historyValues, state)
        } else if (state is ConsumptionState.AllAssociatedDevicesResult) {
            // Copied with toList, so later changes to the state's collection don't reach
            // observers.
            _devices.value = state.devices.toList()
        }
    }

    /**
     * Adds up y for each whole x from 0 to the largest x across all month sets. For example, set A
     * has (0,2),(1,3) and set B has (0,5): maxX is 1 and the sums are [7,3]. An x with no entry
     * gets 0, and entries with a fractional x match no index.
     */
    private fun fetchSumEntriesMonths() {
        sumEntriesMonths.clear()
        if (dataSetsMonths.isEmpty()) return
        val entries: MutableList<BarEntry> = mutableListOf()
        dataSetsMonths.forEach {
            entries.addAll(it.values)
        }
        // Entries that are all empty leave the list empty; toInt truncates a fractional maximum.
        val maxX = entries.maxByOrNull { it.x }?.x?.toInt() ?: return
        // A negative maximum leaves no index to fill.
        if (maxX < 0) return
        (0..maxX).forEach { x ->
            sumEntriesMonths.add(entries.filter { it.x == x.toFloat() }
                .sumOf { it.y.toDouble() }.toFloat())
        }
    }

    /**
     * Same per-x totals as fetchSumEntriesMonths, over the year data sets.
     */
    private fun fetchSumEntriesYears() {
        sumEntriesYears.clear()
        if (dataSetsYears.isEmpty()) return
        val entries: MutableList<BarEntry> = mutableListOf()
        dataSetsYears.forEach {
            entries.addAll(it.values)
        }
        val maxX = entries.maxByOrNull { it.x }?.x?.toInt() ?: return
        if (maxX < 0) return
        (0..maxX).forEach { x ->
            sumEntriesYears.add(entries.filter { it.x == x.toFloat() }
                .sumOf { it.y.toDouble() }.toFloat())
        }
    }

    /**
     * Only ANNUALLY and MONTHLY dispatch a request, using 0L, 0L, "" and false as the fixed
     * arguments; other types do nothing.
     */
    fun getData(
        devices: List<String>,
        historyType: EPHistoryValuesManager.Type,
    ) {
        when (historyType) {
            EPHistoryValuesManager.Type.DAILY, EPHistoryValuesManager.Type.HOURLY, EPHistoryValuesManager.Type.UNKNOWN -> {}
            EPHistoryValuesManager.Type.ANNUALLY ->
                dispatch(
                    ConsumptionAction.IO.StackedHistoryByYear(
                        devices,
                        EPHistoryValuesManager.Type.ANNUALLY,
                        0L,
                        0L,
                        "",
                        false
                    )
                )

            EPHistoryValuesManager.Type.MONTHLY ->
                dispatch(
                    ConsumptionAction.IO.StackedHistoryByMonths(
                        devices,
                        EPHistoryValuesManager.Type.MONTHLY,
                        0L,
                        0L,
                        "",
                        false
                    )
                )
        }
    }

    /**
     * Keeps the cached sets whose label is in checkedDevices, e.g. labels [a,b,c] checked [a,c]
     * gives two sets, and publishes them with the stored dates. The state it builds only tells
     * dataTrait which LiveData to set, and sums stay unchanged.
     */
    fun updateDataSets(
        checkedDevices: List<String>,
        historyType: EPHistoryValuesManager.Type,
    ) {
        when (historyType) {
            EPHistoryValuesManager.Type.DAILY, EPHistoryValuesManager.Type.HOURLY, EPHistoryValuesManager.Type.UNKNOWN -> {}
            EPHistoryValuesManager.Type.ANNUALLY -> {
                val dts: MutableList<BarDataSet> = mutableListOf()
                dts.addAll(dataSetsYears.filter { checkedDevices.contains(it.label) })
                val dataPair = Pair(datesYears.toList(), dts.toTypedArray())
                dataTrait(dataPair, ConsumptionState.HistoryByYearResult(dataPair))
            }
            EPHistoryValuesManager.Type.MONTHLY -> {
                val dts: MutableList<BarDataSet> = mutableListOf()
                dts.addAll(dataSetsMonths.filter { checkedDevices.contains(it.label) })
                val dataPair = Pair(datesMonths.toList(), dts.toTypedArray())
                dataTrait(dataPair, ConsumptionState.HistoryByMonthsResult(dataPair))
            }
        }
    }

    /**
     * Each cached sum becomes a ChartData whose x is its index, so [7,3] gives (0,7),(1,3).
     */
    fun getSumData(
        typePeriod: EPHistoryValuesManager.Type,
    ) {
        when (typePeriod) {
            EPHistoryValuesManager.Type.DAILY, EPHistoryValuesManager.Type.HOURLY, EPHistoryValuesManager.Type.UNKNOWN -> {}
            EPHistoryValuesManager.Type.ANNUALLY ->
                _dataSumByYear.value = sumEntriesYears.mapIndexed { index: Int, fl: Float ->
                    ChartData(index.toFloat(), fl)
                }

            EPHistoryValuesManager.Type.MONTHLY ->
                _dataSumByMonths.value = sumEntriesMonths.mapIndexed { index: Int, fl: Float ->
                    ChartData(index.toFloat(), fl)
                }
        }
    }

    /**
     * Returns the sum value corresponding to the selected ChartBar
     * If no value is found at the given index, 0.0 is returned
     *
     * @param xSelected index of the selected bar
     * @return sum value at given index
     */
    fun sumForEntry(
        xSelected: Int,
        isMonth: Boolean,
    ): String {
        // An index outside the list, negative included, throws and is returned as "0.0".
        return try {
            when (isMonth) {
                true -> sumEntriesMonths[xSelected].toString()
                false -> sumEntriesYears[xSelected].toString()
            }
        } catch (e: Exception) {
            "0.0"
        }
    }

    /**
     * The dates in dataPair are not read; the stored dates for the state's kind are published with
     * the given sets. Any state other than the two history results publishes nothing.
     */
    private fun dataTrait(dataPair: Pair<List<Long>, Array<BarDataSet>>, state: ConsumptionState) {
        val ds: MutableList<BarDataSet> = mutableListOf()
        dataPair.second.forEach {
            ds.add(it)
        }
        if (state is ConsumptionState.HistoryByYearResult) {
            _datasByYear.value = Pair(datesYears.toList(), BarData(ds.toList()))
        } else if (state is ConsumptionState.HistoryByMonthsResult) {
            _datasByMonths.value = Pair(datesMonths.toList(), BarData(ds.toList()))
        } else if (
            state is ConsumptionState.AllAssociatedDevicesResult
            || state is ConsumptionState.AllConsumptionResult
            || state is ConsumptionState.Loading.ConsumptionStart
        ) {
        } else if (state is ConsumptionState.Loading.Start) {
        }
    }

    // endregion functions

    fun onStart() {
        // Makes the next year and month results each store their dates and recompute sums.
        withSum = true
        withSumMonths = true
    }

    // region nested classes

    data class ChartData(var x: Float, var y: Float)

    // endregion nested classes
}
