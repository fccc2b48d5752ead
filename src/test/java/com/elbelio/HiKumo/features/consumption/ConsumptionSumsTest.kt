package com.elbelio.HiKumo.features.consumption

import android.app.Application
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPHistoryValuesManager
import com.drarefen.epos.models.EPStackedHistoryValues
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import com.elbelio.HiKumo.repos.implts.ConsumptionRepoImpl
import com.elbelio.HiKumo.repos.implts.UnitRepoImpl
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The sums the consumption charts rest on: a bar is what a cumulative meter used in its period,
 * sensors' bars line up on the latest periods, and a total adds every sensor's bar of a period.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsumptionSumsTest {

    private val repo = ConsumptionRepoImpl(DeviceManager.getInstance())

    /** A stacked history whose periods end with these meter readings. */
    private fun readings(vararg wh: Double) = EPStackedHistoryValues(JSONObject().put("stackedHistoryValues",
        JSONArray(wh.mapIndexed { i, v -> JSONObject().put("when", i.toLong()).put("values", JSONArray().put(v)) })))

    @Test
    fun barsAreWhatTheMeterUsedInEachPeriodAlignedOnTheLatest() {
        // The meter starts at 0 with the sensor: readings 10, 15, 22 mean 10, 5 and 7 used.
        val heating = repo.convertHistory(readings(10.0, 15.0, 22.0))
        assertEquals(listOf(10f, 5f, 7f), heating.map { it.y })
        // A sensor that came a period later has a bar less: its bars are padded at the start.
        val sets = repo.makeBarDataSetIso(arrayOf(BarDataSet(heating, "heating"),
            BarDataSet(repo.convertHistory(readings(4.0, 9.0)), "cooling")))
        assertEquals(listOf(0f, 4f, 5f), sets[1].values.map { it.y })
        assertEquals(listOf(0f, 1f, 2f), sets[1].values.map { it.x })
    }

    @Test
    fun aTotalAddsEverySensorsBarOfThePeriod() {
        val model = ConsumptionViewModel(ConsumptionStore(RepoContainer(repo, UnitRepoImpl(DeviceManager.getInstance()))))
        val heating = BarDataSet(listOf(BarEntry(0f, 2f), BarEntry(1f, 3f), BarEntry(2f, 4f)), "heating")
        val cooling = BarDataSet(listOf(BarEntry(0f, 1f), BarEntry(2f, 6f)), "cooling")
        model.render(ConsumptionState.HistoryByMonthsResult(Pair(listOf(10L, 20L, 30L), arrayOf(heating, cooling))))

        // A period a sensor has no bar for adds 0; past the last period the total is 0.
        assertEquals(listOf("3.0", "3.0", "10.0", "0.0"), (0..3).map { model.sumForEntry(it, true) })
        model.getSumData(EPHistoryValuesManager.Type.MONTHLY)
        assertEquals(listOf(3f, 3f, 10f), model.dataSumByMonths.value!!.map { it.y })
        // Switching sensors off keeps every period on the axis.
        model.updateDataSets(listOf("cooling"), EPHistoryValuesManager.Type.MONTHLY)
        assertEquals(listOf("cooling"), model.datasByMonths.value!!.second.dataSets.map { it.label })
        assertEquals(listOf(10L, 20L, 30L), model.datasByMonths.value!!.first)
    }
}
