/*
 * Fetches consumption histories for devices, turns them into MPAndroidChart bar data sets, and
 * lists the consumption devices attached to a parent device. Each history method starts one
 * asynchronous stacked-history request per URL. The replies arrive in listener callbacks that
 * share a reply counter, a list of data sets and a list of dates. When the last reply comes in,
 * the method emits the result once through its Single. convertHistory turns raw readings into
 * per-period bars, and makeBarDataSetIso pads shorter data sets with zeros at the front so that
 * all data sets have the same length.
 */
package com.elbelio.HiKumo.repos.implts

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.elbelio.HiKumo.devices.DeviceTrait
import com.elbelio.HiKumo.devices.traits.ConsumptionTrait
import com.elbelio.HiKumo.repos.abstracts.ConsumptionRepo
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPHistoryValuesManager
import com.drarefen.epos.models.EPStackedHistoryValues
import com.drarefen.epos.requests.EPRequest
import io.reactivex.Single

/**
 * The injected deviceManager is read only by getAllAssociatedDevices; the history methods look
 * devices up through DeviceManager.getInstance() instead.
 */
class ConsumptionRepoImpl(private val deviceManager: DeviceManager) : ConsumptionRepo {

    /**
     * Never emits an error: an unknown URL, or a device that is not a DeviceTrait, gives an empty
     * list.
     */
    override fun getAllAssociatedDevices(deviceUrl: String): Single<List<ConsumptionTrait>> =
        Single.create { emitter ->
            val device = deviceManager.getDeviceByUrl(deviceUrl)

            if (device != null) {

                val deviceTrait = device as? DeviceTrait
                deviceTrait?.let {
                    val deviceAssociated = it.deviceAssociated

                    val listConsumptionTrait = mutableListOf<ConsumptionTrait>()

                    // Associated devices that are not ConsumptionTrait are dropped, and the rest
                    // keep their original order.
                    deviceAssociated.map { childDevice ->
                        childDevice as? ConsumptionTrait
                    }.forEach { consumptionTrait ->
                        if (consumptionTrait != null) {
                            listConsumptionTrait.add(consumptionTrait)
                        }
                    }

                    emitter.onSuccess(listConsumptionTrait.takeIf { it.isNotEmpty() } ?: emptyList())
                } ?: emitter.onSuccess(emptyList())
            } else {
                emitter.onSuccess(emptyList())
            }
        }

    /**
     * from, to, state and cache are not read: each request runs from the sensor's creationDate to
     * the current time, and only type is passed through. Unlike the month and total methods, the
     * data sets are emitted without padding, so they can differ in length.
     */
    override fun getHistoriesByYear(
        deviceURL: List<String>,
        type: EPHistoryValuesManager.Type,
        from: Long,
        to: Long,
        state: String,
        cache: Boolean
    )
            : Single<Pair<List<Long>, Array<BarDataSet>>> = Single.create { emitter ->

        val mySet: ArrayList<BarDataSet> = ArrayList()
        val listOfX = mutableListOf<Long>()

        // Counts answered requests so the result is emitted once every device has replied
        var response = 0
        // Requests are only started here; the results come back later in callbacks, and all of
        // them mutate mySet, listOfX and response.
        deviceURL.forEach { url ->

            val device = DeviceManager.getInstance().getDeviceByUrl(url)

            val sensor = device as? ConsumptionTrait
            val to = System.currentTimeMillis()

            if (sensor != null) {
                EPHistoryValuesManager.instance.startGetStackedHistory(
                    sensor.deviceUrl, type, sensor.creationDate, to,
                    sensor.getHistoryState, false,
                    object : EPHistoryValuesManager.SensorHistoryListener<EPStackedHistoryValues> {
                        override fun onSuccess(
                            stackedHistoryValues: EPStackedHistoryValues,
                            historyRequest: EPHistoryValuesManager.HistoryRequest
                        ) {
                            // Empty replies are counted too, otherwise the counter could never
                            // reach deviceURL.size and nothing would be emitted.
                            response++
                            if (stackedHistoryValues.values.isNotEmpty()) {
                                val entries = convertHistory(stackedHistoryValues)

                                val barDataSet = BarDataSet(entries, sensor.deviceUrl)
                                barDataSet.color = sensor.type.startColor
                                barDataSet.setHighLightAlpha(1)
                                mySet.add(barDataSet)
                                listOfX.addAll(getListXAxis(stackedHistoryValues))
                            }

                            // With three URLs, the emission happens on the third reply. Data sets
                            // are stored in the order the replies arrive, not in URL order.
                            if (response == deviceURL.size) {
                                // Dates that several devices share appear only once, in the order
                                // they were first seen.
                                val list = listOfX.toSet().toList()
                                emitter.onSuccess(
                                    Pair(
                                        list,
                                        if (mySet.isNotEmpty()) mySet.toTypedArray() else arrayOf()
                                    )
                                )
                            }
                        }

                        override fun onError(error: EPRequest.Error?) {
                            // A null error gives a Throwable with an empty message.
                            emitter.onError(Throwable(error?.name ?: ""))
                        }
                    })
            } else {
                // The loop keeps going after this, so requests for the remaining URLs are still
                // started.
                emitter.onError(Throwable("Device not found."))
            }
        }
    }

    /**
     * The type argument is ignored, and every request asks for MONTHLY history. The data sets are
     * padded with makeBarDataSetIso before they are emitted, so their entries line up by x index.
     */
    override fun getHistoriesByMonths(
        deviceURL: List<String>,
        type: EPHistoryValuesManager.Type,
        from: Long,
        to: Long,
        state: String,
        cache: Boolean
    ): Single<Pair<List<Long>, Array<BarDataSet>>> =
        Single.create { emitter ->
            val mySet: ArrayList<BarDataSet> = ArrayList()
            val listOfX = mutableListOf<Long>()
            val sensorsWithNoData = mutableListOf<String>()

            var response = 0
            deviceURL.forEach { url ->

                val device = DeviceManager.getInstance().getDeviceByUrl(url)
                val to = System.currentTimeMillis()
                val sensor = device as? ConsumptionTrait

                if (sensor != null) {
                    EPHistoryValuesManager.instance.startGetStackedHistory(
                        sensor.deviceUrl,
                        EPHistoryValuesManager.Type.MONTHLY, sensor.creationDate, to,
                        sensor.getHistoryState, false,
                        object :
                            EPHistoryValuesManager.SensorHistoryListener<EPStackedHistoryValues> {
                            override fun onSuccess(
                                stackedHistoryValues: EPStackedHistoryValues,
                                historyRequest: EPHistoryValuesManager.HistoryRequest
                            ) {
                                response++
                                if (stackedHistoryValues.values.isEmpty()) {
                                    sensorsWithNoData.add(sensor.deviceUrl)
                                } else {
                                    val entries = convertHistory(stackedHistoryValues)
                                    val barDataSet = BarDataSet(entries, sensor.deviceUrl)
                                    barDataSet.color = sensor.type.startColor
                                    barDataSet.setHighLightAlpha(1)
                                    mySet.add(barDataSet)
                                    listOfX.addAll(getListXAxis(stackedHistoryValues))

                                }
                                if (response == deviceURL.size) {
                                    val list = listOfX.toSet().toList()
                                    val resultlist =
                                        if (mySet.isNotEmpty()) makeBarDataSetIso(mySet.toTypedArray()) else arrayOf()
                                    emitter.onSuccess(Pair(list, resultlist))
                                }
                            }

                            override fun onError(error: EPRequest.Error?) {
                                emitter.onError(Throwable(error?.name ?: ""))
                            }
                        })
                } else {
                    // tryOnError does not hand the error to RxJava's global handler if the Single
                    // has already terminated or been disposed.
                    emitter.tryOnError(Throwable("Device not found."))
                }
            }
        }


    /**
     * Follows the same request and counting flow as getHistoriesByMonths, but it collapses all
     * padded data sets into one data set, labelled "total", whose bars are the per-index sums.
     */
    override fun getTotalEnergyByDevice(
        deviceUrls: List<String>,
        type: EPHistoryValuesManager.Type,
        from: Long,
        to: Long,
        state: String,
        cache: Boolean
    )
            : Single<Pair<List<Long>, BarDataSet>> =
        Single.create { emitter ->

            val mySet: ArrayList<BarDataSet> = ArrayList()
            val listOfX = mutableListOf<Long>()
            val sensorsWithNoData = mutableListOf<String>()

            var response = 0
            deviceUrls.forEach { url ->

                val device = DeviceManager.getInstance().getDeviceByUrl(url)
                val to = System.currentTimeMillis()
                val sensor = device as? ConsumptionTrait

                if (sensor != null) {
                    EPHistoryValuesManager.instance.startGetStackedHistory(
                        sensor.deviceUrl, type, sensor.creationDate, to,
                        sensor.getHistoryState, false,
                        object :
                            EPHistoryValuesManager.SensorHistoryListener<EPStackedHistoryValues> {
                            override fun onSuccess(
                                stackedHistoryValues: EPStackedHistoryValues,
                                historyRequest: EPHistoryValuesManager.HistoryRequest
                            ) {
                                response++
                                if (stackedHistoryValues.values.isEmpty()) {
                                    sensorsWithNoData.add(sensor.deviceUrl)
                                } else {
                                    val entries = convertHistory(stackedHistoryValues)
                                    val barDataSet = BarDataSet(entries, sensor.deviceUrl)
                                    barDataSet.color = sensor.type.startColor
                                    barDataSet.setHighLightAlpha(1)
                                    mySet.add(barDataSet)
                                    listOfX.addAll(getListXAxis(stackedHistoryValues))
                                }

                                if (response == deviceUrls.size) {
                                    val listOfXValues = listOfX.toSet().toList()
                                    val barDataSets =
                                        if (mySet.isNotEmpty()) makeBarDataSetIso(mySet.toTypedArray()) else arrayOf()

                                    // Sums the values of all devices for each x position
                                    val entriesList = if (barDataSets.isEmpty()) {
                                        listOf()
                                    } else {
                                        val valuesOfEachDataSet = barDataSets.map {
                                            it.values
                                        }.flatten()

                                        // Taking the length from the first set works because
                                        // padding gave every set the same number of entries. For
                                        // example, sets with y values 1,2,3 and 0,4,5 give totals
                                        // 1,6,8 at x 0,1,2.
                                        List(barDataSets[0].values.size) { x ->
                                            BarEntry(x.toFloat(),
                                                valuesOfEachDataSet.filter { it.x == x.toFloat() }
                                                    .sumByDouble { it.y.toDouble() }.toFloat()
                                            )
                                        }
                                    }
                                    // If no device returned data, the data set has no entries.
                                    val barDataSet = BarDataSet(entriesList, "total")
                                    emitter.onSuccess(Pair(listOfXValues, barDataSet))
                                }
                            }

                            override fun onError(error: EPRequest.Error?) {
                                emitter.onError(Throwable(error?.name ?: ""))
                            }
                        })
                } else {
                    emitter.tryOnError(Throwable("Device not found."))
                }
            }
        }


    // Each entry after the first holds the difference to the previous reading
    fun convertHistory(stackedHistoryValues: EPStackedHistoryValues): List<BarEntry> {
        // Requires at least one reading; the callers check that values is not empty before they
        // call this. The first bar therefore holds the first raw reading itself.
        var indexMinus = (stackedHistoryValues.values[0].values[0] as Number).toDouble()
        return stackedHistoryValues.values.mapIndexed { i, stackHistory ->
            if (i != 0)
                indexMinus =
                    (stackHistory.values[0] as Number).toDouble() - indexMinus
            // For readings 10, 15, 22 the entries become (0,10), (1,5), (2,7). Each entry keeps
            // its stack history as its data object.
            val entry = BarEntry(
                i.toFloat(),
                indexMinus.toFloat(),
                stackHistory
            )
            // The raw reading is kept for the next step, because subtracting from the previous
            // difference would chain errors instead of giving per-period deltas.
            indexMinus = (stackHistory.values[0] as Number).toDouble()
            entry
        }
    }

    /**
     * One date per reading, in the same order as the entries built by convertHistory.
     */
    fun getListXAxis(value: EPStackedHistoryValues): List<Long> = value.values.map { it.date }

    private fun addingEmptyBarData(
        barDatasSet: ArrayList<BarDataSet>,
        device: ConsumptionTrait
    ) {
        // Uses the data set with the most stacks as the template for x positions. If the list is
        // empty, the !! on the next use throws.
        val myBarDataSet: BarDataSet? =
            barDatasSet.maxBy { it.entryCountStacks }
        val mValue = mutableListOf<BarEntry>()
        for (entry in myBarDataSet!!.values) {
            mValue.add(BarEntry(entry.x, 0f))
        }
        // The label and colour match the ones the history methods give real device data sets.
        val bds = BarDataSet(mValue, device.deviceUrl)
        bds.color = device.type.startColor
        bds.setHighLightAlpha(1)
        barDatasSet.add(bds)
        barDatasSet.add(bds)
    }

    fun makeBarDataSetIso(barDataSets: Array<BarDataSet>): Array<BarDataSet> {
        // The !! throws on an empty array; the callers only call this when mySet is not empty. The
        // data sets are changed in place and the same array is returned.
        val maxEntriesCount = barDataSets.maxBy { it.entryCountStacks }!!.entryCountStacks
        barDataSets.forEach {
            if (it.entryCountStacks < maxEntriesCount) {
                // For example, if the maximum is 12 and a set has 9, that set gets 3 zero bars in
                // front.
                addingFakeEntries(
                    it,
                    it.values,
                    maxEntriesCount - it.entryCountStacks
                )
            }
        }
        return barDataSets
    }

    /**
     * Builds a new entry list for bds: nbEntries zero bars at x 0 to nbEntries-1, followed by the
     * existing y values shifted right. Because each history ends at the current time, this aligns
     * the most recent periods across sensors.
     */
    private fun addingFakeEntries(
        bds: BarDataSet,
        values: MutableList<BarEntry>,
        nbEntries: Int
    ) {
        val mValue = mutableListOf<BarEntry>()
        for (i in 0 until nbEntries) {
            mValue.add(BarEntry(i.toFloat(), 0f))
        }
        for (entry in values) {
            // The x value is re-indexed to the current list size. Only y is copied, so the new
            // entries carry no data object.
            mValue.add(BarEntry(mValue.size.toFloat(), entry.y))
        }
        // The new list replaces the old entries of the data set.
        bds.values = mValue
    }
}
