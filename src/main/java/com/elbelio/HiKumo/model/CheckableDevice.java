package com.elbelio.HiKumo.model;

import com.elbelio.HiKumo.R;
import com.elbelio.HiKumo.devices.IHitachiDevice;

/**
 * Pairs a device with a selection flag for checkable lists. The no-argument form has no device and
 * is unchecked.
 */
public class CheckableDevice {
	private IHitachiDevice device;

	private boolean checked;

	public CheckableDevice(IHitachiDevice dev, boolean checked) {
		this.device = dev;
		this.checked = checked;
	}
	
	public CheckableDevice() {
		this(null, false);
	}

	/**
	 * @return the device
	 */
	public IHitachiDevice getDevice() {
		return device;
	}
	
	/**
	 * Every instance returns the same icon, whatever the device.
	 */
	public int getIcon() {
		return R.drawable.holiday_mode_c;
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(IHitachiDevice device) {
		this.device = device;
	}

}
