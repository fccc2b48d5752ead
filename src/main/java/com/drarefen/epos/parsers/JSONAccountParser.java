/*
 * Parses a response into EndUser models: a JSON object becomes the single parsed end user, taken
 * from its "endUser" member or from the object itself, and a JSON array becomes secondary
 * accounts. parse resets the parsed user and the response object on each call, while
 * parseSecondary appends to mSecondaryAccount, which parse does not clear.
 */
package com.drarefen.epos.parsers;

import com.drarefen.epos.models.EndUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONAccountParser extends JSONTimeProgramParser {

    public static final String TAG = JSONAccountParser.class.getSimpleName();

    private JSONObject mResponseObject = null;

    private EndUser mParsedEndUser = null;

    private List<EndUser> mSecondaryAccount = new ArrayList<>();


    @Override
    public boolean parse(String json) {

        // An empty EndUser is the default, so getEndUser is non-null after a successful parse even
        // for array input.
        mParsedEndUser = new EndUser();

        JSONArray jsonArray = null;
        mResponseObject = null;
        try {
            mResponseObject = new JSONObject(json);
        } catch (JSONException e) {

            // Tried only when the text is not a JSON object; text that is neither form makes parse
            // return false.
            try {
                jsonArray = new JSONArray(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return false;
            }
        }

        // Case juste an EndUser
        if (mResponseObject != null && mResponseObject.has("endUser")) {
            // If "endUser" is present but is not an object, getJSONObject throws and parse returns
            // false.
            try {
                JSONObject mObj = mResponseObject.getJSONObject("endUser");
                mParsedEndUser = new EndUser(mObj);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else if (mResponseObject != null) {
            mParsedEndUser = new EndUser(mResponseObject);
        }

        // case an array of endUser
        if (jsonArray != null) {
            parseSecondary(jsonArray);

        }


        return true;
    }

    /**
     * Array entries that are not objects are skipped, and every other entry adds one EndUser.
     */
    private void parseSecondary(final JSONArray jsonArray) {

        JSONObject currentJsonObject;
        JSONObject endUser;
        // Each entry either wraps the user in an "endUser" object or is the user itself
        for (int i = 0; i < jsonArray.length(); i++) {
            currentJsonObject = jsonArray.optJSONObject(i);
            if (currentJsonObject != null) {

                endUser = currentJsonObject.optJSONObject("endUser");
                if (endUser != null) {
                    mSecondaryAccount.add(new EndUser(endUser));
                } else
                    mSecondaryAccount.add(new EndUser(currentJsonObject));


            }
        }


    }


    public EndUser getEndUser() {
        return mParsedEndUser;
    }

    public JSONObject getResponseObject() {
        return mResponseObject;
    }

    public List<EndUser> getSecondaryAccount() {
        return mSecondaryAccount;
    }
}
