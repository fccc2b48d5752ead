package com.elbelio.HiKumo.devices;

import com.elbelio.HiKumo.devices.local.HitachiLocalHitachiAirToAirHeatPump;
import com.drarefen.epos.device.Device;

public class HitachiLocalDeviceFactory {
    public Device getDevice(String url) {
        Device device = new HitachiLocalHitachiAirToAirHeatPump("https://" + url);
        return device;
    }
}
