/*
 * Runs the app's start-up: it logs in against a primary or backup server, a local gateway or
 * bundled demo files, and then loads the account data step by step. A 64-bit mask chooses which
 * data kinds to load. Each kind's bit, request-starting method and response-parsing method are
 * held in AppInitMask, and reflection invokes those methods by name. Request ids are matched in
 * onRequestComplete and onRequestError, which then move to the next step or turn the failure into
 * an InitError. Every listener notification is posted to the main looper. State lives on one
 * shared instance, so a new login or init overwrites the previous one's servers, masks, ids and
 * tokens.
 */
package com.drarefen.epos.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarefen.epos.EPOS;
import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.extension.ByteArrayExtKt;
import com.drarefen.epos.listeners.GatewayManagerLocalTokenListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.Gateway;
import com.drarefen.epos.models.LocalGateway;
import com.drarefen.epos.models.local.EPLoginCredential;
import com.drarefen.epos.provider.account.EPAccountRequest;
import com.drarefen.epos.provider.actionGroup.EPActionGroupRequest;
import com.drarefen.epos.provider.auth.EPAuthenticatorRequest;
import com.drarefen.epos.provider.calendar.EPCalendarRequest;
import com.drarefen.epos.provider.conditionGroup.EPConditionGroupRequest;
import com.drarefen.epos.provider.event.EPEventRequest;
import com.drarefen.epos.provider.gateway.EPGatewayRequest;
import com.drarefen.epos.provider.history.EPHistoryRequest;
import com.drarefen.epos.provider.interactiveNotification.EPInteractiveNotificationRequest;
import com.drarefen.epos.provider.scheduledActionGroup.EPScheduledActionGroupRequest;
import com.drarefen.epos.provider.setup.EPSetupRequest;
import com.drarefen.epos.provider.setupTriggers.EPSetupTriggersRequest;
import com.drarefen.epos.provider.userPreference.EPUserPreferenceRequest;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestManager;
import com.drarefen.epos.requests.init.EPInitCacheRequester;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance from getInstance acts as the login and init state machine, and it registers
 * itself with EPRequestManager only while it is waiting for its own request ids.
 */
@Deprecated
public class InitManager implements EPOSManager, EPRequestManager.EPRequestManagerListener {

    private static final String TAG = "InitManager";
    /**
     * Created lazily in getInstance; the private constructor means every caller shares this one
     * object and its state.
     */
    private static InitManager sInstance;
    /**
     * Listeners are notified in the order they registered; registerListener skips duplicates.
     */
    private final List<InitListener> mListeners;
    /**
     * Bound to the main looper, so each callback posted through it runs on the UI thread, whatever
     * thread finished the request.
     */
    private final Handler mHandler;
    /**
     * Queue of init steps still to run. startNextRequest takes them from the front, so their order
     * follows AppInitMask declaration order.
     */
    private final List<AppInitMask> m_list_masks;
    /**
     * Headers passed to every demo parser call; rebuilt on each demo login with only a
     * Content-Type entry.
     */
    private Map<String, String> mDemoHeaders;
    private EPLoginCredential mCurrentLoginCredentials;
    /**
     * User id or demo login of the current session; notifyInitListener hands it to SessionManager
     * on success. Empty when no login is active.
     */
    private String mCurrentLogin;
    private String mMainServer;
    private String mBackupServer;
    /**
     * -1 means no primary-server login is pending. onRequestComplete and onRequestError compare
     * incoming request ids against this field.
     */
    private int mRequestLoginId;
    /**
     * -1 means the backup server has not been tried yet for this login. onRequestError relies on
     * that to allow exactly one retry on the backup after a 401.
     */
    private int mRequestBackupLoginId;
    /**
     * Id of the local gateway register or events request started by startLocalLogin; -1 when none
     * is pending.
     */
    private int mRequestLocalLoginId;
    /**
     * Token used as X-Auth-Token for local gateway access; set to null for cloud and demo logins.
     */
    private String mLocalToken;
    /**
     * Id of the request for the init step held in m_current_init_mask; only a response with this
     * id moves the chain forward.
     */
    private int m_current_request_id;
    /**
     * Bit set of AppInitMask ids to load. Each AppInitMask whose bit is set here becomes one init
     * step.
     */
    private long m_init_mask;
    /**
     * Bit set of data kinds handed to EPInitCacheRequester for caching; used only when the cache
     * type is DISK or PREFERENCE.
     */
    private long m_init_cache_mask;
    /**
     * Step now in flight. Its parse method name is looked up when the matching response arrives.
     */
    private AppInitMask m_current_init_mask;
    /**
     * Asset file prefix used when the device language gives no demo file. Starts as "fr_", so
     * "login" falls back to "fr_login.json".
     */
    private String mDefaultIdentifier;
    /**
     * Chooses between loading every step here (NONE) and fetching only Gateways here, then handing
     * the rest to EPInitCacheRequester (DISK, PREFERENCE).
     */
    private InitCache mCacheType = InitCache.NONE;
    /**
     * Kept so connectToWifi can unregister the previous callback before it requests again.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * The process-wide HTTPS defaults from before setCertificate replaced them. removeCertficate
     * restores them; null means nothing is saved.
     */
    private HostnameVerifier mDefaultHostnameVerifier;
    private SSLSocketFactory mDefaultSslSocketFactory;

    /**
     * Both masks start as DefaultInitMask, so an init with no credential applied loads the default
     * data kinds.
     */
    private InitManager() {
        mListeners = new ArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mDefaultIdentifier = "fr_";
        mCurrentLogin = "";
        mRequestLoginId = -1;
        mRequestBackupLoginId = -1;
        mRequestLocalLoginId = -1;
        m_current_request_id = -1;
        m_current_init_mask = null;
        m_list_masks = new ArrayList<>();
        m_init_mask = DefaultInitMask();
        m_init_cache_mask = DefaultInitMask();
    }

    /**
     * Lazy creation with a check inside a lock on the class, so two threads racing on the first
     * call still build only one object.
     */
    public static InitManager getInstance() {
        if (sInstance == null) {
            System.out.println("Thread Create Init: " + Thread.currentThread().getId());
            synchronized (InitManager.class) {
                if (sInstance == null) {
                    sInstance = new InitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * ORs together 18 step bits: EndUser through SetupOption (0x1 to 0x1000), SetupQuota (0x4000)
     * and Gateways through DawnTime (0x20000 to 0x100000). The result is 0x1E5FFF.
     * AvailableProtocol, PartnerOffers, ActiveProtocols, Service, SecondaryAccount and Secrets are
     * left out.
     */
    public static long DefaultInitMask() {
        return AppInitMask.EndUser.getId() | AppInitMask.Setup.getId() | AppInitMask.ActionGroup.getId()
                | AppInitMask.InteractiveNotification.getId() | AppInitMask.InteractiveNotificationHistory.getId()
                | AppInitMask.CalendarDay.getId() | AppInitMask.CalendarRule.getId()
                | AppInitMask.ConditionGroup.getId() | AppInitMask.ScheduledActionGroup.getId()
                | AppInitMask.History.getId() | AppInitMask.Trigger.getId() | AppInitMask.UserPreferences.getId()
                | AppInitMask.SetupOption.getId() | AppInitMask.SetupQuota.getId() | AppInitMask.Gateways.getId()
                | AppInitMask.GatewayVersion.getId() | AppInitMask.DuskTime.getId() | AppInitMask.DawnTime.getId();
    }

    @Override
    public void initialize() {

    }

    /**
     * Resets the login name and cache type and drops all listeners. Masks, servers, request ids
     * and HTTPS settings keep their values.
     */
    @Override
    public void clear() {
        mCurrentLogin = "";
        mCacheType = InitCache.NONE;
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    /**
     * Init counts as done only when EPInitCacheRequester reports success; the NONE-cache path run
     * by this class does not change that flag itself.
     */
    public boolean isInitialised() {
        return EPInitCacheRequester.getInstance().isInitSuccess();
    }

    /**
     * Entry point for a login. Old ids and tokens are cleared first, so a late response from an
     * earlier login matches no id. Then the first login attempt always goes to the primary server.
     */
    public void startLogin(EPLoginCredential aLoginCredential) {
        clearCredentials();
        mCurrentLoginCredentials = aLoginCredential;
        setupCredentialForLogin(aLoginCredential);
        tryLoginWithServer(aLoginCredential, Boolean.TRUE);
    }

    /**
     * Copies masks, cache type and servers from the credential into this instance. Every later
     * step reads these fields, not the credential.
     */
    public void setupCredentialForLogin(EPLoginCredential aLoginCredential) {
        // A leftover poll registration from an earlier session is cleared so it cannot run against
        // the new login.
        if (PollManager.getInstance().hasRegistrationId()) {
            EPOS.log.w(TAG, "Make sure you clear all the managers before doing a login");
            PollManager.getInstance().clear();
        }

        m_init_mask = aLoginCredential.getInitMask();
        m_init_cache_mask = aLoginCredential.getCacheInitMask();
        mCacheType = aLoginCredential.getCacheType();
        mMainServer = aLoginCredential.getPrimaryServer();
        mBackupServer = aLoginCredential.getBackupServer();
        mCurrentLoginCredentials = aLoginCredential;

        // Save credentials
        if (aLoginCredential instanceof EPLoginCredential.UserIdPassword) {
            // Credential types other than these three leave mCurrentLogin unchanged; after
            // startLogin that value is "".
            mCurrentLogin = ((EPLoginCredential.UserIdPassword) aLoginCredential).getUserId();
        } else if (aLoginCredential instanceof EPLoginCredential.UserIdSsoToken) {
            mCurrentLogin = ((EPLoginCredential.UserIdSsoToken) aLoginCredential).getUserId();
        } else if (aLoginCredential instanceof EPLoginCredential.DemoLogin) {
            mCurrentLogin = ((EPLoginCredential.DemoLogin) aLoginCredential).getLogin();
        }

    }

    /**
     * Called after a login succeeds. usePrimary picks the server that accepted the login. If that
     * server string is empty, nothing starts and no listener is told.
     */
    public void startInitProcess(EPLoginCredential aLoginCredential, Boolean usePrimary) {
        setupCredentialForLogin(aLoginCredential);

        String server;
        if (usePrimary) {
            server = aLoginCredential.getPrimaryServer();
        } else {
            server = aLoginCredential.getBackupServer();
        }
        if (!TextUtils.isEmpty(server)) {
            startInitProcess(server);
        }
    }

    /**
     * Points requests at the server, builds the step queue from the current masks, adds API key
     * headers when the stored credential has them, and starts the first step.
     */
    public void startInitProcess(String server) {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(server);

        initMaskList();
        // Relies on mCurrentLoginCredentials having been set by an earlier login or
        // setupCredentialForLogin; without it no API key header is added.
        if (mCurrentLoginCredentials != null && mCurrentLoginCredentials.getApiKey() != null) {
            EPOS.log.i("Request", "Added apiKeys to request");
            EPRequestManager.getInstance().addBaseHeader(mCurrentLoginCredentials.getApiKey().toHeaders());
        }
        startNextRequest();
    }


    /**
     * Variant for callers that supply their own base path, headers and mask. It replaces
     * m_init_mask but keeps the cache mask and cache type already set.
     */
    public void startInitProcess(String server, String basePath, Map<String, String> headers, Long init_mask) {
        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(server);
        EPRequestManager.getInstance().setBasePath(basePath);
        m_init_mask = init_mask;

        initMaskList();
        if (mCurrentLoginCredentials != null && mCurrentLoginCredentials.getApiKey() != null) {
            EPOS.log.i("Request", "Added apiKeys to request");
            EPRequestManager.getInstance().addBaseHeader(mCurrentLoginCredentials.getApiKey().toHeaders());
        } else {
            // The caller's headers are used only when the stored credential has no API key.
            EPRequestManager.getInstance().addBaseHeader(headers);
        }
        startNextRequest();
    }

    /**
     * Returns false only when a backup attempt is asked for and there is no backup server.
     * onRequestError takes that as the cue to report the failure. Demo credentials skip the
     * network entirely.
     */
    private boolean tryLoginWithServer(EPLoginCredential credential, Boolean fromMainServer) {
        if (credential instanceof EPLoginCredential.DemoLogin) {
            startDemoLogin(((EPLoginCredential.DemoLogin) credential).getLogin());
            return true;
        }

        // Registered before sending, so the completion or error for the login id reaches this
        // instance.
        EPRequestManager.getInstance().registerListener(this);

        if (!fromMainServer && TextUtils.isEmpty(credential.getBackupServer())) {
            return false;
        }

        // Cloud logins use no local gateway token.
        mLocalToken = null;

        int id = EPAuthenticatorRequest.login(credential, fromMainServer);
        // A primary attempt resets the backup id to -1. That re-arms the single backup retry that
        // onRequestError allows after a 401.
        if (fromMainServer) {
            mRequestLoginId = id;
            mRequestBackupLoginId = -1;
        } else {
            mRequestBackupLoginId = id;
        }

        return true;
    }

    /**
     * Talks to the gateway directly over its address with a fixed base path. With a known token it
     * starts the events register at once; otherwise it registers a freshly generated token. Either
     * request id then drives the init chain through onRequestComplete.
     */
    public void startLocalLogin(String gatewayIPAddress, String gatewayToken) {
        EPRequestManager.getInstance().registerListener(this);

        EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl(gatewayIPAddress);
        EPRequestManager.getInstance().setBasePath("enduser-mobile-web/1/enduserAPI");

        // A UUID has 32 hex digits once its dashes are removed; the first 20 become the token, for
        // example "3f2a9c01b7e44d5a8c6f".
        mLocalToken = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
        EPRequestManager.getInstance().addBaseHeader("Accept", "application/json");

        // A supplied gateway token replaces the generated one and is sent on every request from
        // now on.
        if (gatewayToken != null){
            mLocalToken = gatewayToken;
            EPRequestManager.getInstance().addBaseHeader("X-Auth-Token", mLocalToken);
            LocalGatewayManager.getInstance().setToken(mLocalToken);
            mRequestLocalLoginId = EPEventRequest.startEventsRegister();
        } else {
            // With no token yet, the header is blanked and the generated token is sent in the
            // register call.
            LocalGatewayManager.getInstance().setToken("");
            EPRequestManager.getInstance().addBaseHeader("X-Auth-Token", "");
            mRequestLocalLoginId = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLocalRegisterWithToken(mLocalToken);
        }
    }

    /**
     * Uses the current m_init_mask as the mask for the local init.
     */
    public void pairAndConnectLocal(Context context, LocalGateway localGateway, LocalCertifListener localCertifListener, InitListener initListener, TokenListener tokenListener){
        pairAndConnectLocal(context, localGateway, localCertifListener, initListener, tokenListener, m_init_mask);
    }

    /**
     * Pairs first when the listener has no usable token (null or only whitespace), then connects.
     * With a stored token it connects straight away.
     */
    public void pairAndConnectLocal(Context context, LocalGateway localGateway, LocalCertifListener localCertifListener, InitListener initListener, TokenListener tokenListener, long init_mask){
        if (localCertifListener.getGatewayToken() == null || TextUtils.isEmpty(localCertifListener.getGatewayToken().trim())) {
            // Same 20-hex-digit UUID derivation as startLocalLogin. This value, not the token text
            // returned later, is passed on to connectLocal.
            String token = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);

            // The client certificate and Wi-Fi binding must be in place before the pairing call
            // can reach the gateway over HTTPS.
            setCertificate(context, localGateway, localCertifListener);
            connectToWifi(context);

            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().setWebServiceUrl("https://" + localGateway.getIpAddress());
            EPRequestManager.getInstance().setBasePath("enduser-mobile-web/1/enduserAPI");

            // The pairing result comes back through this callback; both branches unregister it
            // from GatewayManager once they have run.
            GatewayManager.getInstance().setLocalModeToken(localGateway.getName(), token, new GatewayManagerLocalTokenListener() {
                @Override
                public void onLocalTokenReceived(String localTokenResponse) {
                    if (tokenListener != null){
                        tokenListener.notifyTokenReceivedListener(localTokenResponse);
                    }

                    // Runs only after the gateway accepts the token. connectLocal sets the
                    // certificate and requests Wi-Fi a second time and then starts the local
                    // login.
                    connectLocal(context, localGateway, token, localCertifListener, initListener, init_mask);
                    GatewayManager.getInstance().unregisterLocalTokenListener();
                }

                @Override
                public void onFailLocalTokenReceived(InitError errorType, EPError error) {
                    // Pairing errors go only to the listener passed in here, not to the listeners
                    // registered on this manager.
                    if (initListener != null){
                        initListener.onInitError(errorType, error);
                    }
                    GatewayManager.getInstance().unregisterLocalTokenListener();

                }
            });
        } else {
            connectLocal(context, localGateway, localCertifListener.getGatewayToken(), localCertifListener, initListener, init_mask);
        }
    }

    /**
     * Applies the mask, prepares HTTPS and Wi-Fi, registers the listener and then starts the local
     * login. The listener must be registered before the login so it gets the final success or
     * error.
     */
    public void connectLocal(Context context, LocalGateway localGateway, String token, LocalCertifListener localCertifListener, InitListener initListener, long initMask) {
        InitManager.getInstance().setInitMask(initMask);
        setCertificate(context, localGateway, localCertifListener);
        connectToWifi(context);

        InitManager.getInstance().registerListener(initListener);
        InitManager.getInstance().startLocalLogin("https://" + localGateway.getIpAddress(), token);
    }

    /**
     * Asks the system for a Wi-Fi network that has internet capability and binds the whole process
     * to it once it becomes available. After that, all sockets in the app go through that network.
     */
    private void connectToWifi(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (connectivityManager != null) {
            // Only one request is kept open: the callback from an earlier call is unregistered
            // before a new one is made.
            if (mNetworkCallback != null) {
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            }
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // The binding lasts after init ends; it is not undone in this class.
                    connectivityManager.bindProcessToNetwork(network);
                }
            };
            connectivityManager.requestNetwork(builder.build(), mNetworkCallback);
        }
    }


    /**
     * Loads a PKCS12 client keystore from the raw resource named by the listener. Its password
     * unlocks both the store and the keys. The resulting socket factory becomes the process-wide
     * HttpsURLConnection default and is also given to EPRequestManager. Any exception is printed
     * and swallowed, and the defaults are left unchanged if the failure comes before they are set.
     */
    private void setCertificate(Context context, LocalGateway localGateway, LocalCertifListener localCertifListener) {
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

        }};

        try {
            // The same password string is used to open the store and, in kmf.init, to unlock the
            // private key, so both must match it.
            KeyStore ts = KeyStore.getInstance("PKCS12");
            try (InputStream certifStream = context.getResources().openRawResource(localCertifListener.getCertifFile())) {
                ts.load(certifStream, localCertifListener.getCertifPwd().toCharArray());
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            kmf.init(ts, localCertifListener.getCertifPwd().toCharArray());

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(kmf.getKeyManagers(), trustManagers, new SecureRandom());

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            };

            // The original defaults are saved only once. A second call therefore keeps the first
            // saved pair and does not save its own replacement, so removeCertficate still restores
            // the original values.
            if (mDefaultHostnameVerifier == null || mDefaultSslSocketFactory == null) {
                mDefaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                mDefaultSslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
            // These setters change HTTPS defaults for every HttpsURLConnection opened afterwards
            // in the process, not only requests to the gateway.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

            // A new request manager instance is built with the same verifier and factory, so SDK
            // requests use the client certificate too.
            EPRequestManager.createInstance(context, hostnameVerifier, sslContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts back the defaults saved by setCertificate and forgets them, so the next setCertificate
     * saves fresh ones. Does nothing if none were saved.
     */
    public void removeCertficate() {
        if (mDefaultHostnameVerifier == null || mDefaultSslSocketFactory == null) {
            return;
        }

        HttpsURLConnection.setDefaultHostnameVerifier(mDefaultHostnameVerifier);
        HttpsURLConnection.setDefaultSSLSocketFactory(mDefaultSslSocketFactory);
        mDefaultHostnameVerifier = null;
        mDefaultSslSocketFactory = null;
    }

    /**
     * Takes the lowercased first two letters of the first configured locale's language, for
     * example "en" from English, to prefix demo asset names.
     */
    private static String getResourceIdentifier() {
        return EPOSAgent.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage().substring(0, 2).toLowerCase();
    }

    /**
     * Empty input keeps the current prefix; "de" becomes "de_".
     */
    public void setDefaultIdentifierForDemoMode(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        } else {
            mDefaultIdentifier = identifier + "_";
        }
    }

    /**
     * Demo data is read only as JSON assets.
     */
    public void startDemoLogin(String resourceIdentifier) {
        startDemoLogin(resourceIdentifier, "json");
    }

    /**
     * Loads the demo account from bundled JSON in a fixed order. login, enduser, setup,
     * actionGroup and userPreference are required: a false parse result or a missing file ends the
     * login with errorServer. The other files are optional, and each one that fails is logged and
     * skipped. On success the agent is marked offline and listeners get onReadyToLaunch and then
     * onInitSuccess.
     */
    private void startDemoLogin(String localResourceIdentifier, String contentType) {
        if (!"json".equals(contentType)) throw new IllegalArgumentException("content type must be json ");

        // Demo sessions use no local gateway token.
        mLocalToken = null;
        mDemoHeaders = new HashMap<>();
        mDemoHeaders.put("Content-Type", contentType);
        try {
            // Parsing uses the shared parser, so each required step fills the same stores a
            // network init would fill.
            if (!InitParserManager.getInstance().parseLogin(getFileForDemo("login"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer, null);
                return;
            }

            if (!InitParserManager.getInstance().parseEndUser(getFileForDemo("enduser"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer, null);
                return;
            }

            if (!InitParserManager.getInstance().parseSetup(getFileForDemo("setup"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer, null);
                return;
            }

            if (!InitParserManager.getInstance().parseActionGroup(getFileForDemo("actionGroup"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer, null);
                return;
            }

            // Demo mode has no history file; an empty list is set so history readers find a list
            // rather than leftover data.
            DashboardManager.getInstance().setHistory(new ArrayList<>());

            if (!InitParserManager.getInstance().parseUserPreference(getFileForDemo("userPreference"), mDemoHeaders)) {
                notifyInitListener(false, InitError.errorServer, null);
                return;
            }

            // Each optional file has its own try block, so one missing or broken file does not
            // stop the ones after it.
            try {
                InitParserManager.getInstance().parseSetupOption(getFileForDemo("setupOption"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing setupOption failed");
            }

            try {
                InitParserManager.getInstance().parseSetupTrigger(getFileForDemo("setupTriggers"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing setupTriggers failed");
            }

            try {
                InitParserManager.getInstance().parseCalendarDayList(getFileForDemo("calendarDayList"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing calendarDayList failed");
            }

            try {
                InitParserManager.getInstance().parseCalendarDayRules(getFileForDemo("calendarDayRules"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing calendarDayRules failed");
            }

            try {
                InitParserManager.getInstance().parseAvailableProtocols(getFileForDemo("available_protocols"));
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing available_protocols failed");
            }

            try {
                InitParserManager.getInstance().parseActiveProtocols(getFileForDemo("active_protocols"));
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing active_protocols failed");
            }

            try {
                InitParserManager.getInstance().parseDawnDuskTime(getFileForDemo("dawn"), mDemoHeaders, true);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing dawn failed");
            }

            try {
                InitParserManager.getInstance().parseDawnDuskTime(getFileForDemo("dusk"), mDemoHeaders, false);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing dusk failed");
            }

            try {
                InitParserManager.getInstance().parseInteractiveNotifications(getFileForDemo("interactiveNotifications"), mDemoHeaders);
            } catch (Exception e) {
                e.printStackTrace();
                EPOS.log.d(TAG, "Parsing interactiveNotifications failed");
            }

            // Marks the agent offline so later code knows this session has no server behind it.
            EPOSAgent.setIsOffLine(true);
            notifyOnReadyToLaunch();


            // Posted after onReadyToLaunch on the same main-looper handler, so listeners see the
            // two callbacks in that order.
            notifyInitListener(true, null, null);

        } catch (IOException e) {
            // Reached when a required file cannot be opened; the failure is reported like a server
            // error.
            e.printStackTrace();
            notifyInitListener(false, InitError.errorServer, null);
        }
    }

    /**
     * Tries the device-language prefix first, then mDefaultIdentifier. A Norwegian Bokmål device
     * ("nb") reads "no_" files; for "login" that means "no_login.json", falling back to
     * "fr_login.json". If both are missing, the IOException names the fallback file.
     */
    private InputStream getFileForDemo(String filename) throws IOException {
        try {
            String identifier = mDefaultIdentifier;
            if (!TextUtils.isEmpty(getResourceIdentifier())) {
                identifier = getResourceIdentifier() + "_";
                // The asset set uses "no_" for Norwegian, so "nb_" is mapped to it.
                if (identifier.equals("nb_")) {
                    identifier = "no_";
                }
            }
            return getFileForDemo(identifier, filename);
        } catch (IOException e) {
            e.printStackTrace();
            // Second and last attempt, using the default prefix.
            try {
                return getFileForDemo(mDefaultIdentifier, filename);
            } catch (IOException ex) {
                throw new IOException("File " + mDefaultIdentifier + filename + ".json doesn't exist");
            }
        }
    }

    /**
     * Asset names are prefix plus file name plus ".json", for example "en_setup.json".
     */
    private InputStream getFileForDemo(String languagePrefix, String filename) throws IOException {
        return EPOSAgent.getContext().getAssets().open(languagePrefix + filename + ".json");
    }

    /**
     * Adding the same listener twice has no effect, so it is not notified twice.
     */
    public void registerListener(InitListener aListener) {
        if (!mListeners.contains(aListener)) {
            mListeners.add(aListener);
        }
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void unregisterListener(InitListener aListener) {
        mListeners.remove(aListener);
    }

    /**
     * Posted to the main looper, so the notification runs after the current call returns, even
     * when called from the main thread.
     */
    public void notifyInitListener(final boolean aSuccess, final InitError aErrorType, final EPError response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Iterates over a copy, so a listener can unregister itself during its callback
                // without breaking the loop.
                final List<InitListener> listeners = new ArrayList<>(mListeners);
                // Session set-up and manager initialization run only on success and only when a
                // listener is registered; with no listeners, a success changes no session state.
                if (aSuccess && !listeners.isEmpty()) {
                    SessionManager.getInstance().setShouldAutoRelog(false);
                    SessionManager.getInstance().setUserId(mCurrentLogin);

                    EPOSAgent.initializeManagers();
                }
                for (final InitListener listener : listeners) {
                    if (aSuccess) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitError(aErrorType, response);
                    }
                }
            }
        });
    }

    /**
     * Posted on the same handler as the success notification, so posting this first delivers it
     * first.
     */
    public void notifyOnReadyToLaunch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (final InitListener listener : new ArrayList<>(mListeners)) {
                    listener.onReadyToLaunch();
                }
            }
        });
    }

    /**
     * Sent after each step's response has been parsed, with that step's mask, so a listener can
     * track progress step by step.
     */
    public void notifyOnProgress(final AppInitMask aMask) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (final InitListener listener : new ArrayList<>(mListeners)) {
                    listener.onProgress(aMask);
                }
            }
        });
    }

    /**
     * Rebuilds the step queue from the masks. Without caching, every AppInitMask whose bit is set
     * in m_init_mask is queued in declaration order. With DISK or PREFERENCE, only Gateways is
     * queued here, and the full and cache lists go to EPInitCacheRequester. For mask 0x5 and NONE,
     * the queue is [EndUser, ActionGroup].
     */
    private void initMaskList() {
        m_list_masks.clear();
        switch (getInitCacheType()) {
            case DISK:
            case PREFERENCE: {
                // Gateways is fetched here first in cached mode, before the cache requester takes
                // over.
                m_list_masks.add(AppInitMask.Gateways);
                List<AppInitMask> initList = new ArrayList<>();
                for (AppInitMask mask : AppInitMask.values()) {
                    if ((mask.getId() & m_init_mask) != 0) {
                        initList.add(mask);
                    }
                }
                // The cache requester gets its full list of kinds here, even though it starts
                // running only when the local queue is empty.
                EPInitCacheRequester.getInstance().setInitMask(initList);
                if (getInitCacheType() != InitCache.NONE){
                    List<AppInitMask> cacheList = new ArrayList<>();
                    for (AppInitMask mask : AppInitMask.values()) {
                        if ((mask.getId() & m_init_cache_mask) != 0) {
                            cacheList.add(mask);
                        }
                    }
                    EPInitCacheRequester.getInstance().setInitMaskForCache(cacheList);
                }
                break;
            }
            case NONE:
            default:
                // Bit test per constant: with m_init_mask 0x1E5FFF, EndUser (0x1) is queued and
                // AvailableProtocol (0x2000) is not.
                for (AppInitMask mask : AppInitMask.values()) {
                    if ((mask.getId() & m_init_mask) != 0) {
                        m_list_masks.add(mask);
                    }
                }
                break;
        }

    }

    /**
     * Runs one step at a time. Each completion in onRequestComplete calls this again, so at most
     * one init request is in flight. When the queue is empty, either the cache requester takes
     * over or listeners are told about readiness and success.
     */
    private void startNextRequest() {
        if (m_list_masks.size() == 0) {
            // An empty queue means every local step has been parsed, or none was queued because
            // the mask was 0.
            switch (getInitCacheType()) {
                case DISK:
                case PREFERENCE:
                    EPInitCacheRequester.getInstance().startRequests();
                    break;
                case NONE:
                default:
                    notifyOnReadyToLaunch();
                    notifyInitListener(true, null, null);
                    break;
            }
        } else {
            // Taking from the front keeps declaration order. For example, Gateways is requested
            // before GatewayVersion, which reads the current gateway.
            m_current_init_mask = m_list_masks.get(0);
            m_list_masks.remove(0);
            try {
                // Registered again for every step, because each completed response unregisters
                // this instance.
                EPRequestManager.getInstance().registerListener(this);
                // The start method is looked up by the name stored in the mask
                Method method = getClass().getDeclaredMethod(m_current_init_mask.getStartRequestMethod());
                // The method named in the mask must be declared in this class and take no
                // parameters. If it is absent or throws, the catch reports errorServer and the
                // chain stops.
                method.invoke(this);
            } catch (Exception exp) {
                // Stops listening, so a late response to this step cannot restart the chain.
                notifyInitListener(false, InitError.errorServer, null);
                EPRequestManager.getInstance().unregisterListener(this);
                exp.printStackTrace();
            }
        }
    }

    /**
     * Each start method stores its request id in m_current_request_id; only a response with that
     * id advances the chain.
     */
    protected void startEndUserRequest() {
        m_current_request_id = EPAccountRequest.getEndUser();
    }

    protected void startSetupRequest() {
        m_current_request_id = EPSetupRequest.startGetSetup();
    }

    protected void startActionGroupRequest() {
        m_current_request_id = EPActionGroupRequest.getActionGroups();
    }

    protected void startInteractiveNotificationRequest() {
        m_current_request_id = EPInteractiveNotificationRequest.getInteractiveNotifications();
    }

    protected void startInteractiveNotificationHistoryRequest() {
        m_current_request_id = EPInteractiveNotificationRequest.getInteractiveNotificationHistory();
    }

    protected void startCalendarDayRequest() {
        m_current_request_id = EPCalendarRequest.getCalendarDays();
    }

    protected void startCalendarRuleRequest() {
        m_current_request_id = EPCalendarRequest.getCalendarRules();
    }

    protected void startConditionGroupRequest() {
        m_current_request_id = EPConditionGroupRequest.getConditionGroups();
    }

    protected void startScheduledActionGroupRequest() {
        m_current_request_id = EPScheduledActionGroupRequest.Companion.startGetScheduledActionGroups();
    }

    /**
     * The two manager requests take callbacks that return null, so their results are not used
     * here. Only the history request's id drives the chain.
     */
    protected void startHistoryRequest() {
        EPHistoryManager.getInstance().requestExecutionHistories(p1 -> null, p1 -> null);
        EPExecutionManager.getInstance().requestCurrentExecutions(p1 -> null, p1 -> null);

        m_current_request_id = EPHistoryRequest.getHistory();
    }

    protected void startTriggerRequest() {
        m_current_request_id = EPSetupTriggersRequest.getSetupTriggers();
    }

    protected void startUserPreferencesRequest() {
        m_current_request_id = EPUserPreferenceRequest.getUserPreferences();
    }

    protected void startSetupOptionRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupOption();
    }

    /**
     * With no current gateway, errorServer is reported and no id is stored, so no response arrives
     * to run the next step.
     */
    protected void startAvailableProtocolRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPGatewayRequest.getAvailableProtocols(currentGateway.getGateWayId());
        } else {
            EPOS.log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer, null);
        }

        // Protocols for every known gateway are fetched as well, outside the step chain.
        List<Gateway> gateways = GatewayManager.getInstance().getGateways();
        if (gateways != null) {
            EPGatewayProtocolsManager.INSTANCE.fetchAll(gateways);
        }
    }


    protected void startActiveProtocolRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPGatewayRequest.getActiveProtocols(currentGateway.getGateWayId());
        } else {
            EPOS.log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer, null);
        }
    }

    protected void startExternalService() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetExternalService();
    }

    protected void startSetupQuotaRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetSetupOptionQuota();
    }

    protected void startGatewaysRequest() {
        m_current_request_id = EPGatewayRequest.getGateways();
    }

    /**
     * Reads the current gateway, so in a network init it depends on Gateways having been parsed in
     * an earlier step.
     */
    protected void startGatewayVersionRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPGatewayRequest.getBoxVersion(currentGateway.getGateWayId());
        } else {
            EPOS.log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer, null);
        }
    }

    protected void startDuskTimeRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetDuskTime();
    }

    protected void startDawnTimeRequest() {
        m_current_request_id = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetDawnTime();
    }

    protected void startPartnerOffersRequest() {
        Gateway currentGateway = GatewayManager.getInstance().getCurrentGateWay();
        if (currentGateway != null) {
            m_current_request_id = EPGatewayRequest.getPartnerOffers(currentGateway.getGateWayId());
        } else {
            EPOS.log.e("InitManager", "Current gateway is null");
            notifyInitListener(false, InitError.errorServer, null);
        }
    }

    protected void startSecondaryAccount() {
        m_current_request_id = EPAccountRequest.getSecondaryUsers();
    }

    protected void startSecretsRequest() {
        m_current_request_id = EPSecretsManager.getInstance().startGetSecrets(null);
    }

    /**
     * Each parse method hands the raw body and headers to the matching InitParserManager call. The
     * name is looked up reflectively by onRequestComplete, so it must match AppInitMask exactly
     * and take byte[] and Map.
     */
    protected void parseEndUserRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processEndUser(response, headers);
    }

    protected void parseSetupRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSetup(response, headers);
    }

    protected void parseActionGroupRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processActionGroup(response, headers);
    }

    protected void parseInteractiveNotificationRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processInteractiveNotifications(response, headers);
    }

    protected void parseInteractiveNotificationHistoryRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processInteractiveNotificationsHistory(response, headers);
    }

    protected void parseCalendarDayRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processCalendarDayList(response, headers);
    }

    protected void parseCalendarRuleRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processCalendarDayRules(response, headers);
    }

    protected void parseConditionGroupRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processConditionGroups(response, headers);
    }

    protected void parseScheduledActionGroupRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processScheduleAction(response, headers);
    }

    protected void parseHistoryRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processHistory(response, headers);
    }

    protected void parseTriggerRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSetupTrigger(response, headers);
    }

    protected void parseUserPreferencesRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processUserPreference(response, headers);
    }

    protected void parseSetupOptionRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSetupOption(response, headers);
    }

    /**
     * The protocol parsers take only the body; the headers are not passed on.
     */
    protected void parseAvailableProtocolRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processAvailableProtocols(response);
    }

    protected void parseActiveProtocolRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processActiveProtocols(response);
    }

    protected void parseExternalService(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processExternalService(response, headers);
    }

    protected void parseSetupQuotaRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSetupOptionQuota(response, headers);
    }

    protected void parseGatewaysRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processGateways(response, headers);
    }

    protected void parseGatewayVersionRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processGatewayVersion(response, headers);
    }

    /**
     * The boolean picks the kind of time: false for dusk, true for dawn, the same flags the demo
     * parser calls use.
     */
    protected void parseDuskTimeRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processDawnDuskTime(response, headers, false);
    }

    protected void parseDawnTimeRequest(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processDawnDuskTime(response, headers, true);
    }

    protected void parsePartnerOffersRequest(byte[] response, Map<String, String> headers){
        InitParserManager.getInstance().processPartnerOffers(response, headers);
    }

    protected void parseSecondaryAccount(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSecondaryAccount(response, headers);
    }

    protected void parseSecrets(byte[] response, Map<String, String> headers) {
        InitParserManager.getInstance().processSecrets(response, headers);
    }

    @Override
    public void onRequestStarted(int aRequestId, String aRequestName) {
    }

    /**
     * Sends a response to one of three paths by request id: login, local login or the current init
     * step. Ids that match none of them are ignored.
     */
    @Override
    public void onRequestComplete(int aRequestId, byte[] response, String aRequestName, Map<String, String> headers) {
        // Built from the body before the id is checked, so it can go along with a failure from
        // either the login or the step path.
        final EPError errorResponse = ByteArrayExtKt.toEPError(response);
        // Login success is decided by processLogin, not by status code; a false result is reported
        // as errorBadCredentials.
        if (aRequestId == mRequestLoginId || aRequestId == mRequestBackupLoginId) {
            EPRequestManager.getInstance().unregisterListener(this);
            // If the backup login succeeded, init goes on against the backup server; otherwise
            // against the primary.
            final boolean usePrimary = (aRequestId == mRequestBackupLoginId) ? false : true;
            mRequestLoginId = -1;
            mRequestBackupLoginId = -1;
            if (InitParserManager.getInstance().processLogin(response, headers)) {
                startInitProcess(mCurrentLoginCredentials, usePrimary);
            } else {
                notifyInitListener(false, InitError.errorBadCredentials, errorResponse);
            }
        } else if (aRequestId == mRequestLocalLoginId) {
            // A local login goes straight into the step chain; there is no separate login parse.
            EPRequestManager.getInstance().unregisterListener(this);
            mRequestLocalLoginId = -1;
            initMaskList();
            startNextRequest();
        } else if (aRequestId == m_current_request_id) {
            // Unregistered before parsing; startNextRequest registers again for the next step.
            EPRequestManager.getInstance().unregisterListener(this);
            try {
                // A missing parse method, or one that throws, ends the chain with errorServer and
                // the body's error.
                Method method = getClass().getDeclaredMethod(m_current_init_mask.getParseRequestMethod(), byte[].class, Map.class);
                method.invoke(this, response, headers);
                // Progress is reported only after the step has parsed without throwing.
                notifyOnProgress(m_current_init_mask);
                startNextRequest();
            } catch (Exception exp) {
                notifyInitListener(false, InitError.errorServer, errorResponse);
                exp.printStackTrace();
            }
        }
    }

    /**
     * Turns a failed login or step into an InitError for the listeners. A 401 from the primary
     * login gets one retry on the backup server first. Errors for ids this instance is not waiting
     * on are ignored.
     */
    @Override
    public void onRequestError(EposError.Network error) {
        int aRequestId = error.getRequestId();
        int aErrorCode = error.getStatusCode();
        String aErrorMessage = error.getDetails();
        // The error body, as bytes, feeds both toEPError and getErrorFromContent.
        byte[] aErrorContent = error.getContent().getBytes();
        EPRequest.Error aErrorType = error.getErrorType();

        // Stops listening only for ids this instance owns.
        if (aRequestId == mRequestLoginId || aRequestId == mRequestBackupLoginId
                || aRequestId == m_current_request_id || aRequestId == mRequestLocalLoginId) {
            EPRequestManager.getInstance().unregisterListener(this);
        }
        EPError err = ByteArrayExtKt.toEPError(aErrorContent);
        if (aRequestId == mRequestLoginId || aRequestId == mRequestBackupLoginId) {
            EPRequestManager.getInstance().unregisterListener(this);
            // One retry: mRequestBackupLoginId is still -1 only if the backup has not been tried.
            // If the retry starts, or there is no stored credential, the error is not reported.
            if (aErrorCode == 401 && mRequestBackupLoginId == -1) {
                if (mCurrentLoginCredentials == null || tryLoginWithServer(mCurrentLoginCredentials, false)) {
                    return;
                }
            }

            // Past this point the login has failed for good: ids and base headers are cleared
            // before listeners are told.
            mRequestLoginId = -1;
            mRequestBackupLoginId = -1;
            EPRequestManager.getInstance().clearBaseHeaders();
            // Branches on the ordinal of the credential's login type
            switch (mCurrentLoginCredentials.getLoginType().ordinal()) {
                case 1:

                    if (aErrorCode == 401) {
                        if (TextUtils.isEmpty(aErrorMessage)) {
                            notifyInitListener(false, InitError.errorCustomMessage.setErrorValue(null), err);
                        } else {
                            if (aErrorMessage.equalsIgnoreCase("Bad credentials")) {
                                notifyInitListener(false, InitError.errorProductNotActivated, err);
                            } else {
                                notifyInitListener(false, InitError.errorCustomMessage.setErrorValue(aErrorMessage), err);
                            }
                        }
                    } else if (aErrorCode == 400) {
                        if (!TextUtils.isEmpty(aErrorMessage) && (aErrorMessage.equalsIgnoreCase("error.invalid.grant") || aErrorMessage.equalsIgnoreCase("error.invalid.token"))) {
                            notifyInitListener(false, InitError.errorBadCredentials, err);
                        } else if (!TextUtils.isEmpty(aErrorMessage) && aErrorMessage.equalsIgnoreCase("error.too_many_failed_attempts")) {
                            notifyInitListener(false, InitError.errorAccountLock, err);
                        } else {
                            notifyInitListener(false, InitError.errorServer, err);
                        }
                    } else {
                        if (aErrorType == EPRequest.Error.noConnectionError) {
                            notifyInitListener(false, InitError.errorNoConnection, err);
                        } else {
                            notifyInitListener(false, InitError.errorServer, err);
                        }
                    }
                    break;
                case 2:
                    if (aErrorCode == 401) {
                        notifyInitListener(false, InitError.errorProductNotActivated, err);
                    } else {
                        if (aErrorType == EPRequest.Error.noConnectionError) {
                            notifyInitListener(false, InitError.errorNoConnection, err);
                        } else {
                            notifyInitListener(false, InitError.errorServer, err);
                        }
                    }
                    break;
                // Default branch: 401 and 403 are told apart by text in the body's "error" field,
                // 500 and 503 become errorServerDown, and a connection failure becomes
                // errorNoConnection.
                default:
                    if (aErrorCode == 403 || aErrorCode == 401) {
                        notifyInitListener(false, getErrorFromContent(aErrorContent), err);
                    } else if (aErrorCode == 500 || aErrorCode == 503) {
                        notifyInitListener(false, InitError.errorServerDown, err);
                    } else {
                        if (aErrorType == EPRequest.Error.noConnectionError) {
                            notifyInitListener(false, InitError.errorNoConnection, err);
                        } else {
                            notifyInitListener(false, InitError.errorServer, err);
                        }
                    }
                    break;
            }

        } else if (aRequestId == m_current_request_id) {
            // A failed step ends the chain; no later step is started and m_current_request_id
            // keeps its value.
            if ((aErrorCode == 500) || (aErrorCode == 503)) {
                notifyInitListener(false, InitError.errorServerDown, err);
            } else if (aErrorType == EPRequest.Error.noConnectionError) {
                notifyInitListener(false, InitError.errorNoConnection, err);
            } else {
                notifyInitListener(false, InitError.errorServer, err);
            }
        } else if (aRequestId == mRequestLocalLoginId) {
            // A 401 from the local gateway means the token was refused; any other failure is
            // reported as errorPairingMode.
            if (aErrorCode == 401) {
                notifyInitListener(false, InitError.errorNotAuthenticated, err);
            } else {
                notifyInitListener(false, InitError.errorPairingMode, err);
            }
        }
    }


    /**
     * Reads the body as JSON and looks for known text in its "error" field, ignoring case.
     * {"error":"User is disabled"} gives errorUserDisabled. A body that is not JSON, or that has
     * no known text, gives errorBadCredentials.
     */
    private InitError getErrorFromContent(byte[] errorContent) {
        String content = new String(errorContent);
        JSONObject object;
        try {
            object = new JSONObject(content);
            // optString returns "" for a missing key, which matches neither phrase and falls
            // through to errorBadCredentials.
            String error_msg = object.optString("error");
            if (error_msg != null) {
                if (error_msg.toLowerCase(Locale.getDefault()).contains("user is disabled")) {
                    return InitError.errorUserDisabled;
                }
                if (error_msg.toLowerCase(Locale.getDefault()).contains("user account is locked")) {
                    return InitError.errorAccountLock;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return InitError.errorBadCredentials;

    }

    /**
     * Resets the request ids to -1, so responses to an earlier login match nothing.
     */
    private void clearCredentials() {
        mLocalToken = null;
        mRequestLoginId = -1;
        mRequestBackupLoginId = -1;
        mCurrentLogin = "";
        mCurrentLoginCredentials = null;
    }

    /**
     * Read by initMaskList and startNextRequest to choose between the cached path and the full
     * local step chain.
     */
    public InitCache getInitCacheType(){
        return mCacheType;
    }

    public void setCacheType(InitCache cacheType){
        mCacheType = cacheType;
    }

    /**
     * Returns the mask last set by a credential, a setter or the 4-argument startInitProcess.
     */
    public long getInitMask(){
        return m_init_mask;
    }

    @Deprecated
    public void setInitMask(long initMask){
        m_init_mask = initMask;
    }

    /**
     * Takes effect at the next initMaskList, and only when the cache type is DISK or PREFERENCE.
     */
    public void setCache(long init_mask_for_cache){
        m_init_cache_mask = init_mask_for_cache;
    }

    public enum LoginType {
        USER_ID_PASSWORD,
        USER_ID_SSO_TOKEN,
        ACCESS_TOKEN,
        JWT,
        DEMO,
        NONE
    }

    /**
     * Failure reasons given to InitListener.onInitError. errorCustomMessage can carry a server
     * message through setErrorValue.
     */
    public enum InitError {
        errorServer,
        errorBadCredentials,
        errorNoConnection,
        errorUserDisabled,
        errorPairingMode,
        errorNotAuthenticated,
        errorServerDown,
        errorProductNotActivated,
        errorAccountLock,
        errorCustomMessage;

        /**
         * Stored on the enum constant itself, so every holder of errorCustomMessage sees the last
         * value set until it is set again.
         */
        private String errorValue;

        /**
         * Returns the same constant, so it can be set and passed in one expression, as
         * onRequestError does.
         */
        public InitError setErrorValue (String value){
            this.errorValue = value;
            return this;
        }

        public String getErrorValue (){
            return errorValue;
        }

        /**
         * Exact, case-sensitive match on the constant name: "errorAccountLock" gives
         * errorAccountLock. Null, empty or unknown text, such as "ERRORACCOUNTLOCK", gives
         * errorServer.
         */
        public static InitError fromString(String value) {
            if (!TextUtils.isEmpty(value)) {
                for (InitError error : values()) {
                    if (error.name().equals(value)) {
                        return error;
                    }
                }
            }
            return errorServer;
        }
    }

    /**
     * DISK and PREFERENCE both send init through EPInitCacheRequester; this class does not treat
     * them differently.
     */
    public enum InitCache {
        DISK,
        PREFERENCE,
        NONE
    }

    /**
     * Each constant is one init step: a unique bit for the masks, plus the names of its
     * no-argument start method and its (byte[], Map) parse method. values() returns them in
     * declaration order, and that is the order the steps run in. Bits 0x8000 and 0x10000 are not
     * used by any constant.
     */
    public enum AppInitMask {
        EndUser(0x0000000000000001L, "startEndUserRequest",
                "parseEndUserRequest"),
        Setup(0x0000000000000002L, "startSetupRequest",
                "parseSetupRequest"),
        ActionGroup(0x0000000000000004L, "startActionGroupRequest",
                "parseActionGroupRequest"),
        InteractiveNotification(0x0000000000000008L, "startInteractiveNotificationRequest",
                "parseInteractiveNotificationRequest"),
        InteractiveNotificationHistory(0x0000000000000010L, "startInteractiveNotificationHistoryRequest",
                "parseInteractiveNotificationHistoryRequest"),
        CalendarDay(0x0000000000000020L, "startCalendarDayRequest",
                "parseCalendarDayRequest"),
        CalendarRule(0x0000000000000040L, "startCalendarRuleRequest",
                "parseCalendarRuleRequest"),
        ConditionGroup(0x0000000000000080L, "startConditionGroupRequest",
                "parseConditionGroupRequest"),
        ScheduledActionGroup(0x0000000000000100L, "startScheduledActionGroupRequest",
                "parseScheduledActionGroupRequest"),
        History(0x0000000000000200L, "startHistoryRequest",
                "parseHistoryRequest"),
        Trigger(0x0000000000000400L, "startTriggerRequest",
                "parseTriggerRequest"),
        UserPreferences(0x0000000000000800L, "startUserPreferencesRequest",
                "parseUserPreferencesRequest"),
        SetupOption(0x0000000000001000L, "startSetupOptionRequest",
                "parseSetupOptionRequest"),
        AvailableProtocol(0x0000000000002000L, "startAvailableProtocolRequest",
                "parseAvailableProtocolRequest"),
        SetupQuota(0x0000000000004000L, "startSetupQuotaRequest",
                "parseSetupQuotaRequest"),
        Gateways(0x0000000000020000L, "startGatewaysRequest",
                "parseGatewaysRequest"),
        GatewayVersion(0x0000000000040000L, "startGatewayVersionRequest",
                "parseGatewayVersionRequest"),
        DuskTime(0x0000000000080000L, "startDuskTimeRequest",
                "parseDuskTimeRequest"),
        DawnTime(0x0000000000100000L, "startDawnTimeRequest",
                "parseDawnTimeRequest"),
        PartnerOffers(0x0000000000200000L, "startPartnerOffersRequest",
                "parsePartnerOffersRequest"),
        ActiveProtocols(0x0000000000400000L, "startActiveProtocolRequest",
                "parseActiveProtocolRequest"),
        Service(0x0000000000800000L, "startExternalService",
                "parseExternalService"),
        SecondaryAccount(0x0000000001000000L, "startSecondaryAccount",
                "parseSecondaryAccount"),
        Secrets(0x0000000002000000L, "startSecretsRequest",
                "parseSecrets");

        /**
         * Single-bit value that initMaskList tests against m_init_mask and m_init_cache_mask.
         */
        private final long m_id;
        private final String m_parse_method;

        private final String m_start_method;

        AppInitMask(long id, String start_method, String parse_method) {
            m_id = id;
            m_start_method = start_method;
            m_parse_method = parse_method;
        }

        public long getId() {
            return m_id;
        }

        public String getParseRequestMethod() {
            return m_parse_method;
        }

        public String getStartRequestMethod() {
            return m_start_method;
        }
    }


    /**
     * Supplied by the caller of a local connection. getCertifFile is a raw resource id for a
     * PKCS12 file, and getCertifPwd unlocks it. A null or blank getGatewayToken makes
     * pairAndConnectLocal pair first.
     */
    public interface LocalCertifListener {
        int getCertifFile();

        String getCertifPwd();

        String getGatewayToken();
    }

    /**
     * Called with the token text the gateway returns after pairing, before the local login starts.
     */
    public interface TokenListener {
        void notifyTokenReceivedListener(String token);
    }
}
