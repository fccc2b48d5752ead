package com.drarefen.epos.models.objectOperation;

import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.models.EPError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that ends with one object of type T (or an error), told to its runnable once.
 */
public abstract class EPObjectOperation<T> {

    private final SingleObjectOperationRunnable<T> mRunnable;

    protected EPObjectOperation(SingleObjectOperationRunnable<T> runnable) {
        mRunnable = runnable;
    }

    public abstract void startOperation();

    abstract T getSuccessObject();

    /**
     * The error of a response body (an {@link EPError} when it has "error"/"errorCode"), else its
     * "oid", else null.
     */
    Object parseObjectId(byte[] responseContent) {
        if (responseContent == null) {
            return null;
        }
        EPError error = ByteArrayExtKt.toEPError(responseContent);
        if ((error.getErrorCode() != null && !error.getErrorCode().isEmpty())
                || (error.getErrorString() != null && !error.getErrorString().isEmpty())) {
            return error;
        }
        try {
            String oid = new JSONObject(new String(responseContent)).optString("oid");
            return oid.isEmpty() ? null : oid;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void notifyListenerSuccess(T object) {
        if (mRunnable != null) {
            mRunnable.run(true, object, null);
        }
    }

    protected void notifyListenerFail(EPError error) {
        if (mRunnable != null) {
            mRunnable.run(false, null, error);
        }
    }
}
