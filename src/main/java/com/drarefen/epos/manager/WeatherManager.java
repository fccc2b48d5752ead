/*
 * Fetches the current weather for the phone's last known location or for a named city and reports
 * it to the registered IWeather listeners. Both entry points start from the URL in the system
 * property, add lat and lon or q, and hand the builder to request, which appends the API key and
 * metric units and queues a Volley JSON GET. A usable answer reaches onWeather, which maps the
 * first weather entry's id to a WeatherType and passes it with the temperature to
 * didGetTemperature. A missing location, empty city, network error or incomplete answer all end in
 * didNotFindWeather.
 */
package com.drarefen.epos.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.drarefen.epos.EPOS;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current weather at the phone's place, or in a city, from a weather web service. The
 * service's URL is the system property "epos.weather.url" (by default the stand-in server on this
 * machine). It is asked GET url?lat=..&lon=.. (or ?q=city) with &appid=key&units=metric and answers
 * {"weather": [{"id": 800, "main": "Clear"}], "main": {"temp": 21.5}}.
 */
public class WeatherManager {

    private static final String TAG = "WeatherManager";
    public static final String URL_PROPERTY = "epos.weather.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8765/weather";
    private static WeatherManager sInstance;

    public interface IWeather {
        void didGetTemperature(double temperature, WeatherType weather);

        void didGetIcon(Bitmap icon, String iconName);

        void didGetAlertMessage(String title, String message);

        void didNotFindWeather();
    }

    /**
     * The kind of weather, from the service's condition code.
     */
    public enum WeatherType {
        thunderStorm,
        drizzle,
        rain,
        snow,
        mist,
        sun,
        fewClouds,
        cloud,
        extreme,
        unknown;

        /**
         * Maps the service's condition code by range: 500 gives rain, 800 sun, 801 fewClouds, 803
         * cloud and 950 extreme, while 400 to 499, 0 and anything from 1000 up give unknown.
         */
        static WeatherType fromCode(int code) {
            if (code >= 200 && code < 300) return thunderStorm;
            if (code >= 300 && code < 400) return drizzle;
            if (code >= 500 && code < 600) return rain;
            if (code >= 600 && code < 700) return snow;
            if (code >= 700 && code < 800) return mist;
            if (code == 800) return sun;
            if (code == 801) return fewClouds;
            if (code > 801 && code < 900) return cloud;
            if (code >= 900 && code < 1000) return extreme;
            return unknown;
        }
    }

    private final Context mContext;
    private final String mApiKey;
    private final RequestQueue mQueue;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IWeather> mListeners = new CopyOnWriteArrayList<>();

    private WeatherManager(Context context, String apiKey) {
        // The application context is kept so that the long-lived instance holds no reference to
        // whatever activity or service was passed in.
        mContext = context.getApplicationContext();
        mApiKey = apiKey;
        mQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Only the first call's context and key are used; later calls get the same instance whatever
     * they pass.
     */
    public static synchronized WeatherManager getInstance(Context context, String apiKey) {
        if (sInstance == null) {
            sInstance = new WeatherManager(context, apiKey);
        }
        return sInstance;
    }

    public void registerListener(IWeather listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterListener(IWeather listener) {
        mListeners.remove(listener);
    }

    /**
     * The weather at the phone's last known place; without one the listeners hear didNotFindWeather.
     */
    public void getCurrentWeather() {
        Location location = lastKnownLocation();
        // Without any last known fix there is no place to ask about, so the listeners hear
        // didNotFindWeather.
        if (location == null) {
            notifyNotFound();
            return;
        }
        // With a fix at 48.85, 2.35 this yields url?lat=48.85&lon=2.35, to which request then adds
        // appid and units.
        request(Uri.parse(url()).buildUpon()
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(location.getLongitude())));
    }

    public void getCurrentWeatherForCity(String city) {
        if (city == null || city.isEmpty()) {
            notifyNotFound();
            return;
        }
        // appendQueryParameter encodes the city, so spaces and accents reach the service escaped.
        request(Uri.parse(url()).buildUpon().appendQueryParameter("q", city));
    }

    private static String url() {
        // Read on every request, so changing the property takes effect from the next call.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            // Only enabled providers are asked, and the first one that has a fix wins, which need
            // not be the freshest.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            EPOS.log.w(TAG, "No location permission");
        }
        return null;
    }

    private void request(Uri.Builder builder) {
        String url = builder.appendQueryParameter("appid", mApiKey)
                .appendQueryParameter("units", "metric").build().toString();
        mQueue.add(new JsonObjectRequest(Request.Method.GET, url, null, this::onWeather, error -> {
            EPOS.log.w(TAG, "Weather request failed: " + error);
            notifyNotFound();
        }));
    }

    private void onWeather(JSONObject response) {
        JSONArray weather = response.optJSONArray("weather");
        JSONObject main = response.optJSONObject("main");
        // Both the weather array with at least one entry and a temperature are needed; otherwise
        // the answer counts as not found.
        if (weather == null || weather.length() == 0 || main == null || !main.has("temp")) {
            notifyNotFound();
            return;
        }
        double temperature = main.optDouble("temp");
        // A first entry without an id reads as 0, which fromCode maps to unknown.
        WeatherType type = WeatherType.fromCode(weather.optJSONObject(0).optInt("id"));
        for (IWeather listener : mListeners) {
            listener.didGetTemperature(temperature, type);
        }
    }

    /**
     * Posted, as the service's answers come, also when nothing was asked: a listener that asks again
     * from here has returned first.
     */
    private void notifyNotFound() {
        mHandler.post(() -> {
            for (IWeather listener : mListeners) {
                listener.didNotFindWeather();
            }
        });
    }
}
