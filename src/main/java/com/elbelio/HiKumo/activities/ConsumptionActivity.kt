/*
 * Shows a sensor's consumption history as a line chart, one period at a time. A single Calendar,
 * cut to midnight, marks the selected period. The tabs set the period length and the arrows move
 * it, and each change calls formatDate and then requestHistory. requestHistory turns the calendar
 * into start and end timestamps and asks EPHistoryValuesManager for stacked history. The answer
 * comes back through onSuccess, which plots it, or onError, which shows a snackbar.
 */
package com.elbelio.HiKumo.activities

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.devices.IHitachiSensor
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPHistoryValuesManager
import com.drarefen.epos.models.EPStackedHistoryValues
import com.drarefen.epos.requests.EPRequest
import java.text.SimpleDateFormat
import java.util.Calendar

class ConsumptionActivity : AppCompatActivity(), EPHistoryValuesManager.SensorHistoryListener<EPStackedHistoryValues>, View.OnClickListener {

    private lateinit var chart : LineChart
    private lateinit var date : AppCompatTextView
    /**
     * Shared by formatDate, requestHistory and onClick. The first two reposition it while reading
     * it, so afterwards it sits on the period's last day, and the arrows step from there.
     */
    private val calendar = Calendar.getInstance().clone() as Calendar

    private val dayFormat = SimpleDateFormat("dd MMMM yyyy")
    private val monthFormat = SimpleDateFormat("MMMM yyyy")
    private val yearFormat = SimpleDateFormat("yyyy")

    private var currentMode = Mode.WEEK

    private var url = ""
    private var state = ""

    companion object {
        const val EXTRA_URL = "extra_url"
    }

    /**
     * field is the Calendar field the arrows step, and type is the granularity sent with each
     * history request.
     */
    enum class Mode(val field: Int, val type: EPHistoryValuesManager.Type) {
        WEEK(Calendar.DATE, EPHistoryValuesManager.Type.DAILY),
        MONTH(Calendar.MONTH, EPHistoryValuesManager.Type.MONTHLY),
        YEAR(Calendar.YEAR, EPHistoryValuesManager.Type.ANNUALLY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        setContentView(R.layout.activity_consumption)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        chart = findViewById(R.id.chart)
        date = findViewById(R.id.date)

        // Cutting the time to 00:00:00.000 makes every start and end timestamp a midnight, so end
        // is the start of the period's last day.
        calendar[Calendar.MILLISECOND] = 0; calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] = 0; calendar[Calendar.HOUR_OF_DAY] = 0
        // With Monday as first day, setting DAY_OF_WEEK to SUNDAY later lands on the last day of
        // the same week rather than the day before it.
        calendar.firstDayOfWeek = Calendar.MONDAY

        // The sensor is looked up by the URL extra, or by an empty string if the extra is missing.
        // Only an IHitachiSensor sets url and state and triggers the first request.
        intent?.run {
            val device = DeviceManager.getInstance().getDeviceByUrl(getStringExtra(EXTRA_URL) ?: "")
            (device as? IHitachiSensor)?.run {
                url = deviceURL
                state = getHistoryState
                requestHistory()
            }
        }

        chart.xAxis.axisMinimum = 0f
        chart.axisLeft.axisMinimum = 0f

        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Tab positions 0, 1 and 2 map to week, month and year, and any other position
                    // falls back to week.
                    currentMode = when(it.position) {
                        0 -> Mode.WEEK
                        1 -> Mode.MONTH
                        2 -> Mode.YEAR
                        else -> Mode.WEEK
                    }
                    formatDate()
                    requestHistory()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

        findViewById<View>(R.id.arrowLeft).setOnClickListener(this)
        findViewById<View>(R.id.arrowRight).setOnClickListener(this)

        formatDate()

    }

    private fun formatDate() {
        date.text = when(currentMode) {
            Mode.WEEK -> {
                // Moves the calendar to Monday for the start and Sunday for the end, leaving it on
                // Sunday, so the label matches the range requestHistory sends.
                calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                val start = calendar.time.time
                calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                val end = calendar.time.time
                "${dayFormat.format(start)} - ${dayFormat.format(end)}"
            }
            Mode.MONTH -> monthFormat.format(calendar.time.time)
            Mode.YEAR -> yearFormat.format(calendar.time.time)
        }
    }

    /**
     * The range runs from the first to the last day of the week, month or year, both at midnight.
     */
    private fun requestHistory() {
        var start: Long = 0
        var end: Long = 0
        when(currentMode) {
            Mode.WEEK -> {
                calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
                start = calendar.time.time
                calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                end = calendar.time.time
            }
            Mode.MONTH -> {
                calendar[Calendar.DAY_OF_MONTH] = 1
                start = calendar.time.time
                // getActualMaximum gives this month's own length, 28 to 31; the YEAR branch
                // likewise gets 365 or 366.
                calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                end = calendar.time.time
            }
            Mode.YEAR -> {
                calendar[Calendar.DAY_OF_YEAR] = 1
                start = calendar.time.time
                calendar[Calendar.DAY_OF_YEAR] = calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                end = calendar.time.time
            }
        }

        EPHistoryValuesManager.instance.startGetStackedHistory(url, currentMode.type, start, end, state, false, this)
    }

    override fun onSuccess(history: EPStackedHistoryValues, request: EPHistoryValuesManager.HistoryRequest) {
        val dataList = java.util.ArrayList<Entry>()
        var last = 0.0
        // i numbers the points 0, 1, 2 in the order of history.values, so the x axis counts
        // readings, not time. Each Entry also keeps its source value as data.
        var i = 0
        for (value in history.values) {
            // Each point is this first reading minus the previous one, starting from 0 (the meter
            // is cumulative). Readings 10 and 15 give y values 10 and 5. Only values[0] is read.
            dataList.add(Entry(i++.toFloat(), (value.values[0] - last).toFloat(), value))
            last = value.values[0]
        }
        val set = LineDataSet(dataList, "")
        // With no readings, the old chart values are cleared instead of replaced, so the previous
        // period's line does not stay on screen.
        if(set.entryCount == 0) {
            set.clear()
            set.setDrawCircles(false)
            chart.data?.clearValues()
        } else {
            chart.data = LineData(set)
            chart.animateXY(500, 500)
        }
        chart.invalidate()
    }

    override fun onError(error: EPRequest.Error?) {
        Snackbar.make(chart, error?.name ?: "", Snackbar.LENGTH_SHORT).show()
    }

    override fun onClick(view: View?) {
        view?.run {
            when(id) {
                R.id.arrowLeft -> {
                    // Steps one period back: 7 days in week mode, otherwise one month or one year
                    // from the period's last day.
                    calendar.add(currentMode.field, if(currentMode == Mode.WEEK) -7 else -1)
                }
                R.id.arrowRight -> {
                    calendar.add(currentMode.field, if(currentMode == Mode.WEEK) 7 else 1)
                }
                else -> {}
            }
        }
        formatDate()
        requestHistory()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the screen, and the item is still passed to the superclass.
        if(item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }



}
