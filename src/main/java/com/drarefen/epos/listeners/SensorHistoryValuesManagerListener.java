/*
 * Callback keyed by device URL and state name for plain, daily and monthly history values, plus a
 * request error message.
 */
package com.drarefen.epos.listeners;

public interface SensorHistoryValuesManagerListener {
    void onHistoryValueReceived(String deviceURL, String stateName);

    void onDailyHistoryValueReceived(String deviceURL, String stateName);

    void onMonthlyHistoryValueReceived(String deviceURL, String stateName);

    void onRequestError(String errorMessage);
}
