/*
 * Lists the sensor devices known to DeviceManager in a RecyclerView and keeps the list in step as
 * devices are added and removed. Creating the view fills the adapter with the manager's devices
 * filtered to IHitachiSensor and registers the fragment as a listener. onDestroyView unregisters
 * it. Every refresh resubmits the whole filtered list instead of patching single items.
 */
package com.elbelio.HiKumo.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.activities.MainActivity
import com.elbelio.HiKumo.adapter.SensorAdapter
import com.elbelio.HiKumo.devices.IHitachiSensor
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState

class SensorFragment : Fragment(), DeviceManagerListener {
    /**
     * A field, so the same adapter is reused if the view is recreated while the fragment lives.
     */
    private val adapter: SensorAdapter = SensorAdapter()
    private lateinit var list: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sensors, container, false)

        (activity as MainActivity).customView.setTitle(requireContext().getString(R.string.main_menu_sensors))

        list = view.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter

        adapter.submitList(DeviceManager.getInstance().devices.filterIsInstance<IHitachiSensor>())

        // Registered only after the first list is submitted; the matching unregister is in
        // onDestroyView.
        DeviceManager.getInstance().registerListener(this)
        return view
    }

    override fun onDestroyView() {
        DeviceManager.getInstance().unregisterListener(this)
        super.onDestroyView()
    }

    private fun checkSensors() {
        adapter.submitList(DeviceManager.getInstance().devices.filterIsInstance<IHitachiSensor>())
    }

    /**
     * Removal refreshes unconditionally, because the removed device may no longer be found to
     * check its type.
     */
    override fun onDeviceRemoved(deviceUrl: String) {
        checkSensors()
    }

    /**
     * Refreshes only when the URL resolves to a device that is an IHitachiSensor; an unknown URL
     * is ignored.
     */
    override fun onDeviceCreated(deviceUrl: String) {
        DeviceManager.getInstance().getDeviceByUrl(deviceUrl)?.let {
            if (it is IHitachiSensor) {
                checkSensors()
            }
        }
    }

    /**
     * Device events and state changes leave the sensor list untouched.
     */
    override fun onDeviceEvent(deviceUrls: List<String?>) { /* empty */
    }

    override fun onDeviceStateChanged(deviceUrl: String, deviceStates: List<DeviceState?>) { /* empty */
    }
}
