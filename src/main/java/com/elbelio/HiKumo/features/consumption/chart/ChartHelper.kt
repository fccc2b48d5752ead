/*
 * Sets up an MPAndroidChart bar chart for consumption data and keeps one selected x position that
 * taps and previous/next steps move. populateGraphData is the entry point: it clears the chart,
 * gives the timestamps to the x-axis formatter, styles axes and renderers, then loads the BarData,
 * grouping bars when there are several data sets. On the first load, the search picks the entry
 * for the current month or year. Later loads re-target the existing xSelected. Taps return through
 * onValueSelected, which passes the selected bar index to the x-axis renderer and forwards the
 * floored index and its timestamp to ChartValueSelectedListener.
 */
package com.elbelio.HiKumo.features.consumption.chart

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.elbelio.HiKumo.extension.sameMonth
import com.elbelio.HiKumo.extension.sameYear
import com.elbelio.HiKumo.extension.toCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.floor

class ChartHelper(
    private val barChart: BarChart,
    private val listener: ChartValueSelectedListener
) : OnChartValueSelectedListener {

    /**
     * Index of the bar or group under the selection. It is computed in updateEntry and handed to
     * the x-axis renderer.
     */
    private var barEntry: Int = 0
    /**
     * Chart x of the current selection. A value of 0 also reads as nothing chosen yet, which makes
     * setDatasToGraph search for the current period.
     */
    private var xSelected = 0f
    /**
     * Offset added to an entry index to get its x. Only highlightFirst changes it from 0.
     */
    private var x0 = 0f
    private val granularity: Float = 1f
    private var barSpace = 0f
    private var groupSpace = 0f
    /**
     * Width of one bar group, used to turn an x into a group index. It is 0 while there is a
     * single data set.
     */
    private var spaceGroupBar: Float = 0f
    /**
     * With one data set the axis starts half a unit before x 0, so each bar sits centred in its
     * own unit.
     */
    private val xAxisMinOneBar = -0.5f
    private var drawerMode: DrawerMode? = null
    private val xAxisFormatter = CustomXAxisFormatter()
    private val yAxisValueFormatter = CustomYAxisValueFormatter()

    private val xAxisRenderer = CustomXAxisRenderer(
        barChart,
        barChart.viewPortHandler,
        barChart.xAxis,
        barChart.getTransformer(YAxis.AxisDependency.LEFT)
    )

    private fun getYAxisRenderer(): YAxisRenderer {
        return CustomYAxisRenderer(
            barChart.context,
            barChart.viewPortHandler,
            barChart.axisLeft,
            barChart.getTransformer(YAxis.AxisDependency.LEFT)
        )
    }

    fun previousEntry() {
        // Before any data has set drawerMode, stepping back does nothing.
        val drawerMode = this.drawerMode ?: return
        when (drawerMode) {
            DrawerMode.GroupBar -> {
                if (xSelected - granularity >= 0) {
                    xSelected -= granularity
                }
            }
            DrawerMode.OneBar -> {
                // Both checks keep integer selections at 0 or above. From x 1 it moves to 0, and
                // from x 0 it stays there, though targetEntry still re-highlights the point.
                if (xSelected - granularity >= xAxisMinOneBar) {
                    xSelected -= granularity
                }
            }
        }
        targetEntry()
    }

    fun nextEntry() {
        // The step is refused when it would reach axisMaximum. With one set and 12 timestamps the
        // maximum is 11.5, so x 10 can advance to 11 but x 11 cannot.
        if (xSelected + granularity >= barChart.xAxis.axisMaximum || barChart.xAxis.axisMaximum == 1f) return
        xSelected += granularity
        targetEntry()
    }

    /**
     * Every timestamp is checked. Each one in the current month, or year, selects itself, so the
     * last match wins, and each miss before the first match reselects entry 0. With no match the
     * selection ends on 0, an empty list selects nothing, and other periods change nothing.
     */
    private fun searchFirstEntry(typePeriod: Period) {
        val calendarTimestamp = Calendar.getInstance()
        val today = Calendar.getInstance()
        // Once the current period has been found, later entries must not reset the selection
        var found = false
        xAxisFormatter.days.forEachIndexed { index, value ->
            calendarTimestamp.timeInMillis = value
            when (typePeriod) {
                Period.MONTHLY -> {
                    if (sameMonth(today, calendarTimestamp) && sameYear(today, calendarTimestamp)) {
                        updateAndSelectEntry(index)
                        found = true
                    } else if (!found) {
                        updateAndSelectEntry(0)
                    }
                }
                Period.YEARLY -> {
                    if (sameYear(today, calendarTimestamp)) {
                        updateAndSelectEntry(index)
                        found = true
                    } else if (!found) {
                        updateAndSelectEntry(0)
                    }
                }
                else -> {}
            }
        }
    }

    fun searchEntry(
        year: String,
        month: String,
        typeNavigation: TypeNavigationYear
    ) {
        try {
            // The pattern uses the default locale, so month must be a full month name in that
            // locale. A parse failure is caught below and leaves the selection unchanged.
            val date = SimpleDateFormat("MMMM yyyy").parse("$month $year")
            date?.let {
                val dateCalendar = date.toCalendar()
                // Next and Previous shift the parsed month by a year before matching, while any
                // other value matches the parsed month itself.
                if (typeNavigation == TypeNavigationYear.Next) {
                    dateCalendar.add(Calendar.YEAR, 1)
                } else if (typeNavigation == TypeNavigationYear.Previous) {
                    dateCalendar.add(Calendar.YEAR, -1)
                }

                val calendarTimestamp = Calendar.getInstance()
                // Each entry in that month and year is selected in turn, so the last one stays
                // highlighted. If none match, the selection does not change.
                xAxisFormatter.days.forEachIndexed { index, value ->
                    calendarTimestamp.timeInMillis = value
                    if (sameMonth(calendarTimestamp, dateCalendar) && sameYear(calendarTimestamp, dateCalendar)) {
                        updateAndSelectEntry(index)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun populateGraphData(datas: Pair<List<Long>, BarData>, typePeriod: Period) {
        resetGraph()
        xAxisFormatter.setData(datas.first, typePeriod)

        styleChart()
        setDatasToGraph(datas, typePeriod)
    }

    /**
     * With one set, bars sit on integer x values, so flooring gives the index. With groups, x is
     * divided by the group width, so with a width of 1 an x of 2.4 gives group 2.
     */
    private fun updateEntry(x: Float) {
        if (barChart.barData.dataSetCount == 1) {
            drawerMode = DrawerMode.OneBar
            barEntry = floor(x).toInt()
        } else {
            drawerMode = DrawerMode.GroupBar
            barEntry = (floor(x / spaceGroupBar)).toInt()
        }
    }

    private fun updateAndSelectEntry(entry: Int) {
        updateEntry(entry.toFloat())
        xSelected = x0 + entry
        targetEntry()
    }

    private fun targetEntry() {
        barChart.highlightValue(xSelected, 0)

        // Scrolling happens only when the selection is outside the visible window. A single-set
        // chart puts the window's left edge half a unit before xSelected, and a grouped chart
        // subtracts x0 instead.
        if (xSelected < barChart.lowestVisibleX || xSelected > barChart.highestVisibleX) {
            if (barChart.barData.dataSetCount == 1) {
                barChart.moveViewToX(xAxisMinOneBar + xSelected)
            } else {
                barChart.moveViewToX(xSelected - x0)
            }

            barChart.invalidate()
        }
    }

    private fun styleChart() {
        barChart.apply {
            description.isEnabled = false
            legend.isEnabled = false
            isDragEnabled = true
            isHighlightFullBarEnabled = true
            extraBottomOffset = 20f
            isNestedScrollingEnabled = true
            setPinchZoom(false)
            setScaleEnabled(false)
            rendererLeftYAxis = getYAxisRenderer()
            setXAxisRenderer(this@ChartHelper.xAxisRenderer)

            xAxis.apply {
                setDrawGridLines(false)
                setDrawAxisLine(false)
                valueFormatter = xAxisFormatter
                position = XAxis.XAxisPosition.BOTTOM
                isGranularityEnabled = true
                granularity = this@ChartHelper.granularity
            }

            axisLeft.apply {
                isEnabled = true
                setDrawAxisLine(true)
                valueFormatter = yAxisValueFormatter
            }

            axisRight.isEnabled = false

            setOnChartValueSelectedListener(this@ChartHelper)
        }
    }

    private fun setDatasToGraph(
        datas: Pair<List<Long>, BarData>,
        typePeriod: Period
    ) {
        barChart.data = datas.second
        // The bar width must be set before the axis range and group spacing below are derived from
        // it.
        barChart.barData.barWidth = 0.15f

        barChart.xAxis.apply {
            if (barChart.barData.dataSetCount == 1) {
                setCenterAxisLabels(false)
                axisMinimum = xAxisMinOneBar
                // For example, 12 timestamps span -0.5 to 11.5, one unit per bar.
                axisMaximum = xAxisMinOneBar + datas.first.size
            } else {
                setCenterAxisLabels(true)
                axisMinimum = 0f
                barSpace = 0.1f
                // This makes each group fill exactly one granularity unit. With 2 sets, groupSpace
                // is 1 - 2 * (0.15 + 0.1) = 0.5, and the group width is 2 * 0.25 + 0.5 = 1.
                groupSpace = granularity - ((barChart.barData.dataSetCount) * (barChart.barData.barWidth + barSpace))
                val groupBarWidth = barChart.barData.getGroupWidth(groupSpace, barSpace)
                axisMaximum = groupBarWidth * datas.first.size
            }

            labelCount = datas.first.size
        }

        // At most three units show at once, and the rest is reached by dragging or by targetEntry
        // scrolling.
        barChart.setVisibleXRangeMaximum(3f)

        barChart.axisLeft.apply {
            axisMinimum = 0f
            // Adds 200 above the tallest bar as headroom.
            axisMaximum = barChart.barData.yMax + 200
        }

        if (barChart.barData.dataSetCount > 1) {
            groupBars(barChart.barData)
        } else {
            clearGroupBars()
        }

        // resetGraph keeps xSelected, so a reload re-targets the previous selection. Only a 0
        // value, including a real selection at x 0, reruns the search.
        if (xSelected == 0f) {
            searchFirstEntry(typePeriod)
        } else {
            targetEntry()
        }

        barChart.invalidate()
    }

    private fun groupBars(barData: BarData?) {
        barData?.let {
            barSpace = 0.1f
            groupSpace = granularity - ((barData.dataSetCount) * (barData.barWidth + barSpace))
            // The width stored here is what updateEntry divides by in grouped mode.
            spaceGroupBar = barData.getGroupWidth(groupSpace, barSpace)
        }
        // Places the data sets side by side within each unit, starting at x 0.
        barChart.groupBars(0f, groupSpace, barSpace)
    }

    private fun resetGraph() {
        // Clears the chart data but not xSelected, barEntry or x0.
        barChart.clear()
        barChart.invalidate()
    }

    private fun highlightFirst() {
        // Needs at least one data set holding at least one entry.
        x0 = ((barChart.data as BarData).dataSets.first() as BarDataSet).values.first().x
        barChart.highlightValue(x0, 0)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        h?.let { high ->
            try {
                xSelected = high.x
                updateEntry(high.x)
                xAxisRenderer.indexSelected = barEntry
                // The floored x indexes the timestamp list, so a grouped tap at 2.4 maps to
                // timestamp 2. An index past the list lands in the catch, and the listener is not
                // called.
                val formattedDate = Date(xAxisFormatter.days[floor(xSelected).toInt()])
                listener.onValueSelected(floor(xSelected).toInt(), formattedDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Deselection leaves xSelected and the renderer's index unchanged.
     */
    override fun onNothingSelected() {

    }

    private fun clearGroupBars() {
        // Zero marks single-set mode. updateEntry checks the set count first, so it never divides
        // by this value in that mode.
        spaceGroupBar = 0f
    }
}
