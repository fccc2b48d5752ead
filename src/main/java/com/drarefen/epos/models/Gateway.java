/*
 * Models one gateway, built either from a bare id as a local gateway with its alive, up-to-date,
 * enabled and local-mode flags set, or from a server JSON object whose fields are read with opt*
 * defaults. Its functions arrive as one comma-separated string that is kept verbatim for
 * getFunctions and split into a list that haveFunction, addFunction and removeFunction work on.
 * Adding or removing SCENARIO_DOWNLOAD also adds or removes a "CALENDAR" entry. Two static methods
 * map function names to numeric codes and back, and isAlive lets a "DISCONNECTED" mode override
 * the alive flag.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief Represent a gateway
 */
public class Gateway {

    private static final String CRITICITY_LEVEL_BUG_FIX = "BUG_FIX";
    private static final String CRITICITY_LEVEL_DEVICES_CONTROL_ONLY = "DEVICES_CONTROL_ONLY";
    private static final String CRITICITY_LEVEL_BLOCKING = "BLOCKING";

    /**
     * Possible update status
     */
    public enum UpdateStatus {
        UP_TO_DATE("UP_TO_DATE"),
        UPDATING("UPDATING"),
        NOT_UPDATABLE("NOT_UPDATABLE"),
        READY_TO_UPDATE("READY_TO_UPDATE"),
        READY_TO_BE_UPDATED_BY_SERVER("READY_TO_BE_UPDATED_BY_SERVER"),
        READY_TO_UPDATE_LOCALLY("READY_TO_UPDATE_LOCALLY"),
        UNKNOWN("");

        private final String value;

        UpdateStatus(String mean) {
            value = mean;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Returns UNKNOWN for null or empty input and for any string that matches no constant's
         * value; matching ignores case, so "updating" gives UPDATING.
         */
        public static UpdateStatus fromString(String mean) {
            if (TextUtils.isEmpty(mean)) {
                return UNKNOWN;
            }
            for (UpdateStatus as : UpdateStatus.values()) {
                if (mean.equalsIgnoreCase(as.value)) {
                    return as;
                }
            }
            return UpdateStatus.UNKNOWN;
        }
    }

    /**
     * Possible update criticity level
     */
    public enum UpdateCriticityLevel {
        BUG_FIX("BUG_FIX"),
        DEVICES_CONTROL_ONLY("DEVICES_CONTROL_ONLY"),
        BLOCKING("BLOCKING"),
        UNKNOWN("");

        private final String value;

        UpdateCriticityLevel(String mean) {
            value = mean;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Same lookup as UpdateStatus.fromString: a case-insensitive match on the stored value,
         * with UNKNOWN for null, empty or unmatched input.
         */
        public static UpdateCriticityLevel fromString(String mean) {
            if (TextUtils.isEmpty(mean)) {
                return UNKNOWN;
            }
            for (UpdateCriticityLevel as : UpdateCriticityLevel.values()) {
                if (mean.equalsIgnoreCase(as.value)) {
                    return as;
                }
            }
            return UpdateCriticityLevel.UNKNOWN;
        }
    }

    /**
     * Function names that functionNameToType and functionTypeToName map to the codes 1, 2, 4, 16,
     * 32, 64 and 128.
     */
    public static final String INTERNET_AUTHORIZATION = "INTERNET_AUTHORIZATION";
    public static final String SCENARIO_DOWNLOAD = "SCENARIO_DOWNLOAD";
    public static final String SCENARIO_AUTO_LAUNCHING = "SCENARIO_AUTO_LAUNCHING";
    public static final String SCENARIO_TELECO_LAUNCHING = "SCENARIO_TELECO_LAUNCHING";
    public static final String INTERNET_UPLOAD = "INTERNET_UPLOAD";
    public static final String INTERNET_UPDATE = "INTERNET_UPDATE";
    public static final String TRIGGERS_SENSORS = "TRIGGERS_SENSORS";

    private String type;
    private String subType;

    private String gateWayId;
    private String mode = "";
    /**
     * Raw comma-separated string last passed to setFunctions, returned unchanged by getFunctions.
     */
    private String originalFunctions;
    /**
     * Only the id constructor sets this true, and nothing else in the class changes it.
     */
    private boolean isLocalMode = false;
    private boolean alive = false;
    private boolean isEnabled = false;
    private boolean isAutoUpdate = false;
    private boolean isUpToDate = false;
    private boolean syncInProgress = false;
    private boolean autoUpdateEnabled = false;
    private String gatewayVersion;
    private UpdateStatus updateStatus = UpdateStatus.UNKNOWN;
    private UpdateCriticityLevel updateCriticityLevel = UpdateCriticityLevel.UNKNOWN;
    private GatewayConnectivity connectivity;
    /**
     * Stays null until setFunctions runs, which here only the JSON constructor does. While it is
     * null, addFunction and removeFunction do nothing and haveFunction returns false.
     */
    private List<String> gateWayFunctions;
    private final List<EPPartner> m_list_partners = new ArrayList<EPPartner>();
    private final List<Protocol> m_list_available_protocols = new ArrayList<Protocol>();

    /**
     * Leaves the function list null and the type strings unset, so getType and getSubType return
     * 0, and isAlive returns true while mode stays empty.
     */
    public Gateway(String oid) {
        gateWayId = oid;
        alive = true;
        isUpToDate = true;
        isEnabled = true;
        isLocalMode = true;
        updateCriticityLevel = UpdateCriticityLevel.UNKNOWN;
    }

    /**
     * Create a new gateway object and build it's properties from given JSON value
     */
    public Gateway(JSONObject jsonObject) {
        // With null input every field keeps its declared default: id null, mode empty, all flags
        // false and both enums UNKNOWN.
        if (jsonObject == null) {
            return;
        }

        // optString and optBoolean return an empty string and false for absent keys, so a sparse
        // object still builds.
        gateWayId = jsonObject.optString("gatewayId");
        mode = jsonObject.optString("mode");
        type = jsonObject.optString("type");
        subType = jsonObject.optString("subType");
        alive = jsonObject.optBoolean("alive");
        isUpToDate = jsonObject.optBoolean("upToDate");
        syncInProgress = jsonObject.optBoolean("syncInProgress");
        isAutoUpdate = jsonObject.optBoolean("automaticUpdate");
        autoUpdateEnabled = jsonObject.optBoolean("autoUpdateEnabled");
        gatewayVersion = jsonObject.optString("firmwareVersion");
        updateStatus = UpdateStatus.fromString(jsonObject.optString("updateStatus"));
        updateCriticityLevel = UpdateCriticityLevel.fromString(jsonObject.optString("updateCriticityLevel"));
        JSONObject connectivityObject = jsonObject.optJSONObject("connectivity");
        if (connectivityObject != null) {
            connectivity = new GatewayConnectivity(connectivityObject);
        }
        // A missing "functions" key yields an empty string, which split turns into one empty
        // entry.
        setFunctions(jsonObject.optString("functions"));
        // The enabled flag starts as a copy of the server's alive value, and setEnabled can change
        // it later.
        isEnabled = alive;

        final JSONArray array_partners = jsonObject.optJSONArray("partners");
        if (array_partners != null) {
            for (int index = 0; index < array_partners.length(); index++) {
                // optJSONObject returns null for a non-object entry, and that null is passed to
                // EPPartner as is.
                this.m_list_partners.add(new EPPartner(array_partners.optJSONObject(index)));
            }
        }
    }

    public void setFunctions(String functionsStrings) {
        // The raw string is stored before the null check, so setFunctions(null) leaves
        // getFunctions null and the list empty.
        this.originalFunctions = functionsStrings;
        // Reuses the existing list, so the list reference stays the same across calls.
        if (gateWayFunctions == null) {
            gateWayFunctions = new ArrayList<String>();
        } else {
            gateWayFunctions.clear();
        }

        if (functionsStrings == null) {
            return;
        }
        // Entries are not trimmed, so "A, B" gives "A" and " B". Each entry goes through
        // addFunction, which drops duplicates and adds CALENDAR alongside SCENARIO_DOWNLOAD.
        String[] functions = functionsStrings.split(",");
        for (String function : functions) {
            addFunction(function);

        }
    }

    public boolean haveFunction(String function) {
        return gateWayFunctions != null && gateWayFunctions.contains(function);
    }

    public void removeFunction(String function) {
        if (function != null) {
            // CALENDAR is tied to SCENARIO_DOWNLOAD and is removed with it, even if it was added
            // on its own.
            if (function.equals(SCENARIO_DOWNLOAD)) {
                if (gateWayFunctions != null)
                    gateWayFunctions.remove("CALENDAR");
            }
            if (gateWayFunctions != null)
                gateWayFunctions.remove(function);
        }
    }

    public void addFunction(String function) {
        if (function != null) {
            // Adds CALENDAR ahead of SCENARIO_DOWNLOAD itself. Both additions skip entries already
            // present, which keeps the list free of duplicates.
            if (function.equals(SCENARIO_DOWNLOAD)) {
                if (gateWayFunctions != null && !gateWayFunctions.contains("CALENDAR"))
                    gateWayFunctions.add("CALENDAR");
            }
            if (gateWayFunctions != null && !gateWayFunctions.contains(function))
                gateWayFunctions.add(function);
        }
    }

    /**
     * Set the enabled property
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getGateWayId() {
        return gateWayId;
    }

    public String getFunctions() {
        return originalFunctions;
    }

    public GatewayConnectivity getConnectivity() {
        return connectivity;
    }

    /**
     * Tells if the current gateway is in local mode
     *
     * @return true if the current gateway is in local mode else false
     */
    public boolean isLocalMode() {
        return isLocalMode;
    }

    /**
     * Tells if the gateway is up to date
     */
    public boolean isUpToDate() {
        return isUpToDate;
    }

    /**
     * Set the gateway id
     */
    public void setGateWayId(String _id) {
        gateWayId = _id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        // Null and empty both become "", so mode is never null after this call.
        if (TextUtils.isEmpty(mode)) {
            this.mode = "";
        } else {
            this.mode = mode;
        }
    }

    /**
     * Set the alive property
     */
    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isSyncInProgress() {
        return syncInProgress;
    }

    public boolean isAlive() {
        // Uses an exact, case-sensitive match: a mode of "DISCONNECTED" makes the gateway not
        // alive whatever the alive flag says, and any other mode defers to the flag.
        if (!TextUtils.isEmpty(mode)) {
            if (mode.equals("DISCONNECTED")) {
                return false;
            }
        }
        return alive;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isAutoUpdate() {
        return isAutoUpdate;
    }

    public UpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    public UpdateCriticityLevel getUpdateCriticityLevel() {
        return updateCriticityLevel;
    }

    /**
     * Return the gateway firmware version.
     *
     * @return the value that can be null if the values is not set.
     */
    public String getGatewayVersion() {
        return gatewayVersion;
    }

    /**
     * Set the gateway firmware version.
     *
     * @param gatewayVersion firmware version.
     */
    public void setGatewayVersion(String gatewayVersion) {
        this.gatewayVersion = gatewayVersion;
    }

    /**
     * Returns -1 for null or for any name not among the seven constants; functionTypeToName
     * reverses the mapping for the seven codes.
     */
    public static int functionNameToType(String functionName) {
        if (INTERNET_AUTHORIZATION.equals(functionName)) {
            return 1;
        }
        if (SCENARIO_DOWNLOAD.equals(functionName)) {
            return 2;
        }
        if (SCENARIO_AUTO_LAUNCHING.equals(functionName)) {
            return 4;
        }
        if (SCENARIO_TELECO_LAUNCHING.equals(functionName)) {
            return 16;
        }
        if (INTERNET_UPLOAD.equals(functionName)) {
            return 32;
        }
        if (INTERNET_UPDATE.equals(functionName)) {
            return 64;
        }
        if (TRIGGERS_SENSORS.equals(functionName)) {
            return 128;
        }
        return -1;
    }

    public boolean getRemoteCalendarActivation() {
        // True when SCENARIO_DOWNLOAD, its numeric code written as the string "2", or "CALENDAR"
        // is in the list; false while the list is null.
        return this.haveFunction(SCENARIO_DOWNLOAD) || (this.gateWayFunctions != null
                && (this.gateWayFunctions.contains("2") || this.gateWayFunctions.contains("CALENDAR")));
    }

    @Deprecated
    public void setAvailableProtocols(List<Protocol> value) {
        // Copies the elements into the class's own list, so later changes to the argument list do
        // not reach this gateway.
        this.m_list_available_protocols.clear();
        this.m_list_available_protocols.addAll(value);
    }

    public int getType() {
        // The type is stored as a string. Empty or null gives 0, and a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        return Integer.parseInt(type);
    }

    public int getSubType() {
        // Same parsing as getType, applied to the subtype string.
        if (TextUtils.isEmpty(subType)) {
            return 0;
        }
        return Integer.parseInt(subType);
    }

    public List<EPPartner> getPartners() {
        // Returns the internal list itself, so a caller that modifies it changes this gateway's
        // partners.
        return this.m_list_partners;
    }

    /**
     * Any code other than the seven listed, for example 8 or 3, returns null.
     */
    public static String functionTypeToName(int functionType) {
        switch (functionType) {
            case 1:
                return INTERNET_AUTHORIZATION;
            case 2:
                return SCENARIO_DOWNLOAD;
            case 4:
                return SCENARIO_AUTO_LAUNCHING;
            case 16:
                return SCENARIO_TELECO_LAUNCHING;
            case 32:
                return INTERNET_UPLOAD;
            case 64:
                return INTERNET_UPDATE;
            case 128:
                return TRIGGERS_SENSORS;
            default:
                return null;
        }
    }

    @Deprecated
    public List<Protocol> getAvailableProtocols() {
        // Returns the internal list, not a copy.
        return m_list_available_protocols;
    }

}
