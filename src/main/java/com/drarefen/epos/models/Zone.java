/*
 * Models a zone: a labelled, typed group of ZoneItem entries, each pointing at a device or a
 * place, plus an OID, an external OID and metadata. A zone is built from a JSON object or an
 * Android Parcel and written back out through toJSON or writeToParcel. getAllDevicesInZone
 * resolves every item to devices through ZoneItem. Parcel reading and writing share one field
 * order that must be kept in step.
 */
package com.drarefen.epos.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drarefen.epos.device.Device;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zone extends DeviceArea implements Parcelable, Sendable {
    public static final Class<Zone> TAG = Zone.class;
    private String externalOID;
    private String metadata;
    private List<ZoneItem> mItemList = new ArrayList<>();
    private int type;

    public Zone() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: label, type, items, OID, external OID,
     * metadata. Changing one side without the other mixes up the fields.
     */
    public Zone(Parcel in) {
        super();
        setLabel(in.readString());
        type = in.readInt();
        in.readTypedList(mItemList, ZoneItem.CREATOR);
        setOid(in.readString());
        externalOID = in.readString();
        metadata = in.readString();
    }

    public Zone(JSONObject jsonObject) {
        super(jsonObject);
        // For missing keys, org.json's opt methods give "" for the strings and 0 for type.
        metadata = jsonObject.optString("metadata");
        externalOID = jsonObject.optString("externalOID");
        type = jsonObject.optInt("type");
        setAreaType(DeviceAreaType.zone);

        JSONArray itemsArray = jsonObject.optJSONArray("items");
        // Without an "items" array the zone keeps its empty item list.
        if (itemsArray == null) {
            return;
        }
        int arrayLength = itemsArray.length();
        for (int i = 0; i < arrayLength; ++i) {
            // A non-object entry gives null here, which ZoneItem turns into an item with all
            // fields null.
            JSONObject object = itemsArray.optJSONObject(i);
            ZoneItem item = new ZoneItem(object);
            mItemList.add(item);
        }
    }

    public static final Parcelable.Creator<Zone> CREATOR
            = new Parcelable.Creator<Zone>() {
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    public List<Device> getAllDevicesInZone() {
        // Devices are concatenated item by item with no de-duplication, so a device listed
        // directly and also inside a listed place appears twice.
        List<Device> result = new ArrayList<>();

        for (ZoneItem zoneItem : mItemList) {
            result.addAll(zoneItem.getListOfAllAssociateDevices());
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Zone) {
            Zone otherZone = (Zone) o;
            // Zones match by OID, ignoring case, and two zones with null OIDs are equal.
            return otherZone.getOid() == null ? getOid() == null : otherZone.getOid().equalsIgnoreCase(getOid());
        }
        return false;
    }

    @Override
    public String toJSON() {
        StringBuffer parameters = new StringBuffer("{");
        if (getLabel() != null) {
            // JSONObject.quote escapes and wraps the label, but the OID and external OID below are
            // inserted without escaping.
            parameters.append(String.format("\"label\" : %s ,\n", JSONObject.quote(getLabel())));
        }

        // type is written as a quoted string, so type 2 becomes "type" : "2".
        parameters.append(String.format(" \"type\" : \"%s\" ,\n", type));

        parameters.append(" \"items\" : ");
        String jsonEncodedItems = JSONEncoder.encodeJSON(SendableHelper.formatSendables(mItemList));
        parameters.append(jsonEncodedItems);
        parameters.append(", ");

        if (!TextUtils.isEmpty(getOid())) {
            parameters.append(String.format(" \"OID\" : \"%s\" ,\n", getOid()));
        }

        if (!TextUtils.isEmpty(externalOID)) {
            parameters.append(String.format(" \"externalOID\" : \"%s\" ,\n", externalOID));
        }

        if (!TextUtils.isEmpty(metadata)) {
            // Only double quotes are escaped in metadata; it is written last and has no trailing
            // comma.
            String escapedMetadata = metadata.replace("\"", "\\\"");
            parameters.append(String.format(" \"metadata\" : \"%s\"\n", escapedMetadata));
        }


        parameters.append(" }");
        return parameters.toString();
    }

    public void setItemList(List<ZoneItem> items) {
        // Empties the previous list object before swapping in the caller's list, which the zone
        // then shares rather than copies. Passing the list from getZoneItemList therefore leaves
        // the zone with no items.
        mItemList.clear();
        mItemList = items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getLabel());
        out.writeInt(type);
        out.writeTypedList(mItemList);
        out.writeString(getOid());
        out.writeString(externalOID);
        out.writeString(metadata);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the externalOID
     */
    public String getExternalOID() {
        return externalOID;
    }

    /**
     * @return the metadata
     */
    public String getMetadata() {
        return metadata;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    public List<ZoneItem> getZoneItemList() {
        return mItemList;
    }

    /**
     * @param externalOID the externalOID to set
     */
    public void setExternalOID(String externalOID) {
        this.externalOID = externalOID;
    }

    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
}
