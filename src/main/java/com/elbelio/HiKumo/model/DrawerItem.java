package com.elbelio.HiKumo.model;

import androidx.fragment.app.Fragment;

import com.elbelio.HiKumo.features.unit.ListUnitFragment;
import com.elbelio.HiKumo.fragments.AccountFragment;
import com.elbelio.HiKumo.fragments.AddDevicesFragment;
import com.elbelio.HiKumo.fragments.ErrorCodesFragment;
import com.elbelio.HiKumo.fragments.HelpFragment;
import com.elbelio.HiKumo.fragments.HolidayModeFragment;
import com.elbelio.HiKumo.fragments.HomeFragment;
import com.elbelio.HiKumo.fragments.SensorFragment;
import com.elbelio.HiKumo.fragments.WeeklyTimerDevicesListFragment;

/**
 * Entry of the navigation drawer: a label, an icon resource id, a type that selects the screen,
 * and whether it shows in local mode.
 */
public class DrawerItem {

	/**
	 * Private members
	 */
	private String m_name;
	private int m_icon;
	private ItemType m_type;
	private boolean m_visible_in_local;
	
	/**
	 * Item type enum
	 *
	 */
	public enum ItemType {
		typeHome,
		typeSensor,
		typeWeeklyTimer,
		typeHoliday,
		typeDevicesManagement,
		typeErrorCodes,
		typeAccount,
		typeHelp,
		typeLogout,
		typeSeparator,
		typeConso
	}

	/**
	 * Constructor for a drawer item
	 * @param name name of the item
	 * @param icon ressource id of the item's icon
	 * @param type Item type
	 * @param visible_in_local whether the item is shown in local mode
	 */
	public DrawerItem(String name, int icon, ItemType type, boolean visible_in_local) {
		m_name = name;
		m_icon = icon;
		m_type = type;
		m_visible_in_local = visible_in_local;
	}
	
	/**
	 * Creates the corresponding fragment and returns it
	 * @return Fragment
	 */
	public Fragment createFragment() {
		// typeLogout and typeSeparator open no screen and fall to the default, so callers get null
		// for them and must handle it.
		switch(m_type) {
		case typeHome:
			return new HomeFragment();
		case typeSensor:
			return new SensorFragment();
		case typeWeeklyTimer:
			return new WeeklyTimerDevicesListFragment();	
		case typeHoliday:
			return new HolidayModeFragment();
		case typeDevicesManagement:
			return new AddDevicesFragment();
		case typeErrorCodes:
			return new ErrorCodesFragment();
		case typeAccount:
			return new AccountFragment();
		case typeHelp:
			return new HelpFragment();
		case typeConso:
			return new ListUnitFragment();
		default:
			return null;
		}
	}

	public int getIcon() {
		return m_icon;
	}

	public String getName() {
		return m_name;
	}

	public ItemType getType() {
		return m_type;
	}

	public boolean isVisibleInLocal() {
		return m_visible_in_local;
	}
	
}
