/*
 * Base JSON parser: reads the whole stream as text, keeps it as a JSONObject or, failing that, as
 * a JSONArray, and treats a non-empty "error" string in an object as a server error. Subclasses
 * call parse first, return false when it fails and true when hasError is set, and only then read
 * mResponseObject or mResponseArray.
 */
package com.drarefen.epos.parsers;

import android.text.TextUtils;

import com.drarefen.epos.models.EPError;
import com.drarefen.epos.utils.StringUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDefaultParser implements IEPOSParser {

    public static final Class<JSONDefaultParser> TAG = JSONDefaultParser.class;
    protected JSONObject mResponseObject = null;
    protected JSONArray mResponseArray;
    /**
     * in case of error.
     */
    protected boolean hasError = false;
    protected String messageError;
    protected String errorCode;


    @Override
    public boolean parse(InputStream input) {
        // Reset the current status
        if (input == null) {
            // Null input returns before any state is reset, so the fields from the previous parse
            // remain.
            return false;
        }

        // Cleared so a response from an earlier parse is not seen when parsing this body.
        mResponseObject = null;
        mResponseArray = null;


        String contentStr = StringUtils
                .convertStreamToString(input);


        try {
            mResponseObject = new JSONObject(contentStr);
        } catch (JSONException e) {
            mResponseObject = null;
        }

        // The array form is tried only when the object form fails, so at most one of the two
        // fields is set.
        if (mResponseObject == null) {
            try {
                mResponseArray = new JSONArray(contentStr);
            } catch (JSONException e) {
            }
        }


        // Text that is neither JSON form makes parse return false with no error flagged.
        if (mResponseObject == null && mResponseArray == null) {
            hasError = false;
            return false;
        }


        hasError = false;

        if (mResponseObject != null) {
            // Extract the error message
            messageError = mResponseObject.optString("error");
            errorCode = mResponseObject.optString("errorCode");
            // optString gives an empty string for a missing key, so an object without "error"
            // leaves hasError false, and an array response never sets it.
            hasError = !TextUtils.isEmpty(messageError);
        }


        return true;
    }

    @Override
    public String getErrorMessage() {
        if (TextUtils.isEmpty(messageError)) {
            return "";
        }
        return messageError;
    }

    /**
     * Returns null when no error is flagged; errorCode is empty when the body had no "errorCode".
     */
    public EPError getError() {
        if (hasError) {
            return new EPError(errorCode, messageError);
        } else {
            return null;
        }
    }

    @Override
    public void clearHandler() {
        messageError = null;
        hasError = false;
    }

    @Override
    public boolean hasError() {
        return hasError;
    }


}
