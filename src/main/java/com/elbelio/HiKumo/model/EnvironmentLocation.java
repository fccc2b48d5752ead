/*
 * Ties each server region to resource ids: the id of its display name and those of its dev,
 * preprod and prod web service URL strings. Each getter returns an id, so callers must resolve it
 * through Android resources to get the text.
 */
package com.elbelio.HiKumo.model;

import com.elbelio.HiKumo.R;

public enum EnvironmentLocation {
	europe(R.string.environment_europe, R.string.app_webservice_url_dev, R.string.app_webservice_url_preprod, R.string.app_webservice_url),
	asia(R.string.environment_asia, R.string.app_webservice_url_asia_dev, R.string.app_webservice_url_asia_preprod, R.string.app_webservice_url_asia),
	oceania(R.string.environment_oceania, R.string.app_webservice_url_oceania_dev, R.string.app_webservice_url_oceania_preprod, R.string.app_webservice_url_oceania);
	
	private int m_name;
	private int m_dev_server;
	private int m_preprod_server;
	private int m_prod_server;
	
	/**
	 * Arguments come in the order name, dev, preprod, prod, as in each constant above.
	 */
	EnvironmentLocation(int name, int dev_server, int preprod_server, int prod_server) {
		m_name = name;
		m_dev_server = dev_server;
		m_preprod_server = preprod_server;
		m_prod_server = prod_server;
	}

	public int getDev() {
		return m_dev_server;
	}

	public int getName() {
		return m_name;
	}

	public int getPreProd() {
		return m_preprod_server;
	}

	public int getProd() {
		return m_prod_server;
	}
	
}
