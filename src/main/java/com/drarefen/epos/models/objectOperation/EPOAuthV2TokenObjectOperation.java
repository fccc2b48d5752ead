/*
 * Obtains an OAuth token either from a login and password or from a refresh token, depending on
 * which constructor was used, and reports one outcome through the superclass's success or failure
 * callbacks. startOperation checks offline mode and the required strings, then registers the
 * listener with the EPRequestManager singleton and stores the id of the request it starts.
 * Callbacks with a matching id are handled: a response body is parsed into an EPOAuthToken, and an
 * error is mapped by HTTP status, with 400 refined by the body's "message" field in parseObjectId.
 * Each outcome path unregisters the listener before notifying.
 */
package com.drarefen.epos.models.objectOperation;

import android.text.TextUtils;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.SingleObjectOperationRunnable;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EPOAuthToken;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.parsers.JSONOAuthV2AccessTokenParser;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EPOAuthV2TokenObjectOperation extends EPObjectOperation<EPOAuthToken> {

    /**
     * Error codes and descriptions passed to EPError when the operation fails, either from the
     * local checks or from a mapped server response.
     */
    public final static String ERROR_INVALID_OPERATION = "INVALID_OPERATION";
    public final static String ERROR_NULL_URL = "NULL_URL";
    public final static String ERROR_NULL_CREDENTIALS = "NULL_CREDENTIALS";
    public final static String ERROR_NULL_TOKEN = "NULL_TOKEN";
    public final static String ERROR_REQUEST_FAILED = "ERROR_REQUEST_FAILED";
    public final static String ERROR_TOKEN_PARSING_FAILED = "ERROR_REQUEST_PARSING_FAILED";
    public final static String ERROR_PRODUCT_NOT_ACTIVATED = "ERROR_PRODUCT_NOT_ACTIVATED";
    public static final String ERROR_DESCRIPTION_SERVER_MAINTENANCE = "Server maintenance";
    public static final String ERROR_DESCRIPTION_ACCOUNT_LOCK = "Too many failed attempts, Account is temporarily banned";
    public static final String ERROR_DESCRIPTION_INVALID_CREDENTIALS = "Invalid credentials";
    private String clientId;
    private String clientSecret;
    private String oauthUrl;
    private String login;
    private String password;
    private String refreshToken;
    /**
     * Holds the id returned by the request manager for the request this operation started;
     * callbacks carrying any other id are ignored.
     */
    private int currentRequestId;
    private OperationType operationType;
    /**
     * Created lazily by getSuccessObject; a token delivered by a response goes straight to
     * notifySuccess and is not stored here.
     */
    private EPOAuthToken mToken = null;
    /**
     * Registered with the EPRequestManager singleton only after every check in startOperation
     * passes, and removed by notifyFail or notifySuccess, so it stops receiving callbacks after
     * the first outcome.
     */
    private EPRequestManager.EPRequestManagerListener requestManagerListener = new EPRequestManager.EPRequestManagerListener() {
        @Override
        public void onRequestStarted(int requestId, String requestUrl) {
        }

        @Override
        public void onRequestComplete(int requestId, byte[] content, String encoding, Map<String, String> headers) {
            // The id check keeps this operation from reacting to completions of other requests
            // reported to the same listener.
            if (currentRequestId == requestId) {
                JSONOAuthV2AccessTokenParser parser = new JSONOAuthV2AccessTokenParser();
                // A body that fails to parse, a parsed body with an "error" field, and a body that
                // yields no token all end in the same "Cannot get token" failure.
                if (parser.parse(new ByteArrayInputStream(content))) {
                    if (!parser.hasError()) {
                        EPOAuthToken token = parser.getToken();
                        if (token == null) {
                            notifyFailGenerate();
                        } else {
                            notifySuccess(token);
                        }
                    } else {
                        notifyFailGenerate();
                    }
                } else {
                    notifyFailGenerate();
                }
            }
        }

        @Override
        public void onRequestError(EposError.Network exceptionError) {
            int requestId = exceptionError.getRequestId();
            int statusCode = exceptionError.getStatusCode();
            final String errorDetails = exceptionError.getDetails();
            // These error-body bytes are what parseObjectId reads in the 400 case.
            byte[] content = exceptionError.getContent().getBytes();
            if(requestId == currentRequestId) {
                // 400 is refined from the body, 401 asks for product activation, 500 is reported
                // as server maintenance, and any other status becomes "status(details)"; for
                // example, 403 with details "Forbidden" gives the message "403(Forbidden)".
                switch (statusCode) {
                    case 400:
                        // Gives an InitError when the body's message names an invalid grant, an
                        // invalid token or too many failed attempts; otherwise it gives the
                        // superclass result, which is forwarded as is when it is an EPError.
                        Object errorInit = parseObjectId(content);
                        if (errorInit instanceof InitManager.InitError) {
                            switch ((InitManager.InitError) errorInit) {
                                case errorAccountLock:
                                    // The error code is the status as text, for example "400".
                                    notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_ACCOUNT_LOCK));
                                    break;
                                case errorBadCredentials:
                                    notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_INVALID_CREDENTIALS));
                                    break;
                            }
                        } else if (errorInit instanceof EPError) {
                            notifyFail((EPError) errorInit);
                        } else {
                            notifyFail(new EPError("" + statusCode, statusCode + "(" + errorDetails + ")"));
                        }
                        break;
                    case 401:
                        notifyFail(new EPError("" + statusCode, "Activate your product first" + " - " + statusCode + "(" + errorDetails + ")"));
                        break;
                    case 500:
                        notifyFail(new EPError("" + statusCode, ERROR_DESCRIPTION_SERVER_MAINTENANCE));
                        break;
                    default:
                        notifyFail(new EPError("" + statusCode, statusCode + "(" + errorDetails + ")"));
                        break;
                }
            }
        }
    };

    /**
     * Refresh-token variant: login and password stay null and are not checked by startOperation.
     */
    public EPOAuthV2TokenObjectOperation(String oauthUrl, String refreshToken, String clientId, String clientSecret, SingleObjectOperationRunnable<EPOAuthToken> singleObjectOperationRunnable) {
        super(singleObjectOperationRunnable);
        this.oauthUrl = oauthUrl;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        operationType = OperationType.REFRESH_TOKEN;
    }

    /**
     * Credential variant: refreshToken stays null and is not checked by startOperation.
     */
    public EPOAuthV2TokenObjectOperation(String oauthUrl, String login, String password, String clientId, String clientSecret, SingleObjectOperationRunnable<EPOAuthToken> singleObjectOperationRunnable) {
        super(singleObjectOperationRunnable);
        this.oauthUrl = oauthUrl;
        this.login = login;
        this.password = password;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        operationType = OperationType.CREATE_TOKEN;
    }

    /**
     * Reads the error body as JSON and matches known markers in its "message" field after
     * lowercasing it, so a difference in case does not matter; a body that is not JSON or has no
     * marker falls through to the superclass.
     */
    @Override
    Object parseObjectId(byte[] responseContent) {
        String strJSON = new String(responseContent);
        try {
            JSONObject json = new JSONObject(strJSON);
            final String error_description = json.optString("message");
            // Both "error.invalid.grant" and "error.invalid.token" map to errorBadCredentials, so
            // they produce the same "Invalid credentials" failure.
            if (error_description != null && error_description.toLowerCase(Locale.getDefault()).contains("error.invalid.grant")) {
                return InitManager.InitError.errorBadCredentials;
            }
            //Error message for wrong token
            //error.invalid.token
            if (error_description != null && error_description.toLowerCase(Locale.getDefault()).contains("error.invalid.token")) {
                return InitManager.InitError.errorBadCredentials;
            }
            // Too many failed attempts maps to errorAccountLock, which is reported with the
            // temporary ban description.
            if (error_description != null && error_description.toLowerCase(Locale.getDefault()).contains("error.too_many_failed_attempts")) {
                return InitManager.InitError.errorAccountLock;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.parseObjectId(responseContent);
    }

    @Override
    public void startOperation() {
        // The checks run in order and only the first failing one is reported; on these paths
        // nothing is registered and no request is sent. A missing client id or secret is reported
        // with the ERROR_NULL_TOKEN code, the same code as a missing refresh token.
        if (EPOSAgent.isOffLine()) {
            notifyFail(new EPError(ERROR_INVALID_OPERATION, "operation not available on offline mode"));
        } else if (TextUtils.isEmpty(oauthUrl)) {
            notifyFail(new EPError(ERROR_NULL_URL, "oauthUrl cannot be null"));
        } else if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            notifyFail(new EPError(ERROR_NULL_TOKEN, "client_id or client_secret cannot not be null"));
        } else if (operationType == OperationType.CREATE_TOKEN && (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))) {
            notifyFail(new EPError(ERROR_NULL_CREDENTIALS, "login or password cannot be null"));
        } else if (operationType == OperationType.REFRESH_TOKEN && TextUtils.isEmpty(refreshToken)) {
            notifyFail(new EPError(ERROR_NULL_TOKEN, "refresh_token cannot not be null"));
            //In other case the operation is done
        } else {
            // The listener is registered before the request starts, and currentRequestId takes the
            // id that the start call returns; the two startRequestSsoToken overloads differ by
            // their argument lists.
            EPRequestManager.getInstance().registerListener(requestManagerListener);
            switch (operationType) {
                case CREATE_TOKEN:
                    currentRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRequestSsoToken(oauthUrl, login, password, clientId, clientSecret);
                    break;
                case REFRESH_TOKEN:
                    currentRequestId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startRequestSsoToken(oauthUrl, refreshToken, clientId, clientSecret);
                    break;
            }
        }
    }

    /**
     * Returns a placeholder token built from an empty JSONObject, created on the first call and
     * reused on later calls.
     */
    @Override
    EPOAuthToken getSuccessObject() {
        if (mToken == null) {
            mToken = new EPOAuthToken(new JSONObject());
        }
        return mToken;
    }

    /**
     * Shared by every failure that comes from reading a response body.
     */
    private void notifyFailGenerate() {
        notifyFail(new EPError(ERROR_TOKEN_PARSING_FAILED, "Cannot get token"));
    }

    /**
     * Unregisters first, so no later callback reaches this operation once failure has been
     * reported.
     */
    private void notifyFail(EPError e) {
        EPRequestManager.getInstance().unregisterListener(requestManagerListener);
        notifyListenerFail(e);
    }

    private void notifySuccess(EPOAuthToken token) {
        EPRequestManager.getInstance().unregisterListener(requestManagerListener);
        notifyListenerSuccess(token);
    }

    /**
     * Set once by the constructor; it decides which credentials startOperation checks and which
     * request overload it calls.
     */
    private enum OperationType {
        CREATE_TOKEN,
        REFRESH_TOKEN
    }
}
