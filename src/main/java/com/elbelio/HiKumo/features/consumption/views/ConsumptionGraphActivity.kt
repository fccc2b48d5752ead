package com.elbelio.HiKumo.features.consumption.views

import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.databinding.ActivityConsumptionMainBinding
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.features.consumption.ConsumptionStore
import com.elbelio.HiKumo.features.consumption.ConsumptionViewModel
import com.elbelio.HiKumo.features.consumption.adapters.PagerAdapter
import com.elbelio.HiKumo.mvi.layer.scopes.BaseActivity
import com.drarefen.epos.manager.DeviceManager
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Consumption charts of one unit (the "device" extra): a monthly page and an annual page. The
 * pages take this activity's store and view model (Koin sharedViewModel), and this activity asks
 * for the unit's consumption sensors, which both pages then chart.
 */
class ConsumptionGraphActivity :
    BaseActivity<ActivityConsumptionMainBinding, ConsumptionAction, ConsumptionState, ConsumptionStore>() {

    companion object {
        const val DEVICE = "device"
    }

    override val store: ConsumptionStore by viewModel()
    override val mViewModel: ConsumptionViewModel by viewModel { parametersOf(store) }

    override fun getViewBinding() = ActivityConsumptionMainBinding.inflate(layoutInflater)

    override fun setUpViews() {
        val device = intent.getStringExtra(DEVICE) ?: return finish()

        binding.btBack.setOnClickListener { finish() }
        binding.tvPageTitle.text = getString(R.string.conso)
        binding.tvDeviceName.text = DeviceManager.getInstance().getDeviceByUrl(device)?.label

        // Page 0 is the monthly chart, page 1 the annual one.
        val pages = listOf(getString(R.string.consumption_monthly), getString(R.string.consumption_annually))
        binding.viewPager.adapter = PagerAdapter(pages, supportFragmentManager, lifecycle, device)
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = pages[position]
        }.attach()

        dispatch(ConsumptionAction.IO.GetAssociatedDevices(device))
    }
}
