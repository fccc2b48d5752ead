/*
 * One entry of a zone, with its own oid, that names either a device by URL or a place by OID. An
 * entry is read from JSON or a Parcel and written back through toJSON or writeToParcel.
 * getListOfAllAssociateDevices resolves it to devices through the DeviceManager and PlaceManager
 * singletons.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.manager.DeviceManager;
import com.drarefen.epos.manager.PlaceManager;
import com.drarefen.epos.sendable.Sendable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZoneItem implements Sendable, Parcelable {

    public static final Class<ZoneItem> TAG = ZoneItem.class;
    public static final String ITEM_TYPE_PLACE = "place";
    public static final String ITEM_TYPE_DEVICE = "device";
    private String itemType;
    private String oid;
    private String itemObjectIdentifier;

    public ZoneItem() {
        //Keep it blank
    }

    public ZoneItem(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null object yields an item whose fields are all null.
            return;
        }
        itemType = jsonObject.optString("itemType");
        oid = jsonObject.optString("oid");
        // The type is matched ignoring case to pick which key holds the identifier, and any other
        // type leaves the identifier null. For {"itemType":"place","placeOID":"p1"} the identifier
        // is "p1".
        if (ITEM_TYPE_PLACE.equalsIgnoreCase(itemType)) {
            itemObjectIdentifier = jsonObject.optString("placeOID");
        } else if (ITEM_TYPE_DEVICE.equalsIgnoreCase(itemType)) {
            itemObjectIdentifier = jsonObject.optString("deviceURL");
        }
    }

    public ZoneItem(Parcel in) {
        itemType = in.readString();
        oid = in.readString();
        itemObjectIdentifier = in.readString();
    }

    public static final Parcelable.Creator<ZoneItem> CREATOR
            = new Parcelable.Creator<ZoneItem>() {

        @Override
        public ZoneItem createFromParcel(Parcel in) {
            return new ZoneItem(in);
        }

        @Override
        public ZoneItem[] newArray(int size) {
            return new ZoneItem[size];
        }

    };

    public List<Device> getListOfAllAssociateDevices() {
        List<Device> result = new ArrayList<>();
        DeviceManager deviceManager = DeviceManager.getInstance();
        PlaceManager placeManager = PlaceManager.getInstance();

        // Only the exact lowercase types "device" and "place" match here, and any other type
        // returns an empty list.
        if (ITEM_TYPE_DEVICE.equals(itemType)) {
            Device device = deviceManager.getDeviceByUrl(itemObjectIdentifier);
            if (device != null && !result.contains(device)) {
                result.add(device);
            }
        } else if (ITEM_TYPE_PLACE.equals(itemType)) {
            // A place item contributes every device the place manager returns for its OID.
            result.addAll(placeManager.getDevicesByPlaceOID(itemObjectIdentifier, true));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ZoneItem) {
            ZoneItem otherItem = (ZoneItem) o;
            // Items match by oid, ignoring case, and two items with null oids are equal.
            return otherItem.getItemOid() == null ? oid == null : otherItem.getItemOid().equalsIgnoreCase(oid);
        }
        return false;
    }

    @Override
    public String toJSON() {
        StringBuffer parameters = new StringBuffer("{");

        if (itemType != null) {
            parameters.append(String.format("\"itemType\" : %s ,\n", JSONObject.quote(itemType)));
        }

        if (oid != null) {
            parameters.append(String.format("\"oid\" : %s ,\n", JSONObject.quote(oid)));
        }

        if (itemObjectIdentifier != null) {
            // Any type other than place, including null, writes the identifier under "deviceURL",
            // and the identifier itself is not escaped.
            String key = ITEM_TYPE_PLACE.equalsIgnoreCase(itemType) ? "placeOID" : "deviceURL";
            parameters.append(String.format("\"%s\" : \"%s\"", key, itemObjectIdentifier));
        } else if (parameters.length() > 1) {
            // With no identifier, the buffer is cut at its last comma to drop the dangling " ,\n".
            // Type "device" and oid "x" then end as "oid" : "x" followed by " }". If every field
            // is null the length stays 1 and the result is "{ }".
            parameters.setLength(parameters.lastIndexOf(","));
        }

        parameters.append(" }");
        return parameters.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order itemType, oid, identifier must match the read order of the Parcel
        // constructor.
        out.writeString(itemType);
        out.writeString(oid);
        out.writeString(itemObjectIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the itemObjectIdentifier
     */
    public String getItemObjectIdentifier() {
        return itemObjectIdentifier;
    }

    /**
     * @return the oid
     */
    public String getItemOid() {
        return oid;
    }

    /**
     * @return the itemType
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * @param itemObjectIdentifier the itemObjectIdentifier to set
     */
    public void setItemObjectIdentifier(String itemObjectIdentifier) {
        this.itemObjectIdentifier = itemObjectIdentifier;
    }

    /**
     * @param oid the oid to set
     */
    public void setItemOid(String oid) {
        this.oid = oid;
    }

    /**
     * @param itemType the itemType to set
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

}
