/*
 * Lets callers refresh a device view from its device's current state.
 */
package com.elbelio.HiKumo.devices.views;

public interface IUpdatableDeviceView
{
    void updateView();
}
