package com.drarefen.epos.device

/**
 * Orders devices by label (case-insensitive), then by device URL.
 */
class DeviceComparator : Comparator<Device> {
    override fun compare(first: Device, second: Device): Int {
        val byLabel = first.label.orEmpty().compareTo(second.label.orEmpty(), ignoreCase = true)
        return if (byLabel != 0) byLabel else first.deviceUrl.compareTo(second.deviceUrl)
    }
}
