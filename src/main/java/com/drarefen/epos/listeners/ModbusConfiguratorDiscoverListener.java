/*
 * Callback given a list of device strings on success, or an error code string.
 */
package com.drarefen.epos.listeners;

import java.util.List;

public interface ModbusConfiguratorDiscoverListener {
    void onModbusDiscoverSuccess(List<String> devices);

    void onModbusDiscoverFail(String errorCode);
}
