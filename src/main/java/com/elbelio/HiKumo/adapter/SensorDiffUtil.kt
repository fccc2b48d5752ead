/*
 * Lets RecyclerView diff sensor lists, matching rows by their device URL.
 */
package com.elbelio.HiKumo.adapter

import androidx.recyclerview.widget.DiffUtil

import com.elbelio.HiKumo.devices.IHitachiSensor

class SensorDiffUtil : DiffUtil.ItemCallback<IHitachiSensor>() {

    override fun areItemsTheSame(oldItem: IHitachiSensor, newItem: IHitachiSensor): Boolean =
        oldItem.deviceURL == newItem.deviceURL

    /**
     * Always true, so a matched row is never rebound, even if its name changed.
     */
    override fun areContentsTheSame(oldItem: IHitachiSensor, newItem: IHitachiSensor): Boolean =
        true

}
