package com.drarefen.epos.listeners;

import com.drarefen.epos.models.EPError;

public interface DeleteDeviceFailListener {
    void onDeleteDeviceFail(String deviceUrl, EPError error);
}
