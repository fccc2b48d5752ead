/*
 * Shows the consumption units as a clickable list and opens the consumption graph for the tapped
 * one. The UnitStore is shared at activity scope and handed to UnitViewModel as its parameter.
 * Each emission of the view model's devices either fills the UnitAdapter and shows the list or
 * shows the empty-state text, and taps come back through UnitAdapter.Click.
 */
package com.elbelio.HiKumo.features.unit

import androidx.core.view.isVisible
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.activities.MainActivity
import com.elbelio.HiKumo.databinding.FragmentListUnitBinding
import com.elbelio.HiKumo.extension.linearLayout
import com.elbelio.HiKumo.extension.openActivity
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.features.consumption.views.ConsumptionGraphActivity
import com.elbelio.HiKumo.mvi.layer.scopes.BaseFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ListUnitFragment :
    BaseFragment<FragmentListUnitBinding, ConsumptionAction, ConsumptionState, UnitStore>(),
    UnitAdapter.Click {
    override val store: UnitStore by sharedViewModel()
    /**
     * Resolving the view model reads store first, so both work on the one activity-scoped store.
     */
    override val mViewModel: UnitViewModel by viewModel { parametersOf(store) }
    override fun getViewBinding(): FragmentListUnitBinding =
        FragmentListUnitBinding.inflate(layoutInflater)

    private var adapter: UnitAdapter = UnitAdapter()

    override fun setUpViews() {
        // The cast assumes MainActivity hosts this fragment; any other host throws
        // ClassCastException.
        activity?.apply {
            binding.rvDevices.linearLayout(this)
            (this as MainActivity).customView.setTitle(getString(R.string.conso))
        }
    }

    override fun observeData() {
        mViewModel.devices.observe(viewLifecycleOwner) {
            // A null list and an empty list both fall through to emptyContent.
            if (it.isNullOrEmpty().not()) {
                adapter.setDevicesList(it)
                // The listener is set before the adapter is attached, because the adapter's click
                // field has no default value.
                adapter.setListener(this)
                binding.rvDevices.isVisible = true
                binding.rvDevices.adapter = adapter
            } else {
                emptyContent()
            }
        }
    }

    private fun emptyContent() {
        binding.apply {
            tvEmptyList.isVisible = true
            rvDevices.isVisible = false
        }
    }

    override fun onItemClick(deviceUrl: String) {
        activity?.apply {
            openActivity(ConsumptionGraphActivity::class.java) {
                putString("device", deviceUrl)
            }
        }

    }

}
