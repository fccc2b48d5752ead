/*
 * Holds the local gateway and its auth token; setting a token also adds a JSON content type and
 * the token as X-Auth-Token to EPRequestManager's base headers, and local mode is on exactly while
 * the token is non-empty.
 */
package com.drarefen.epos.manager;

import android.text.TextUtils;

import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalGatewayManager
{
	private static LocalGatewayManager sInstance = null;

	private String mToken;
	private LocalGateway mLocalGateway;

	public static LocalGatewayManager getInstance()
	{
		if (sInstance == null)
		{
			synchronized(LocalGatewayManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new LocalGatewayManager();
				}
			}
		}

		return sInstance;
	}

	public void setToken(String token)
	{
		mToken = token;
		// The headers are built after the assignment, so the new token is sent rather than the old
		// one.
		Map<String, String> headers = getDefaultHeaders();
		Set<String> keys = headers.keySet();
		for (String key : keys)
		{
			EPRequestManager.getInstance().addBaseHeader(key, headers.get(key));
		}
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so this returns false before any token
	 * is set and after clear sets "".
	 */
	public boolean isInLocalMode()
	{
		return !TextUtils.isEmpty(getToken());
	}

	public HashMap<String, String> getDefaultHeaders()
	{
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		headers.put("X-Auth-Token", mToken);
		return headers;
	}

	public void clear()
	{
		mToken = "";
		mLocalGateway = null;
	}

	public LocalGateway getLocalGateway()
	{
		return mLocalGateway;
	}

	public String getToken()
	{
		return mToken;
	}

	public void setGateway(LocalGateway localGateway)
	{
		this.mLocalGateway = localGateway;
	}
}
