/*
 * Turns org.json objects and arrays into JSON text by walking them recursively: each serializeJson
 * overload calls the other for nested containers and sends every other value to printValue. For
 * example, an object with a = 1 and b = [true, "x"] becomes {  "a" : 1, "b" : [ true, "x"]}. Keys
 * come out in the order the JSONObject iterator gives them.
 */
package com.elbelio.HiKumo.net;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitachiJsonSerializer
{
    /**
     * Numbers and booleans use their string form, strings are escaped and quoted by
     * JSONObject.quote, and both Java null and JSONObject.NULL become null. Any other type gives
     * an empty string, leaving nothing after the colon.
     */
    private static String printValue(Object object)
    {
        String result = "";

        if(object instanceof Number || object instanceof Boolean)
        {
            result += object;
        }
        else if(object instanceof String)
        {
            result += JSONObject.quote((String) object);
        }
        else if(object == null || object == JSONObject.NULL)
        {
            result += "null";
        }

        return result;
    }

    public static String serializeJson(JSONObject jsonobj)
    {
        String result = "";

        Iterator<String> keys = jsonobj.keys();

        result += "{ ";
        while(keys.hasNext())
        {
            String key = keys.next();
            // The key is inserted as is; only string values pass through JSONObject.quote.
            result += " \"" + key + "\" : ";

            Object value;
            try
            {
                value = jsonobj.get(key);

                if(value instanceof JSONArray)
                {
                    result += serializeJson((JSONArray) value);
                }
                else if(value instanceof JSONObject)
                {
                    result += serializeJson((JSONObject) value);
                }
                else
                {
                    result += printValue(value);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

            // A comma is added only when another key follows, so an empty object gives "{ }".
            if(keys.hasNext())
            {
                result += ",";
            }
        }
        result += "}";

        return result;
    }

    public static String serializeJson(JSONArray jsonarray)
    {
        String result = "";

        result += "[ ";
        for(int i = 0; i < jsonarray.length(); i++)
        {
            Object value;
            try
            {
                value = jsonarray.get(i);

                // The separator goes before every element after the first, so [1,2] gives "[ 1,
                // 2]" and an empty array gives "[ ]".
                if(i > 0)
                {
                    result += ", ";
                }

                if(value instanceof JSONArray)
                {
                    result += serializeJson((JSONArray) value);
                }
                else if(value instanceof JSONObject)
                {
                    result += serializeJson((JSONObject) value);
                }
                else
                {
                    result += printValue(value);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }

        result += "]";

        return result;
    }
}
