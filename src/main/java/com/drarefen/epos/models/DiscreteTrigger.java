/*
 * Models a trigger that maps a device state's discrete values, used as keys, to lists of effects.
 * It is built either from a URL, state name and map, or from a server JSON object whose
 * "effectsList" array is parsed by the two private helpers. toJSON writes the identifiers and the
 * effects map under a "discreteTrigger" wrapper, with serverSide, usingTriggerModeFlag, mode and
 * allowExecuteOnEnabled written as fixed values. test passes the stored oid and a device URL to
 * EPSetupTriggersRequest.testDiscreteTrigger.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.provider.setupTriggers.EPSetupTriggersRequest;
import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscreteTrigger implements Sendable {
    private long creationTime;
    private String deviceUrl;
    private boolean allowExecuteOnEnabled;
    /**
     * Keyed by state value; a key's list may be null when its JSON entry had no "effects" array.
     */
    private HashMap<String, List<Effects>> effects;
    private String id;
    private long lastUpdateTime;
    private SetupTrigger.TriggerMode mode;
    private String oid;
    private String stateName;

    /**
     * The map passed in replaces the empty default as is; mode stays null and both timestamps stay
     * 0.
     */
    public DiscreteTrigger(String deviceUrl, String stateName, HashMap<String, List<Effects>> effects) {
        this.id = null;
        this.oid = null;
        this.deviceUrl = null;
        this.stateName = null;
        this.effects = new HashMap<>();
        this.deviceUrl = deviceUrl;
        this.stateName = stateName;
        this.effects = effects;
    }

    /**
     * A null object leaves id, oid, deviceUrl and stateName null and the effects map empty.
     */
    public DiscreteTrigger(JSONObject trigger) {
        this.id = null;
        this.oid = null;
        this.deviceUrl = null;
        this.stateName = null;
        this.effects = new HashMap<>();
        if (trigger != null) {
            this.creationTime = trigger.optLong("creationTime");
            this.lastUpdateTime = trigger.optLong("lastUpdateTime");
            this.mode = getTriggerMode(trigger.optInt("mode"));
            this.id = trigger.optString("id");
            this.oid = trigger.optString("oid");
            this.deviceUrl = trigger.optString("deviceURL");
            this.stateName = trigger.optString("stateName");
            this.allowExecuteOnEnabled = trigger.optBoolean("allowExecuteOnEnabled");
            setEffects(trigger.optJSONArray("effectsList"));
        }
    }

    private void setEffects(JSONArray data) {
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonEffectsByKey = data.optJSONObject(i);
                if (jsonEffectsByKey != null) {
                    String key = jsonEffectsByKey.optString("key");
                    // optString never returns null, so an entry without "key" is stored under the
                    // empty-string key. A later entry with the same key replaces the earlier list.
                    if (key != null) {
                        this.effects.put(key, getEffects(jsonEffectsByKey.optJSONArray("effects")));
                    }
                }
            }
        }
    }

    /**
     * Codes 1 and 3 both map to active and 2 to inactive; any other code, including 0 for a
     * missing "mode", maps to unknown.
     */
    private SetupTrigger.TriggerMode getTriggerMode(int mode) {
        if (mode == 1 || mode == 3) {
            return SetupTrigger.TriggerMode.active;
        }
        return mode == 2 ? SetupTrigger.TriggerMode.inactive : SetupTrigger.TriggerMode.unknown;
    }

    private List<Effects> getEffects(JSONArray data) {
        if (data == null) {
            return null;
        }
        List<Effects> effectList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // Each element is handed to Effects as is; an element that is not an object reaches
            // the constructor as null.
            effectList.add(new Effects(data.optJSONObject(i)));
        }
        return effectList;
    }

    public int test(String deviceURL) {
        return EPSetupTriggersRequest.testDiscreteTrigger(this.oid, deviceURL);
    }

    /**
     * The stored mode and allowExecuteOnEnabled fields are not read here; "mode" is always written
     * as 1 and "allowExecuteOnEnabled" as false. id and oid are written only when non-empty.
     */
    public String toJSON() {
        StringBuffer strEntity = new StringBuffer("{\"discreteTrigger\" : { ");
        if (!TextUtils.isEmpty(this.id)) {
            strEntity.append(JSONUtils.formatParam("id", this.id, true));
        }
        if (!TextUtils.isEmpty(this.oid)) {
            strEntity.append(JSONUtils.formatParam("oid", this.oid, true));
        }
        strEntity.append(JSONUtils.formatParam("serverSide", false, true));
        strEntity.append(JSONUtils.formatParam("usingTriggerModeFlag", false, true));
        strEntity.append(JSONUtils.formatParam("mode", 1, true));
        strEntity.append(JSONUtils.formatParam("deviceURL", this.deviceUrl, true));
        strEntity.append(JSONUtils.formatParam("stateName", this.stateName, true));
        strEntity.append(JSONUtils.formatParam("allowExecuteOnEnabled", false, true));
        strEntity.append("\"effectsList\": [");
        int i = 0;
        // Effects are written in HashMap iteration order, which is unspecified. The counter puts a
        // comma before every entry but the first, so an empty map gives "effectsList": [].
        for (String key : this.effects.keySet()) {
            if (i > 0) {
                strEntity.append(",");
            }
            strEntity.append("{");
            strEntity.append(JSONUtils.formatParam("key", key, true));
            strEntity.append("\"effects\": ");
            strEntity.append(SendableHelper.formatSendables(this.effects.get(key)));
            strEntity.append("}");
            i++;
        }
        strEntity.append("]}}");
        return strEntity.toString();
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public String getDeviceUrl() {
        return this.deviceUrl;
    }

    public HashMap<String, List<Effects>> getEffects() {
        return this.effects;
    }

    public String getId() {
        return this.id;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public SetupTrigger.TriggerMode getMode() {
        return this.mode;
    }

    public String getOid() {
        return this.oid;
    }

    public String getStateName() {
        return this.stateName;
    }

    public boolean isAllowExecuteOnEnabled() {
        return this.allowExecuteOnEnabled;
    }

    public void setEffects(HashMap<String, List<Effects>> effects) {
        this.effects = effects;
    }
}
