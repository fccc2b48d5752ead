/*
 * Renders DeviceTrait items as labelled rows and reports the device URL of a tapped row. The owner
 * supplies the data through setDevicesList and the receiver through setListener, and
 * onBindViewHolder connects each row's click to that receiver.
 */
package com.elbelio.HiKumo.features.unit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elbelio.HiKumo.databinding.ItemUnitBinding
import com.elbelio.HiKumo.devices.DeviceTrait

class UnitAdapter : RecyclerView.Adapter<UnitAdapter.UnitViewHolder>() {

    /**
     * This must be set through setListener before any row is tapped, or reading the lateinit field
     * throws.
     */
    lateinit var click: Click
    var devices: MutableList<DeviceTrait> = mutableListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val binding = ItemUnitBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return UnitViewHolder(binding)
    }

    inner class UnitViewHolder(private val binding: ItemUnitBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(device: DeviceTrait) {
            // Show the device label
            binding.tvLabel.text = device.getDeviceLabel()
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        val item = devices[position]
        // Each rebind replaces the listener, so a recycled row reports the device now at its
        // position.
        holder.itemView.setOnClickListener {
            click.onItemClick(item.getDeviceUrl())
        }
        holder.bind(item)
    }

    /**
     * Copies the items into the adapter's own list and then redraws every row.
     */
    fun setDevicesList(traits: List<DeviceTrait>) {
        devices.clear()
        devices.addAll(traits)
        notifyDataSetChanged()
    }

    fun setListener(listener: Click) {
        this.click = listener
    }

    interface Click {
        fun onItemClick(deviceUrl: String)
    }

}
