/*
 * Shows one bar chart of yearly consumption, with a bottom sheet that lists sensors with switches,
 * a "total" switch and a year selector. setUpViews wires the sheet; observeData then reacts to the
 * shared view model: each device list fills the adapter and requests annual data, and each
 * per-device or summed result either draws the chart or shows the empty-year message. Sensor
 * switches feed onSensorClickListener, and the total switch requests summed data. Chart taps
 * update the year label and the total value, coloured by the isSumChecked flag that the total
 * switch sets.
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
import com.elbelio.HiKumo.databinding.ConsumptionAnnuallyBottomSheetBinding
import com.elbelio.HiKumo.databinding.FragmentConsumptionAnnuallyBinding
import com.elbelio.HiKumo.extension.linearLayout
import com.elbelio.HiKumo.extension.margins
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
import com.elbelio.HiKumo.features.consumption.model.PageConsumptionUi
import com.elbelio.HiKumo.mvi.layer.scopes.BaseFragment
import com.drarefen.epos.manager.EPHistoryValuesManager

import java.util.Date

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class ConsumptionAnnuallyFragment :
    BaseFragment<FragmentConsumptionAnnuallyBinding, ConsumptionAction, ConsumptionState, ConsumptionStore>(),
    ChartValueSelectedListener,
    SensorSwitchListener,
    CustomSelectorPeriodListener {

    companion object {
        const val DEVICE = "device"
        /**
         * The device string is stored under DEVICE, and setUpViews reads it back into deviceUrl.
         */
        fun newInstance(device: String): ConsumptionAnnuallyFragment {
            val fragment = ConsumptionAnnuallyFragment()

            fragment.arguments = Bundle().apply { putString(DEVICE, device) }

            return fragment
        }
    }

    private var deviceUrl: String? = null
    /**
     * Both lateinit fields are assigned in setUpViews, so the observers and the period callbacks
     * that use chartHelper must only run after it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
    private lateinit var chartHelper: ChartHelper

    /**
     * Both objects come from the activity-scoped Koin store, so other fragments using
     * sharedViewModel get the same instances; the view model is built with the store as its
     * parameter.
     */
    override val mViewModel by sharedViewModel<ConsumptionViewModel> { parametersOf(store) }
    override val store by sharedViewModel<ConsumptionStore>()

    /**
     * Built with this fragment as its SensorSwitchListener, so toggling a sensor row calls back
     * onSensorClickListener.
     */
    private val adapter = SensorAdapter(this)

    private var dialog: ConsumptionAnnuallyBottomSheetBinding? = null
    /**
     * True while the total switch is on; onValueSelected uses it to choose red or gray for the
     * value text.
     */
    private var isSumChecked = false

    override fun getViewBinding(): FragmentConsumptionAnnuallyBinding {
        return FragmentConsumptionAnnuallyBinding.inflate(layoutInflater)
    }

    override fun setUpViews() {
        arguments?.let {
            // When the bundle has no DEVICE entry, the elvis return leaves deviceUrl null.
            deviceUrl = it.getString(DEVICE) ?: return@let
        }
        dialog = binding.dialog
        bottomSheetBehavior = BottomSheetBehavior.from(binding.dialog.bottomSheet)
        chartHelper = ChartHelper(binding.chart, this)

        dialog?.let { dialog ->
            //initialize the sensor list
            activity?.let {
                dialog.rvSensor.linearLayout(it)
            }
            dialog.rvSensor.adapter = adapter

            // The total row reuses the sensor row layout, so its margins are cleared, its icon is
            // hidden and its label is replaced.
            dialog.blockTotalAnnually.apply {
                tvName.margins(0F, 0F, 0F, 0F)
                tvName.text = tvName.resources.getString(R.string.consumption_sum_year)
                imSensor.visibility = View.GONE
                // The switch is unchecked before the listener is attached, so setting up the view
                // never triggers a sum request.
                swData.isChecked = false
                swData.setOnCheckedChangeListener(switchTotalListener)
            }

            dialog.yearSelector.initPeriodListener(this)
        }
    }

    override fun onStart() {
        super.onStart()
        mViewModel.onStart()
    }

    override fun observeData() {
        super.observeData()

        // Each emission replaces the adapter's list, with the last field set to 0F, and requests
        // annual data for every device URL in that list.
        mViewModel.devices.observe(viewLifecycleOwner) { devices ->
            initAdapter(devices.map { PageConsumptionUi(it.type, it.creationDate, it.getHistoryState, it.deviceUrl, it.consumption, 0F) })
            mViewModel.getData(devices.map { it.deviceUrl }, EPHistoryValuesManager.Type.ANNUALLY)
        }

        mViewModel.datasByYear.observe(viewLifecycleOwner) {
            // A result with zero data sets hides the chart and the sheet and shows the empty-year
            // text instead of drawing.
            content(it.second.dataSetCount != 0) {
                chartHelper.populateGraphData(it, Period.YEARLY)
            }
        }

        mViewModel.dataSumByYear.observe(viewLifecycleOwner) {
            content(it.isNotEmpty()) {
                totalChart(it)
            }
        }
    }

    private fun initAdapter(uiData: List<PageConsumptionUi>) {
        adapter.setDevicesList(uiData)
    }

    /**
     * The chart, the bottom sheet and the empty text are toggled together, and renderChart runs
     * only when there is something to draw.
     */
    private fun content(hasChart: Boolean, renderChart: () -> Unit) {
        if (hasChart) {
            binding.dialog.bottomSheet.visibility = View.VISIBLE
            binding.chart.visibility = View.VISIBLE
            binding.tvConsumptionEmptyYear.visibility = View.GONE

            renderChart()
        } else {
            binding.dialog.bottomSheet.visibility = View.GONE
            binding.chart.visibility = View.GONE
            binding.tvConsumptionEmptyYear.visibility = View.VISIBLE
        }
    }

    /**
     * render the total consumption data in the graph
     */
    private fun totalChart(data: List<ConsumptionViewModel.ChartData>) {
        // Each ChartData becomes one bar at its own x; the index from forEachIndexed is not used.
        val entries = arrayListOf<BarEntry>()

        // add data to graph
        data.forEachIndexed { index, chartData ->
            entries.add(BarEntry(chartData.x, chartData.y))
        }

        val barDataSet = BarDataSet(entries, "")
        // creating bar styles
        barDataSet.color = Color.rgb(195, 0, 47)
        barDataSet.highLightAlpha = 1
        val barData = BarData(barDataSet)
        // Bars are 0.15 x-axis units wide, and all of them share one fixed red colour.
        barData.barWidth = 0.15F

        // The summed bars are paired with datesYears as the labels, which is the same shape as the
        // per-device datasByYear result.
        chartHelper.populateGraphData((mViewModel.datesYears.toList() to barData), Period.YEARLY)
    }

    /**
     * switches between the total consumption and the per-device switches
     */
    private val switchTotalListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        isSumChecked = isChecked
        // Turning the total switch on locks every sensor switch and fetches the sum; turning it
        // off only unlocks them, with no new request.
        if (isChecked) {
            // disable graph's list of switches
            adapter.disableAllSwitch()
            totalGraph()
        } else {
            // enable graph's list of switches
            adapter.enableAllSwitch()
        }
    }

    /**
     * retrieves the total consumption data
     */
    private fun totalGraph() {
        mViewModel.getSumData(EPHistoryValuesManager.Type.ANNUALLY)
    }

    /**
     * updates the graph according to the checked sensors
     */
    override fun onSensorClickListener(devicesChecked: List<String>) {
        val swTotal = binding.dialog.blockTotalAnnually.swData
        if (devicesChecked.isNotEmpty()) {
            isSumChecked = false
            // The listener is detached while unchecking, so switchTotalListener does not fire and
            // call enableAllSwitch as a side effect of this programmatic change.
            if (swTotal.isChecked) {
                swTotal.setOnCheckedChangeListener(null)
                swTotal.isChecked = false
                swTotal.setOnCheckedChangeListener(switchTotalListener)
            }

            // add data to the graph according to the list of buttons turned on
            mViewModel.updateDataSets(devicesChecked, EPHistoryValuesManager.Type.ANNUALLY)
        } else {
            // if there is not switch checked then automatically activate the total consumption switch

            swTotal.isChecked = true
        }
    }

    /**
     * Gestion de la valeur sélectionnée en cliquant sur le graphique
     */
    override fun onValueSelected(xSelected: Int, xFormatted: Date) {
        // Sélectionner les données par rapport à l'axe X du point cliqué
        adapter.selectBarData(xSelected, mViewModel.dataSetsYears)
        dialog?.let { dialog ->
            dialog.yearSelector.updatePeriod(CustomXAxisFormatter.yearlyFormatter.format(xFormatted).toString().uppercase())

            dialog.blockTotalAnnually.tvConsumptionValue.apply {
                // sumForEntry gives the total text for the tapped x; it is red when the total
                // switch is on and gray otherwise.
                text = mViewModel.sumForEntry(xSelected, false)
                if (isSumChecked) {
                    setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.gray_b9))
                }
            }
        }
    }

    /**
     * The selector's arrows move the chart selection one entry back or forward through
     * chartHelper.
     */
    override fun onSelectPreviousPeriod() {
        chartHelper.previousEntry()
    }

    override fun onSelectNextPeriod() {
        chartHelper.nextEntry()
    }
}
