/*
 * Holds one push-notification subscriber: its OID, creation time and the details of its device. It
 * is filled either from individual values or from a JSON object. In that object, the subscriber
 * OID and creation time sit at the top level and the device fields sit in a nested "device"
 * object.
 */
package com.drarefen.epos.models;

import org.json.JSONObject;

/**
 * Represents a device subscribed to push notifications
 */
public final class PushSubscribedDevice
{
    /**
     * Package-private, so other classes in this package can read and write the fields directly.
     */
    String oId;
    String udId;
    String name;
    String version;
    String model;
    String metaData;
    long createdTime;
    /**
     * Only set by the JSON constructor, and there is no setter. The other constructors leave it
     * false.
     */
    boolean isFcmDevice = false;

    public PushSubscribedDevice ()
    {
    }

    public PushSubscribedDevice (JSONObject jsonObject)
    {
        this (jsonObject, false);
    }

    /**
     * jsonObject must not be null. A missing "device" object is replaced by an empty one, so the
     * device fields become "" instead of failing. metaData is not read from JSON and stays null.
     */
    public PushSubscribedDevice (JSONObject jsonObject, boolean isFcmDeviceParam)
    {
        this.createdTime = jsonObject.optLong ("creationTime");
        this.oId = jsonObject.optString("subscriberOID");
        JSONObject device = jsonObject.optJSONObject("device");
        if (device == null)
            device = new JSONObject();
        this.name = device.optString ("name");
        this.model = device.optString ("model");
        this.version = device.optString ("version");
        this.udId = device.optString ("udid");
        this.isFcmDevice = isFcmDeviceParam;
        // The top-level creationTime wins. Only when it is absent or 0 is the device's own
        // creationTime used.
        if (this.createdTime == 0)
            this.createdTime = device.optLong ("creationTime");
    }

    /**
     * createdTime stays 0 and isFcmDevice stays false.
     */
    public PushSubscribedDevice (String oId, String name, String model, String version, String Udid, String metaData)
    {
        this.oId = oId;
        this.name = name;
        this.model = model;
        this.version = version;
        this.udId = Udid;
        this.metaData = metaData;
    }

    public long getCreatedTime ()
    {
        return createdTime;
    }

    public String getMetaData ()
    {
        return metaData;
    }

    public String getModel ()
    {
        return model;
    }

    public String getName ()
    {
        return name;
    }

    public String getOId ()
    {
        return oId;
    }

    public String getUdid ()
    {
        return udId;
    }

    public String getVersion ()
    {
        return version;
    }
    
    public boolean isFcmDevice ()
    {
        return isFcmDevice;
    }

    public void setMetaData (String metaData)
    {
        this.metaData = metaData;
    }

    public void setModel (String model)
    {
        this.model = model;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setOId (String oId)
    {
        this.oId = oId;
    }

    public void setUdId (String udid)
    {
        this.udId = udid;
    }

    public void setVersion (String version)
    {
        this.version = version;
    }
}
