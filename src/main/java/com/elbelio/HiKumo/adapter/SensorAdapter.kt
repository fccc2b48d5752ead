/*
 * Shows a RecyclerView list of sensors in item_sensor rows, each filled by
 * SensorViewHolder.setSensor. A new list is given through submitList, and SensorDiffUtil decides
 * which rows change.
 */
package com.elbelio.HiKumo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.devices.IHitachiSensor

/**
 * Lists sensors by name; a row opens the sensor's consumption screen (see SensorViewHolder).
 */
class SensorAdapter : ListAdapter<IHitachiSensor, SensorViewHolder>(SensorDiffUtil()) {

    /**
     * Inflated unattached, because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SensorViewHolder =
        SensorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sensor, parent, false))

    override fun onBindViewHolder(holder: SensorViewHolder, position: Int) {
        holder.setSensor(getItem(position))
    }
}
