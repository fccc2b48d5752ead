/*
 * Translates a heat pump state between a local JSON form, with integer codes under mainOperation,
 * temperature, fanSpeed, mode, swing and leaveHome, and a six-entry list of string command
 * parameters. jsonToCommandParameter builds the list in the fixed order power, temperature, fan
 * speed, mode, swing, leave-home. commandParameterToJson reads the list back by those same
 * positions, so the two methods must agree on that order. Codes with no named value fall back to a
 * default in each direction, so a round trip keeps only the codes each switch names.
 */
package com.elbelio.HiKumo.devices.local.helper;

import com.drarefen.epos.models.CommandParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class converting between the local API JSON format and command parameters
 */
public class LocalHitachiAirToAirHeatPumpHelper
{

    /**
     * Create a list of 'CommandParameter' from json
     *
     * @param aJsonObject that will be converted into command parameter
     * @return the new list filled with data from the json
     */
    public static List<CommandParameter> jsonToCommandParameter(JSONObject aJsonObject)
    {
        // Entries are appended in a fixed order: index 0 power, 1 temperature, 2 fan speed, 3
        // mode, 4 swing, 5 leave-home; commandParameterToJson reads them by these indexes.
        List<CommandParameter> paramLst = new ArrayList<>();

        // optInt gives 0 for a missing or non-numeric key, so an absent mainOperation reads as
        // off, and any non-zero value, not just 1, reads as on.
        if (aJsonObject.optInt("mainOperation") == 0)
            paramLst.add(new CommandParameter("off", CommandParameter.Type.STRING));
        else
            paramLst.add(new CommandParameter("on", CommandParameter.Type.STRING));

        // The temperature is kept as its decimal string with INTEGER type; a missing key yields
        // "0".
        paramLst.add(new CommandParameter(aJsonObject.optInt("temperature") + "", CommandParameter.Type.INTEGER));

        switch (aJsonObject.optInt("fanSpeed"))
        {
            case 1:
            {
                paramLst.add(new CommandParameter("high", CommandParameter.Type.STRING));
                break;
            }
            case 2:
            {
                paramLst.add(new CommandParameter("medium", CommandParameter.Type.STRING));
                break;
            }
            case 3:
            {
                paramLst.add(new CommandParameter("low", CommandParameter.Type.STRING));
                break;
            }
            // Covers 0, a missing key and any other code; "auto" is written back as 0.
            default:
            {
                paramLst.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                break;
            }
        }

        // Mode codes of the local API
        switch (aJsonObject.optInt("mode"))
        {
            // Both 96 and 32832 give "autoCooling", but the reverse mapping turns "autoCooling"
            // into 32832 only, so a device reporting 96 is sent back as 32832.
            case 32768:
            {
                paramLst.add(new CommandParameter("auto", CommandParameter.Type.STRING));
                break;
            }
            case 16:
            {
                paramLst.add(new CommandParameter("heating", CommandParameter.Type.STRING));
                break;
            }
            case 32784:
            {
                paramLst.add(new CommandParameter("autoHeating", CommandParameter.Type.STRING));
                break;
            }
            case 64:
            {
                paramLst.add(new CommandParameter("cooling", CommandParameter.Type.STRING));
                break;
            }
            case 96:
            case 32832:
            {
                paramLst.add(new CommandParameter("autoCooling", CommandParameter.Type.STRING));
                break;
            }
            case 32:
            {
                paramLst.add(new CommandParameter("dehumidify", CommandParameter.Type.STRING));
                break;
            }
            case 80:
            {
                paramLst.add(new CommandParameter("fan", CommandParameter.Type.STRING));
                break;
            }
            // Any unlisted mode, including 0 from a missing key, becomes "unknown", which
            // commandParameterToJson writes back as mode 0.
            default:
            {
                paramLst.add(new CommandParameter("unknown", CommandParameter.Type.STRING));
                break;
            }
        }

        switch (aJsonObject.optInt("swing"))
        {
            case 1:
            {
                paramLst.add(new CommandParameter("horizontal", CommandParameter.Type.STRING));
                break;
            }
            case 2:
            {
                paramLst.add(new CommandParameter("vertical", CommandParameter.Type.STRING));
                break;
            }
            case 3:
            {
                paramLst.add(new CommandParameter("both", CommandParameter.Type.STRING));
                break;
            }
            default:
            {
                paramLst.add(new CommandParameter("stop", CommandParameter.Type.STRING));
                break;
            }
        }

        // Only the exact value 64 counts as on; for example 0 or 65 both give "off".
        if (aJsonObject.optInt("leaveHome") != 64)
            paramLst.add(new CommandParameter("off", CommandParameter.Type.STRING));
        else
            paramLst.add(new CommandParameter("on", CommandParameter.Type.STRING));

        return paramLst;
    }


    /**
     * Create a JSONObject with all parameters taken from the command parameter list
     *
     * @param aLstParams list of all commandParameter that will be translated into json
     * @return the new jsonObject filled with data
     */
    public static JSONObject commandParameterToJson(List<CommandParameter> aLstParams)
    {
        // The list must hold at least six entries in the order jsonToCommandParameter produces. A
        // shorter list throws IndexOutOfBoundsException and a non-integer temperature string
        // throws NumberFormatException, and neither is caught here.
        JSONObject object = new JSONObject();
        try
        {
            // id, deviceAddress and buzzer get the same fixed values on every call, whatever the
            // list holds.
            object.put("id", 0);
            object.put("deviceAddress", 1);

            // Only the exact string "on" turns the unit on; "off" or any other value gives 0.
            if (aLstParams.get(0).getValue()
                          .equals("on"))
                object.put("mainOperation", 1);
            else
                object.put("mainOperation", 0);

            object.put("temperature", Integer.parseInt(aLstParams.get(1)
                                                                 .getValue()));

            // Strings are matched exactly and case-sensitively, so "auto", "HIGH" or any unmatched
            // value gives 0.
            if (aLstParams.get(2)
                          .getValue()
                          .equals("high"))
                object.put("fanSpeed", 1);
            else if (aLstParams.get(2)
                               .getValue()
                               .equals("medium"))
                object.put("fanSpeed", 2);
            else if (aLstParams.get(2)
                               .getValue()
                               .equals("low"))
                object.put("fanSpeed", 3);
            else
                object.put("fanSpeed", 0);

            // Each named mode maps to one code; "unknown" and any other string give 0. For
            // example, "autoHeating" gives 32784, which jsonToCommandParameter turns back into
            // "autoHeating".
            if (aLstParams.get(3)
                          .getValue()
                          .equals("auto"))
                object.put("mode", 32768);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("autoHeating"))
                object.put("mode", 32784);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("autoCooling"))
                object.put("mode", 32832);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("fan"))
                object.put("mode", 80);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("cooling"))
                object.put("mode", 64);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("heating"))
                object.put("mode", 16);
            else if (aLstParams.get(3)
                               .getValue()
                               .equals("dehumidify"))
                object.put("mode", 32);
            else
                object.put("mode", 0);

            if (aLstParams.get(4)
                          .getValue()
                          .equals("horizontal"))
                object.put("swing", 1);
            else if (aLstParams.get(4)
                               .getValue()
                               .equals("vertical"))
                object.put("swing", 2);
            else if (aLstParams.get(4)
                               .getValue()
                               .equals("both"))
                object.put("swing", 3);
            else
                object.put("swing", 0);

            object.put("buzzer", 7);

            // "on" maps to 64, the only value jsonToCommandParameter reads as on; anything else
            // gives 0.
            if (aLstParams.get(5)
                          .getValue()
                          .equals("on"))
                object.put("leaveHome", 64);
            else
                object.put("leaveHome", 0);
        }
        catch (JSONException e)
        {
            // On a JSONException the stack trace is printed and the object is still returned with
            // whatever keys were set before the failure.
            e.printStackTrace();
        }

        return object;
    }
}
