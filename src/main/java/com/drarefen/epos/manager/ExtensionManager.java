/*
 * Logs a user in, then runs one pending action group request and logs out once the result arrives.
 * connectWithLoginAndLaunchActionGroup() records the action and starts login through InitManager.
 * onInitSuccess() hands control to processPendingExecutions(), which sends the request and keeps
 * its id. onRequestComplete() matches that id, unregisters and starts logout. setEposServer() must
 * be called before login because the stored URL goes into the credentials.
 */
package com.drarefen.epos.manager;

import com.drarefen.epos.agent.EPOSAgent;
import com.drarefen.epos.listeners.ExtensionManagerListener;
import com.drarefen.epos.listeners.InitListener;
import com.drarefen.epos.models.ActionGroup;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.local.EPLoginCredential;
import com.drarefen.epos.parsers.JSONActionGroupParser;
import com.drarefen.epos.provider.actionGroup.EPActionGroupRequest;
import com.drarefen.epos.requests.EPRequestManager;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

public class ExtensionManager implements EPOSManager, InitListener, EPRequestManager.EPRequestManagerListener {
    public static String TAG = "ExtensionManager";

    private static ExtensionManager sInstance;

    public static ExtensionManager getInstance() {
        if (sInstance == null) {
            synchronized (ExtensionManager.class) {
                if (sInstance == null) {
                    sInstance = new ExtensionManager();
                }
            }
        }
        return sInstance;
    }


    public enum PendingExecutionType {
        PendingExecutionTypeGetActionGroups,
        PendingExecutionTypeSendActionGroup
    }

    /**
     * Holds a single listener; registering replaces it, and unregistering clears it whatever
     * argument is given.
     */
    private ExtensionManagerListener listener = null;
    /**
     * Chooses what processPendingExecutions() sends after login succeeds.
     */
    private PendingExecutionType patternPendingExecution;
    private String internalActionGroupOid = null;
    private String serverPrimaryUrl;
    /**
     * Request ids awaited in onRequestComplete, or -1 when none is pending.
     */
    private int getActionGroupRequest = -1;
    private int launchActionGroupRequest = -1;

    //===LISTENER===

    public void registerListener(ExtensionManagerListener extensionManagerListener) {
        listener = extensionManagerListener;
    }

    public void unregisterListener(ExtensionManagerListener extensionManagerListener) {
        listener = null;
    }

    //===EXTENSION===

    public void connectWithLoginAndLaunchActionGroup(String aLogin, String aPassword, String actionGroupOid) {
        // The pending state is set before login starts so onInitSuccess() finds it.
        internalActionGroupOid = actionGroupOid;
        patternPendingExecution = PendingExecutionType.PendingExecutionTypeSendActionGroup;
        InitManager.getInstance().registerListener(this);
        // serverPrimaryUrl is null unless setEposServer() ran earlier.
        InitManager.getInstance().startLogin(new EPLoginCredential.UserIdPassword(aLogin, aPassword).serverUrl(serverPrimaryUrl));

    }

    private void processPendingExecutions() {
        // This is the only place that registers with the request manager, just before a request is
        // sent, so completions are heard only while an action is pending.
        switch (patternPendingExecution) {

            case PendingExecutionTypeGetActionGroups: {
                EPRequestManager.getInstance().registerListener(this);
                getActionGroupRequest = EPActionGroupRequest.getActionGroups();
            }
            break;

            case PendingExecutionTypeSendActionGroup: {
                EPRequestManager.getInstance().registerListener(this);
                launchActionGroupRequest = EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(internalActionGroupOid);
            }
            break;

        }
    }

    private void notifyFailure() {
        switch (patternPendingExecution) {
            case PendingExecutionTypeGetActionGroups: {

            }
            break;
            case PendingExecutionTypeSendActionGroup: {

            }
            break;
        }
    }

    public void setEposServer(String serverPrimaryUrl) {
        this.serverPrimaryUrl = serverPrimaryUrl;
    }

    public String getEPOSServerPrimary() {
        return serverPrimaryUrl;
    }

    //===EPOS MANAGER===
    @Override
    public void initialize() {

    }

    @Override
    public void clear() {

    }

    //===INIT LISTENER===
    @Override
    public void onProgress(InitManager.AppInitMask appInitMask) {

    }

    @Override
    public void onReadyToLaunch() {

    }

    @Override
    public void onInitSuccess() {
        // Unregisters first so later init callbacks do not reach this instance, then reports the
        // login and sends the pending request.
        InitManager.getInstance().unregisterListener(this);
        if (listener != null)
            listener.onExtensionManagerDidLoginUser(sInstance);

        processPendingExecutions();
    }

    @Override
    public void onInitError(InitManager.InitError initError, EPError epError) {
        // The failure is reported with the error's string form, and no request is sent.
        InitManager.getInstance().unregisterListener(this);
        if (listener != null)
            listener.onExtensionManagerFailedLoginWithError(initError.toString());

        notifyFailure();
    }

    //===PENDING SEQUENCE===

    @Override
    public void onRequestStarted(int requestId, String path) {

    }

    @Override
    public void onRequestComplete(int id, byte[] data, String path, Map<String, String> map) {
        // Ids other than the two awaited ones are ignored.
        if (id == getActionGroupRequest) {
            getActionGroupRequest = -1;
            EPRequestManager.getInstance().unregisterListener(this);
            // The fetched groups are not read; the only follow-up is logout.
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLogoutRequest();
        } else if (id == launchActionGroupRequest) {
            launchActionGroupRequest = -1;
            EPRequestManager.getInstance().unregisterListener(this);

            JSONActionGroupParser parser = new JSONActionGroupParser();
            parser.parse(new ByteArrayInputStream(data));
            List<ActionGroup> groups = parser.getActionGroups();

            // Only the first parsed group is launched again by its OID; for example, three
            // returned groups send one request. That follow-up's id is not tracked, and logout
            // starts right after.
            if (groups != null && groups.size() != 0) {
                ActionGroup group = groups.get(0);
                EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startActionGroupRequestWithOID(group.getActionGroupOID());
            }
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startLogoutRequest();
        }
    }

    @Override
    public void onRequestError(EposError.Network networkError) {
    }
}
