/*
 * Static wrappers that build the token and keep-alive headers, call HTTPSRequestManager on paths
 * under the device URL, and parse the reply as JSON. Each getter returns null when the request
 * fails or the body does not parse as the expected JSON type, so callers must check for null. The
 * write methods serialize their bodies with HitachiJsonSerializer and ignore the reply. The token
 * is read again on every call, so an empty X-Token is sent if none was stored through setToken.
 */
package com.elbelio.HiKumo.net;

import com.drarefen.epos.device.Device;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitachiAirToAirHeatPumpRequestManager
{

    public static JSONArray startGetStates(Device device)
    {
        // A TreeMap keeps the header keys sorted, so they are applied to the connection in
        // alphabetical order.
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        String response = HTTPSRequestManager.getInstance().sendHttpRequest("GET",
                device.getDeviceUrl() + "/states",
                params);

        try
        {
            if(response != null)
            {
                // A body that is valid JSON but not an array, such as an object, throws
                // JSONException and ends in the null return.
                return new JSONArray(response);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static JSONObject startGetProperties(Device device)
    {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        String response = HTTPSRequestManager.getInstance().sendHttpRequest("GET",
                device.getDeviceUrl() + "/properties",
                params);

        try
        {
            if(response != null)
            {
                // A body holding a JSON array rather than an object throws here and yields null.
                return new JSONObject(response);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void startSetState(Device device, JSONObject command_params)
    {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        // The reply is discarded, null included, so the caller cannot tell whether the command was
        // accepted.
        HTTPSRequestManager.getInstance().sendHttpRequest("POST",
                device.getDeviceUrl() + "/command",
                params,
                HitachiJsonSerializer.serializeJson(command_params));
    }

    public static JSONObject startGetCalendar(Device device)
    {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        String response = HTTPSRequestManager.getInstance().sendHttpRequest("GET",
                device.getDeviceUrl() + "/calendar",
                params);

        try
        {
            if(response != null)
            {
                return new JSONObject(response);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static JSONObject startGetScheduledCommands(Device device)
    {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        String response = HTTPSRequestManager.getInstance().sendHttpRequest("GET",
                device.getDeviceUrl() + "/scheduledCommands",
                params);

        try
        {
            if(response != null)
            {
                return new JSONObject(response);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void startUpdateCalendar(Device device, JSONObject calendar)
    {
        Map<String, String> params = new TreeMap<String, String>();

        params.put("X-Token", HTTPSRequestManager.getInstance().getToken());
        params.put("Connection", "keep-alive");

        // One input object is split into two request bodies: date_actions carries only the
        // actions, and actions carries enabled and triggers.
        JSONObject date_actions = new JSONObject();
        JSONObject actions = new JSONObject();

        try
        {
            // calendar is expected to contain a nested calendar object; optJSONObject returns null
            // without one, and the following lines then dereference it.
            JSONObject cal = calendar.optJSONObject("calendar");
            date_actions.put("actions", cal.optJSONArray("actions"));
            // optInt gives 0 when enabled is missing or not numeric, so a missing flag is sent as
            // 0. A missing array makes put remove the key.
            actions.put("enabled", cal.optInt("enabled"));
            actions.put("triggers", cal.optJSONArray("triggers"));

            // Triggers are posted before actions, and the second request is sent even when the
            // first returns null.
            HTTPSRequestManager.getInstance().sendHttpRequest("POST",
                    device.getDeviceUrl() + "/calendar/trigger",
                    params,
                    HitachiJsonSerializer.serializeJson(actions));

            HTTPSRequestManager.getInstance().sendHttpRequest("POST",
                    device.getDeviceUrl() + "/calendar/action",
                    params,
                    HitachiJsonSerializer.serializeJson(date_actions));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}
