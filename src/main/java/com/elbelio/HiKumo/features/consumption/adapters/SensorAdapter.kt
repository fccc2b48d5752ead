/*
 * Shows consumption entries as rows, each with a switch, and keeps a set of checked device URLs in
 * step with those switches. Each toggle, and enableAllSwitch, reports the whole set to
 * SensorSwitchListener. setDevicesList replaces the rows and puts every new URL into the set,
 * while each row's own isChecked flag decides how its switch and value colour are drawn.
 * selectBarData copies one bar value per matching data set into the rows, so they show the values
 * for the picked chart entry.
 */
package com.elbelio.HiKumo.features.consumption.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.BarDataSet
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.databinding.RvItemSensorBinding
import com.elbelio.HiKumo.extension.getString
import com.elbelio.HiKumo.features.consumption.model.PageConsumptionUi

class SensorAdapter(val listener: SensorSwitchListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var devices = mutableListOf<PageConsumptionUi>()
    /**
     * URLs whose switch is on. setDevicesList never clears this set, so URLs from an earlier list
     * stay in it until disableAllSwitch or enableAllSwitch resets it.
     */
    private val checkedDevices = mutableSetOf<String>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SensorViewHolder(
            RvItemSensorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SensorViewHolder).bind(devices[position])
    }

    fun setDevicesList(traits: List<PageConsumptionUi>) {
        devices.clear()
        devices.addAll(traits)
        notifyDataSetChanged()
        // Every new URL is added to the set whatever each row's isChecked says, so all devices
        // start counted as checked.
        initChart()
    }

    private fun initChart() {
        checkedDevices.addAll(devices.map { it.deviceUrl })
    }

    fun getAllDevices(): List<String> {
        return devices.map { it.deviceUrl }
    }

    fun disableAllSwitch() {
        devices.forEach {
            it.isChecked = false
        }
        // The listener is not called here directly. Rows that were on and get rebound flip their
        // switch, and that fires the listener bound in bind with the emptied set.
        checkedDevices.clear()
        notifyDataSetChanged()
    }

    fun enableAllSwitch() {
        devices.forEach {
            it.isChecked = true
        }
        // The set is cleared before refilling, so URLs from earlier lists are dropped and the
        // listener receives exactly the current devices.
        checkedDevices.clear()
        checkedDevices.addAll(devices.map { it.deviceUrl })
        listener.onSensorClickListener(checkedDevices.toMutableList())
        notifyDataSetChanged()
    }

    inner class SensorViewHolder(private val binding: RvItemSensorBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(device: PageConsumptionUi) {
            binding.tvName.isVisible = true
            binding.tvName.text = device.type.title.getString()
            binding.imSensor.isVisible = true
            binding.imSensor.background = ContextCompat.getDrawable(
                binding.imSensor.context, device.type.icon
            )
            binding.tvConsumptionValue.text = "${device.consumption}"

            if (device.isChecked) {
                binding.tvConsumptionValue.setTextColor(
                    ContextCompat.getColor(binding.tvConsumptionValue.context, R.color.red)
                )
            } else {
                binding.tvConsumptionValue.setTextColor(
                    ContextCompat.getColor(binding.tvConsumptionValue.context, R.color.gray_b9)
                )
            }

            // Set on every bind, replacing the listener from the view's previous device, so a
            // recycled row only edits the URL it now shows.
            binding.swData.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && !checkedDevices.contains(device.deviceUrl)) {
                    checkedDevices.add(device.deviceUrl)
                } else if (!isChecked && checkedDevices.contains(device.deviceUrl)) {
                    checkedDevices.remove(device.deviceUrl)
                }
                // A copy is sent, so later toggles that edit checkedDevices do not change the list
                // the receiver already holds.
                listener.onSensorClickListener(checkedDevices.toMutableList())
                device.isChecked = isChecked
            }
            // The listener is attached before the switch state is set, so a rebind that changes
            // the switch also runs it and notifies SensorSwitchListener.
            binding.swData.isChecked = device.isChecked
        }
    }

    /**
     * entrySelected indexes each matched data set's values and must be below its size. A device
     * whose URL equals no data set label keeps its previous consumption.
     */
    fun selectBarData(entrySelected: Int, dataSets: List<BarDataSet>) {
        devices.forEach { switchUi ->
            val dataSet = dataSets.find { it.label == switchUi.deviceUrl }
            dataSet?.let { barDataSet ->
                switchUi.consumption = barDataSet.values[entrySelected].y
            }
        }
        notifyDataSetChanged()
    }
}
