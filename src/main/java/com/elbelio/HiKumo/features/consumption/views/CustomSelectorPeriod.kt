/*
 * A custom layout view that shows a period title between a left and a right arrow. Arrow taps go
 * to one registered listener as previous-period and next-period requests. The title is set from
 * outside through updatePeriod and read back through getPeriod.
 */
package com.elbelio.HiKumo.features.consumption.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.elbelio.HiKumo.databinding.CustomPeriodSelectorBinding

class CustomSelectorPeriod @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Stays null until initPeriodListener is called, so arrow taps before that do nothing.
     */
    private var listener: CustomSelectorPeriodListener? = null
    lateinit var binding: CustomPeriodSelectorBinding

    init {
        binding =
            CustomPeriodSelectorBinding.inflate(LayoutInflater.from(context), this, true)
        initListeners()
    }

    private fun initListeners() {
        binding.ivArrowLeft.setOnClickListener {
            listener?.onSelectPreviousPeriod()
        }
        binding.ivArrowRight.setOnClickListener {
            listener?.onSelectNextPeriod()
        }
    }

    fun getPeriod(): String {
        return binding.tvTitlePeriod.text.toString()
    }

    /**
     * A null period leaves the current title unchanged.
     */
    fun updatePeriod(period: String?) {
        if (period != null)
            binding.tvTitlePeriod.text = period
    }

    fun initPeriodListener(listenerPeriod: CustomSelectorPeriodListener) {
        listener = listenerPeriod
    }
}
