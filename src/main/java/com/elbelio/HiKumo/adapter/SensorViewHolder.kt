/*
 * Holds one sensor row. setSensor shows the sensor's name and keeps its URL, and a tap on the row
 * opens ConsumptionActivity with that URL passed as the extra_url extra.
 */
package com.elbelio.HiKumo.adapter

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.activities.ConsumptionActivity
import com.elbelio.HiKumo.devices.IHitachiSensor

class SensorViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    val name: AppCompatTextView = itemView.findViewById(R.id.name)
    /**
     * Stays empty until setSensor runs, so a tap before binding sends an empty URL.
     */
    var url: String = ""

    init {
        view.setOnClickListener(this)
    }

    fun setSensor(sensor: IHitachiSensor) {
        name.text = sensor.deviceName
        url = sensor.deviceURL
    }

    override fun onClick(v: View?) {
        v?.let {
            val context = v.context
            val intent = Intent(v.context, ConsumptionActivity::class.java)
            intent.putExtra("extra_url", url)
            context.startActivity(intent)
        }
    }
}
