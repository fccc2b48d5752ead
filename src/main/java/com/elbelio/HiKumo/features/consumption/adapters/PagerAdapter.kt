/*
 * Supplies a ViewPager2 with one page per entry in items. Position 0 gets the monthly consumption
 * fragment and every other position the annual one, each built for the same device string.
 */
package com.elbelio.HiKumo.features.consumption.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.elbelio.HiKumo.features.consumption.views.ConsumptionAnnuallyFragment
import com.elbelio.HiKumo.features.consumption.views.ConsumptionMonthlyFragment

class PagerAdapter(
    val items: List<String>,
    fm: FragmentManager,
    lifecycle: Lifecycle,
    val device: String
) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Only position 0 is matched, so with three or more items every later page is another
            // annual fragment.
            0 -> ConsumptionMonthlyFragment.newInstance(device)
            else -> ConsumptionAnnuallyFragment.newInstance(device)
        }
    }
}
