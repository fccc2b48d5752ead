/*
 * Holds a scheduled trigger that runs a list of device commands at a set minute, day, month and
 * year, built either from explicit values or from a server JSON object. The JSON constructor reads
 * scalar fields directly and hands the "commandCalls" and "stateRestrictions" arrays to two
 * private parsers that build Command and StateRestriction objects. toJSON reverses this by
 * assembling the text by hand under a "delayedCommandsSchedulingTrigger" wrapper. It calls
 * parseCustom and getParsedParameter to write each command, so a parameter's INTEGER or STRING
 * type decides whether it is written bare or quoted.
 */
package com.drarefen.epos.models;

import android.text.TextUtils;

import com.drarefen.epos.sendable.Sendable;
import com.drarefen.epos.sendable.SendableHelper;
import com.drarefen.epos.utils.JSONEncoder;
import com.drarefen.epos.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelayedCommandsSchedulingTrigger implements Sendable {
    private String id;
    private String oid;
    private long creationTime;
    private long lastUpdateTime;
    /**
     * Stays null unless setMode is called or the JSON constructor runs; toJSON never reads it and
     * writes modeMetaData instead.
     */
    private SetupTrigger.TriggerMode mode;
    /**
     * Raw integer form of the mode; -1 until set, and written as "mode" by toJSON.
     */
    private int modeMetaData;
    private String deviceUrl;
    private int commandMinutes;
    private int commandDay;
    private int commandMonth;
    private int commandYear;
    private String commandLabel;
    private List<Command> commandCalls;
    private Boolean allowExecuteOnEnabled;
    private List<StateRestriction> stateRestrictions;
    private boolean usingTriggerModeFlag;

    public DelayedCommandsSchedulingTrigger(String deviceUrl, String id, int commandMinutes, int commandDay, int commandMonth, int commandYear) {
        this.creationTime = 0L;
        this.lastUpdateTime = 0L;
        // With this default and no setMode call, toJSON writes "mode" : -1.
        this.modeMetaData = -1;
        this.allowExecuteOnEnabled = true;
        this.commandLabel = null;
        this.oid = null;
        this.deviceUrl = null;
        this.usingTriggerModeFlag = true;
        this.commandMinutes = -1;
        this.commandDay = -1;
        this.commandMonth = -1;
        this.commandYear = -1;
        this.stateRestrictions = new ArrayList();
        this.commandCalls = new ArrayList();
        this.deviceUrl = deviceUrl;
        this.id = id;
        this.commandMinutes = commandMinutes;
        this.commandDay = commandDay;
        this.commandMonth = commandMonth;
        this.commandYear = commandYear;
    }

    /**
     * A null object leaves every default in place, including a null id. Missing keys do not keep
     * the -1 defaults, because optInt gives 0, optString gives "" and optBoolean gives false. So a
     * JSON object without "commandMinutes" yields 0, and a missing "allowExecuteOnEnabled" yields
     * false.
     */
    public DelayedCommandsSchedulingTrigger(JSONObject trigger) {
        this.creationTime = 0L;
        this.lastUpdateTime = 0L;
        this.modeMetaData = -1;
        this.allowExecuteOnEnabled = true;
        this.commandLabel = null;
        this.oid = null;
        this.deviceUrl = null;
        this.usingTriggerModeFlag = true;
        this.commandMinutes = -1;
        this.commandDay = -1;
        this.commandMonth = -1;
        this.commandYear = -1;
        this.stateRestrictions = new ArrayList();
        this.commandCalls = new ArrayList();
        if (trigger == null) {
            return;
        }
        this.creationTime = trigger.optLong("creationTime");
        this.lastUpdateTime = trigger.optLong("lastUpdateTime");
        this.deviceUrl = trigger.optString("deviceURL");
        this.id = trigger.optString("id");
        this.oid = trigger.optString("oid");
        this.commandLabel = trigger.optString("commandLabel");
        this.commandMinutes = trigger.optInt("commandMinutes");
        this.commandDay = trigger.optInt("commandDay");
        this.commandMonth = trigger.optInt("commandMonth");
        this.commandYear = trigger.optInt("commandYear");
        this.allowExecuteOnEnabled = trigger.optBoolean("allowExecuteOnEnabled");
        this.mode = SetupTrigger.TriggerMode.fromInt(trigger.optInt("mode"));
        // The raw integer is kept next to the enum so toJSON can write back exactly the number
        // that was received.
        this.modeMetaData = trigger.optInt("mode");
        this.usingTriggerModeFlag = trigger.optBoolean("usingTriggerModeFlag");
        // Either list becomes null when its array is absent, replacing the empty list set above.
        this.stateRestrictions = this.getStateRestricions(trigger);
        this.commandCalls = this.getCommandCalls(trigger);
    }

    /**
     * Returns null when there is no "commandCalls" array, and a possibly empty list otherwise;
     * array entries that are not objects are skipped.
     */
    private List<Command> getCommandCalls(JSONObject data) {
        if (data == null) {
            return null;
        } else {
            JSONArray jsonCommandCalls = data.optJSONArray("commandCalls");
            if (jsonCommandCalls == null) {
                return null;
            } else {
                ArrayList list = new ArrayList();

                for(int i = 0; i < jsonCommandCalls.length(); ++i) {
                    JSONObject jsonCommand = jsonCommandCalls.optJSONObject(i);
                    if (jsonCommand != null) {
                        Command command = new Command();
                        command.setCommandName(jsonCommand.optString("commandFunctionName"));
                        JSONArray jsonParameters = jsonCommand.optJSONArray("commandParameters");
                        if (jsonParameters != null) {
                            for(int j = 0; j < jsonParameters.length(); ++j) {
                                // The sentinel default tells a numeric parameter from a
                                // non-numeric one. optInt also converts numeric strings, so a
                                // parameter sent as "30" is classed INTEGER and later written back
                                // bare as 30. A value such as "on" keeps the sentinel and is
                                // classed STRING.
                                int typeInt = jsonParameters.optInt(j, -2147483647);
                                boolean isInt = typeInt != -2147483647;
                                command.addParameter(new CommandParameter(jsonParameters.optString(j), isInt ? CommandParameter.Type.INTEGER : CommandParameter.Type.STRING));
                            }
                        }

                        list.add(command);
                    }
                }

                return list;
            }
        }
    }

    /**
     * Mirrors getCommandCalls: null when "stateRestrictions" is absent, and non-object entries
     * skipped; each object is parsed by StateRestriction itself.
     */
    private List<StateRestriction> getStateRestricions(JSONObject data) {
        if (data == null) {
            return null;
        } else {
            List<StateRestriction> list = new ArrayList();
            JSONArray jsonCommandCalls = data.optJSONArray("stateRestrictions");
            if (jsonCommandCalls == null) {
                return null;
            } else {
                for(int i = 0; i < jsonCommandCalls.length(); ++i) {
                    JSONObject jsonCommand = jsonCommandCalls.optJSONObject(i);
                    if (jsonCommand != null) {
                        list.add(new StateRestriction(jsonCommand));
                    }
                }

                return list;
            }
        }
    }

    /**
     * Keeps mode and modeMetaData in step; a null argument throws a NullPointerException at toInt.
     */
    public void setMode(SetupTrigger.TriggerMode mode) {
        this.mode = mode;
        this.modeMetaData = mode.toInt();
    }

    public void addStateRestrictions(StateRestriction stateRestriction) {
        // The list can be null after parsing JSON without "stateRestrictions" or after
        // setStateRestrictions(null), so it is recreated before adding.
        if (this.stateRestrictions == null) {
            this.stateRestrictions = new ArrayList();
        }

        this.stateRestrictions.add(stateRestriction);
    }

    /**
     * Field order is fixed and every entry ends in a comma except commandYear, which closes the
     * inner object. Optional parts (oid, commandCalls, commandLabel, non-empty stateRestrictions)
     * can therefore be left out without breaking the comma sequence.
     */
    public String toJSON() {
        StringBuffer strEntity = new StringBuffer("{ \"delayedCommandsSchedulingTrigger\" : { \n");
        strEntity.append(" \"mode\" : " + this.modeMetaData + ", \n");
        strEntity.append(" \"type\" : \"delayedCommandsSchedulingTrigger\", \n");
        strEntity.append(JSONUtils.formatParam("serverSide", false, true));
        // deviceUrl and id are inserted through %s inside quotes, so a null field is written as
        // the text "null" in quotes.
        strEntity.append(String.format(" \"deviceURL\" : \"%s\" ,\n", this.deviceUrl));
        strEntity.append(String.format(" \"id\" : \"%s\" ,\n", this.id));
        if (!TextUtils.isEmpty(this.oid)) {
            strEntity.append(String.format(" \"oid\" : \"%s\" ,\n", this.oid));
        }

        int i;
        // A null list omits the key entirely, while an empty list writes "commandCalls" : [ ] .
        if (this.commandCalls != null) {
            strEntity.append(" \"commandCalls\" : [ \n");

            for(i = 0; i < this.commandCalls.size(); ++i) {
                strEntity.append("{ \n");
                // parseCustom returns only the inner fields, so the braces around each command are
                // added here.
                strEntity.append(JSONEncoder.encodeJSON(this.parseCustom((Command)this.commandCalls.get(i))));
                // A comma follows every command except the last; with two commands the output is
                // "{ … }, { … }".
                if (i != this.commandCalls.size() - 1) {
                    strEntity.append("}, \n");
                } else {
                    strEntity.append("} \n");
                }
            }

            strEntity.append("] , \n");
        }

        strEntity.append(JSONUtils.formatParam("usingTriggerModeFlag", this.usingTriggerModeFlag, true));
        if (!TextUtils.isEmpty(this.commandLabel)) {
            // Unlike deviceURL and id, the label goes through JSONObject.quote, which adds the
            // surrounding quotes and escapes its content.
            strEntity.append(String.format(" \"commandLabel\" : %s ,\n", JSONObject.quote(this.commandLabel)));
        }

        // An empty list is skipped like a null one, so "stateRestrictions" appears only when at
        // least one restriction exists.
        if (this.stateRestrictions != null && this.stateRestrictions.size() != 0) {
            strEntity.append(" \"stateRestrictions\" : ");
            strEntity.append(JSONEncoder.encodeJSON(SendableHelper.formatSendables(this.stateRestrictions)));
            strEntity.append(", \n");
        }

        strEntity.append(" \"commandMinutes\" : " + this.commandMinutes + ", \n");
        strEntity.append(" \"commandDay\" : " + this.commandDay + ", \n");
        strEntity.append(" \"commandMonth\" : " + this.commandMonth + ", \n");
        strEntity.append(" \"commandYear\" : " + this.commandYear + " \n");
        strEntity.append(" } \n } ");
        return strEntity.toString();
    }

    /**
     * Builds the body of one command without its enclosing braces. The parameter array brackets
     * are always written, so a command with null parameters still produces "commandParameters" :
     * [] .
     */
    private String parseCustom(Command commands) {
        if (commands == null) {
            return null;
        } else {
            StringBuffer entity = new StringBuffer();
            entity.append(String.format("\"commandFunctionName\" : \"%s\" ,\n", commands.getCommandName()));
            entity.append(" \"commandParameters\" : [");
            if (commands.getParameters() != null) {
                entity.append(JSONEncoder.encodeJSON(this.getParsedParameter(commands)));
            }

            entity.append("] \n");
            return entity.toString();
        }
    }

    /**
     * Joins the parameters with commas, quoting STRING values and leaving the others bare. For
     * example, STRING "on" followed by INTEGER 30 gives ` "on" , 30 `. An empty or null list
     * yields "".
     */
    private String getParsedParameter(Command commands) {
        String parameter = "";
        List<CommandParameter> parameterList = commands.getParameters();
        if (parameterList != null) {
            for(int i = 0; i < parameterList.size(); ++i) {
                if (((CommandParameter)parameterList.get(i)).getType().equals(CommandParameter.Type.STRING)) {
                    parameter = parameter + String.format(" \"%s\" ", ((CommandParameter)parameterList.get(i)).getValue());
                } else {
                    parameter = parameter + String.format(" %s ", ((CommandParameter)parameterList.get(i)).getValue());
                }

                if (i != parameterList.size() - 1) {
                    parameter = parameter + ",";
                }
            }
        }

        return parameter;
    }

    public Boolean getAllowExecuteOnEnabled() {
        return this.allowExecuteOnEnabled;
    }

    public String getCommanLabel() {
        return this.commandLabel;
    }

    public List<Command> getCommandCalls() {
        return this.commandCalls;
    }

    public int getCommandDay() {
        return this.commandDay;
    }

    public int getCommandMinutes() {
        return this.commandMinutes;
    }

    public int getCommandMonth() {
        return this.commandMonth;
    }

    public int getCommandYear() {
        return this.commandYear;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public String getDeviceUrl() {
        return this.deviceUrl;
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

    public List<StateRestriction> getStateRestrictions() {
        return this.stateRestrictions;
    }

    public void setAllowExecuteOnEnabled(Boolean allowExecuteOnEnabled) {
        this.allowExecuteOnEnabled = allowExecuteOnEnabled;
    }

    public void setCommandCalls(List<Command> commandCalls) {
        this.commandCalls = commandCalls;
    }

    public void setCommandDay(int commandDay) {
        this.commandDay = commandDay;
    }

    public void setCommandLabel(String commandLabel) {
        this.commandLabel = commandLabel;
    }

    public void setCommandMinutes(int commandMinutes) {
        this.commandMinutes = commandMinutes;
    }

    public void setCommandMonth(int commandMonth) {
        this.commandMonth = commandMonth;
    }

    public void setCommandYear(int commandYear) {
        this.commandYear = commandYear;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setStateRestrictions(List<StateRestriction> stateRestrictions) {
        this.stateRestrictions = stateRestrictions;
    }

    public void setUsingTriggerModeFlag(boolean usingTriggerModeFlag) {
        this.usingTriggerModeFlag = usingTriggerModeFlag;
    }
}
