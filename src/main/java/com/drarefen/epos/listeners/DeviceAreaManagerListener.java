package com.drarefen.epos.listeners;

public interface DeviceAreaManagerListener {
    void onDeviceAreaEvent();

    void onPlaceAreaEvent();

    void onPlaceCreatedEvent(String placeOID);

    void onPlaceUpdatedEvent(String placeOID);

    void onPlaceDeletedEvent(String placeOID);

    void onPlaceCreationFailed(String name, String message);

    void onPlaceUpdateFailed(String placeOID, String message);

    void onPlaceDeleteFailed(String placeOID, String message);
}
