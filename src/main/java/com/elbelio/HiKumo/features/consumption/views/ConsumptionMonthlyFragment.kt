/*
 * Shows monthly consumption as a bar chart, with a bottom sheet where the user either picks
 * individual sensors or switches to a summed total. Data comes from the shared view model's
 * LiveData. The device list fills the sensor adapter and triggers the monthly data request.
 * Per-device or summed data then goes into the ChartHelper, and an empty result swaps the chart
 * and sheet for an empty-month message. Chart selections come back through onValueSelected to
 * update the month/year selectors and the total text, while isSumChecked and the total switch
 * listener keep sensor selection and total mode from being active together.
 */
package com.elbelio.HiKumo.features.consumption.views

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.databinding.ConsumptionMonthlyBottomSheetBinding
import com.elbelio.HiKumo.databinding.FragmentConsumptionMonthlyBinding
import com.elbelio.HiKumo.extension.linearLayout
import com.elbelio.HiKumo.extension.margins
import com.elbelio.HiKumo.extension.toCapitalize
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.features.consumption.ConsumptionStore
import com.elbelio.HiKumo.features.consumption.ConsumptionViewModel
import com.elbelio.HiKumo.features.consumption.adapters.SensorAdapter
import com.elbelio.HiKumo.features.consumption.adapters.SensorSwitchListener
import com.elbelio.HiKumo.features.consumption.chart.ChartHelper
import com.elbelio.HiKumo.features.consumption.chart.ChartValueSelectedListener
import com.elbelio.HiKumo.features.consumption.chart.CustomXAxisFormatter
import com.elbelio.HiKumo.features.consumption.chart.Period
import com.elbelio.HiKumo.features.consumption.chart.TypeNavigationYear
import com.elbelio.HiKumo.features.consumption.model.PageConsumptionUi
import com.elbelio.HiKumo.mvi.layer.scopes.BaseFragment
import com.drarefen.epos.manager.EPHistoryValuesManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

import java.util.Date

@Suppress("TooManyFunctions")
class ConsumptionMonthlyFragment :
    BaseFragment<
        FragmentConsumptionMonthlyBinding,
        ConsumptionAction,
        ConsumptionState,
        ConsumptionStore>(),
    ChartValueSelectedListener,
    SensorSwitchListener {

    companion object {
        /**
         * Stores the device under the "device" key, which setUpViews reads back into deviceUrl.
         */
        fun newInstance(device: String) =
            ConsumptionMonthlyFragment().also {
                it.arguments = Bundle().apply {
                    putString("device", device)
                }
            }
    }

    /**
     * Both are scoped to the host activity, so other fragments using sharedViewModel get the same
     * instances; the view model is built with this store passed through parametersOf.
     */
    override val store: ConsumptionStore by sharedViewModel()
    override val mViewModel: ConsumptionViewModel by sharedViewModel {
        parametersOf(store)
    }

    private var deviceUrl: String? = null
    /**
     * Null until setUpViews runs, so the dialog?.run block in onValueSelected does nothing before
     * the views are set up.
     */
    private var dialog: ConsumptionMonthlyBottomSheetBinding? = null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var chartHelper: ChartHelper

    /**
     * Mirrors the total switch; cleared when sensors are picked, and it decides the colour of the
     * total value text in onValueSelected.
     */
    private var isSumChecked = false

    /**
     * Created with the fragment as its SensorSwitchListener, so every sensor toggle calls back
     * into onSensorClickListener.
     */
    private val adapter = SensorAdapter(this)

    override fun getViewBinding() = FragmentConsumptionMonthlyBinding.inflate(layoutInflater)

    override fun onStart() {
        super.onStart()
        mViewModel.onStart()
    }

    override fun setUpViews() {
        super.setUpViews()
        arguments?.getString("device")?.let {
            deviceUrl = it
        }

        dialog = binding.dialog
        bottomSheetBehavior = BottomSheetBehavior.from(binding.dialog.bottomSheet)
        // The helper receives this fragment as its ChartValueSelectedListener, so bar selections
        // are routed to onValueSelected; it must exist before the selector listeners below can
        // fire.
        chartHelper = ChartHelper(binding.chart, this)

        dialog?.run {
            activity?.let { rvSensor.linearLayout(it) }
            rvSensor.adapter = adapter

            blockTotalMonthly.run {
                tvName.margins(0f, 0f, 0f, 0f)
                tvName.text = tvName.resources.getString(R.string.consumption_sum_month)
                imSensor.visibility = View.GONE
                // The switch is reset before its listener is attached, so this setup never
                // triggers a sum request.
                swData.isChecked = false
                swData.setOnCheckedChangeListener(switchTotalListener)
            }

            // Year arrows pass the current year and month texts plus a direction to searchEntry,
            // so the chart jumps a whole year, while the month arrows only step one entry.
            yearSelector.initPeriodListener(object : CustomSelectorPeriodListener {
                override fun onSelectPreviousPeriod() {
                    chartHelper.searchEntry(
                        yearSelector.getPeriod(),
                        monthSelector.getPeriod(),
                        TypeNavigationYear.Previous
                    )
                }

                override fun onSelectNextPeriod() {
                    chartHelper.searchEntry(
                        yearSelector.getPeriod(),
                        monthSelector.getPeriod(),
                        TypeNavigationYear.Next
                    )
                }
            })

            monthSelector.initPeriodListener(object : CustomSelectorPeriodListener {
                override fun onSelectPreviousPeriod() {
                    chartHelper.previousEntry()
                }

                override fun onSelectNextPeriod() {
                    chartHelper.nextEntry()
                }
            })
        }
    }

    override fun observeData() {
        super.observeData()

        mViewModel.datasByMonths.observe(viewLifecycleOwner) { pair ->
            if (pair.second.dataSetCount == 0) {
                content(false)
            } else {
                content(true) {
                    chartHelper.populateGraphData(pair, Period.MONTHLY)
                }
            }
        }

        // Shares the same content toggle as the per-device observer, so whichever LiveData emitted
        // last decides whether the chart is visible.
        mViewModel.dataSumByMonths.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                content(false)
            } else {
                content(true) {
                    totalChart(list)
                }
            }
        }

        mViewModel.devices.observe(viewLifecycleOwner) { list ->
            initAdapter(list.map { info ->
                PageConsumptionUi(
                    info.type,
                    info.creationDate,
                    info.getHistoryState,
                    info.deviceUrl,
                    info.consumption,
                    0f
                )
            })
            // Requests monthly history for every listed device URL each time the device list
            // changes.
            mViewModel.getData(
                list.map { it.deviceUrl },
                EPHistoryValuesManager.Type.MONTHLY
            )
        }
    }

    /**
     * The content lambda runs only in the visible branch, so nothing is drawn into a hidden chart.
     */
    private fun content(withContent: Boolean, content: () -> Unit = {}) {
        if (withContent) {
            binding.dialog.bottomSheet.visibility = View.VISIBLE
            binding.chart.visibility = View.VISIBLE
            binding.tvConsumptionEmptyMonth.visibility = View.GONE
            content()
        } else {
            binding.dialog.bottomSheet.visibility = View.GONE
            binding.chart.visibility = View.GONE
            binding.tvConsumptionEmptyMonth.visibility = View.VISIBLE
        }
    }

    private fun initAdapter(uiData: List<PageConsumptionUi>) {
        adapter.setDevicesList(uiData)
    }

    /**
     * Only starts the request; the result reaches the chart through the dataSumByMonths observer
     * and totalChart.
     */
    private fun totalGraph() {
        mViewModel.getSumData(EPHistoryValuesManager.Type.MONTHLY)
    }

    /**
     * Turns each ChartData point into one bar at (x, y) in a single red data set, and uses
     * mViewModel.datesMonths as the dates shown alongside it.
     */
    fun totalChart(data: List<ConsumptionViewModel.ChartData>) {
        val entries: MutableList<BarEntry> = data.map {
            BarEntry(it.x, it.y)
        }.toMutableList()
        val dataSet = BarDataSet(entries, "").apply {
            color = Color.rgb(195, 0, 47)
            // Highlight alpha runs from 0 to 255 in this chart library, so 1 leaves the selected
            // bar looking almost unchanged.
            highLightAlpha = 1
        }
        val barData = BarData(dataSet).apply {
            this.barWidth = 0.15f
        }

        chartHelper.populateGraphData(
            Pair(mViewModel.datesMonths.toList(), barData),
            Period.MONTHLY
        )
    }


    /**
     * Picking at least one sensor leaves total mode and redraws only the checked devices. When the
     * list is empty, for example after unchecking the last sensor, the total switch is checked
     * instead, and its listener disables the sensor switches and loads the sum.
     */
    override fun onSensorClickListener(devicesChecked: List<String>) {
        val swData = binding.dialog.blockTotalMonthly.swData
        if (devicesChecked.isNotEmpty()) {
            isSumChecked = false
            if (swData.isChecked) {
                // Uncheck the total switch without triggering its listener
                swData.setOnCheckedChangeListener(null)
                swData.isChecked = false
                swData.setOnCheckedChangeListener(switchTotalListener)
            }
            mViewModel.updateDataSets(devicesChecked, EPHistoryValuesManager.Type.MONTHLY)
        } else swData.isChecked = true
    }

    /**
     * Checking the total disables every sensor switch and requests the summed data, while
     * unchecking only re-enables the switches and leaves the chart as it was.
     */
    private val switchTotalListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        isSumChecked = isChecked
        if (isChecked) {
            adapter.disableAllSwitch()
            totalGraph()
        } else {
            adapter.enableAllSwitch()
        }
    }

    override fun onValueSelected(xSelected: Int, xFormatted: Date) {
        // Lets the adapter update each sensor row for the chosen bar index using the monthly data
        // sets.
        adapter.selectBarData(xSelected, mViewModel.dataSetsMonths)

        dialog?.run {
            val formattedMonth = CustomXAxisFormatter.monthlyFormatter.format(xFormatted)
            val formattedYear = CustomXAxisFormatter.yearlyFormatter.format(xFormatted)
            // Only the part before the first "-" of the capitalised month text is shown in the
            // month selector.
            monthSelector.updatePeriod(formattedMonth.toCapitalize().split("-").first())
            yearSelector.updatePeriod(formattedYear.uppercase())

            blockTotalMonthly.tvConsumptionValue.run {
                // The sum for the selected bar is always shown; only its colour changes, red in
                // total mode and gray otherwise.
                text = mViewModel.sumForEntry(xSelected, true)
                if (isSumChecked) {
                    setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.gray_b9))
                }
            }
        }
    }
}
