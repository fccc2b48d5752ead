/*
 * Tests one if-then trigger on the server: it logs in, posts the trigger's JSON to the triggers
 * test endpoint, logs out and reports the outcome. startTestTrigger queues login then test,
 * startNextOperation pops the head of the queue and runs it, and the login callback pops the next
 * item. Every path except a failed login ends in a logout, and userIsLoggedOut then reports
 * success or the error held in mCurrentState. isExecuting allows one run at a time on the shared
 * instance, and clear resets every field when a run ends.
 */
package com.drarefen.epos.extensionOperation;

import com.drarefen.epos.listeners.AuthenticationManagerListener;
import com.drarefen.epos.listeners.SessionManagerListener;
import com.drarefen.epos.manager.AuthenticationManager;
import com.drarefen.epos.manager.InitManager;
import com.drarefen.epos.manager.SessionManager;
import com.drarefen.epos.manager.SetupTriggerManager;
import com.drarefen.epos.models.EPError;
import com.drarefen.epos.models.EposError;
import com.drarefen.epos.models.ExtensionOperation;
import com.drarefen.epos.models.SetupTrigger;
import com.drarefen.epos.requests.EPRequest;
import com.drarefen.epos.requests.EPRequestBuilder;
import com.drarefen.epos.requests.EPRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtensionSetupTriggerOperation extends ExtensionOperation
        implements AuthenticationManagerListener, EPRequestManager.EPRequestManagerListener, SessionManagerListener {

    /**
     * Outcome held during a run; noError at logout means the test succeeded.
     */
    public enum State {
        noError,
        badLoginPassword,
        badTrigger,
        testFailed
    }


    private static ExtensionSetupTriggerOperation m_instance = null;
    /**
     * Queue of steps, consumed from the front by startNextOperation.
     */
    private List<Operation> m_list_operation = new ArrayList<>();
    public enum Operation {
        login,
        test
    }
    private TriggerOperationListener m_current_listener = null;
    public interface TriggerOperationListener {
        void onError(State current_state);
        void onOperationFinished();
    }
    /**
     * Id of the posted test request, where -1 means none has been sent.
     */
    private int m_id_request_test = -1;
    private String m_operation_login = "";
    private String m_operation_pass = "";
    private String m_operation_trigger = "";
    private boolean isExecuting = false;
    private State mCurrentState = State.noError;


    public static ExtensionSetupTriggerOperation getInstance() {
        if (m_instance == null) {
            m_instance = new ExtensionSetupTriggerOperation();
        }
        return m_instance;
    }

    private ExtensionSetupTriggerOperation() {

    }

    private void clear() {
        m_list_operation.clear();
        m_current_listener = null;
        isExecuting = false;
        mCurrentState = State.noError;
        m_id_request_test = -1;
        m_operation_login = "";
        m_operation_pass = "";
        m_operation_trigger = "";
    }

    /**
     * Returns false and changes nothing while a run is in progress. Otherwise it resets state,
     * registers for request results and starts the login. A call made from inside onError or
     * onOperationFinished also returns false, because the listener runs before clear resets
     * isExecuting.
     */
    public boolean startTestTrigger(String login, String password, String triggerOID, TriggerOperationListener listener) {

        if (isExecuting) {
            return false;
        }
        clear();

        isExecuting = true;
        m_current_listener = listener;
        EPRequestManager.getInstance().registerListener(this);
        m_list_operation.add(Operation.login);
        m_list_operation.add(Operation.test);
        m_operation_login = login;
        m_operation_pass = password;
        m_operation_trigger = triggerOID;
        startNextOperation();
        return true;
    }

    private void startNextOperation() {
        // An empty queue ends the run as a success.
        if (m_list_operation.size() == 0) {
            notifyOperationFinished();
        }
        else {
            Operation op = m_list_operation.get(0);
            m_list_operation.remove(0);
            switch (op) {
                case login:
                    startLogin(m_operation_login, m_operation_pass);
                    break;
                case test:
                    startTestTrigger(m_operation_trigger);
                    break;
            }
        }
    }

    private void startLogin(String login, String pass) {
        AuthenticationManager.getInstance().registerListener(this);
        // Logs in with the Trigger init mask; the login callbacks below continue the run.
        AuthenticationManager.getInstance().loginWithLogin(login, pass, InitManager.AppInitMask.Trigger.getId(), false );
    }

    private void startTestTrigger(String OID) {
        boolean isTriggerFound = false;
        // Loops over a copy of the manager's list and matches OIDs with exact, case-sensitive
        // equals; only the first match is posted.
        List<SetupTrigger> triggerList = SetupTriggerManager.getInstance().getAllIfThenTriggers();
        List<SetupTrigger> localTrigger = new ArrayList<>(triggerList);
        for (SetupTrigger item : localTrigger) {
            if (item.getOid().equals(OID)) {
                isTriggerFound = true;
                m_id_request_test = EPRequestBuilder.create()
                        .setUrl("triggers", "test")
                        .setMethod(EPRequest.Method.post)
                        .addHeader("Content-Type", "application/json")
                        .setPostData(item.toJSON())
                        .send();
                break;
            }
        }

        // An unknown OID sends no request but still logs out, so the badTrigger error is reported
        // from userIsLoggedOut.
        if (!isTriggerFound) {
            mCurrentState = State.badTrigger;
            startLogout();
        }
    }

    private void startLogout() {
        // On enregistre le listener pour terminer l'opération
        SessionManager.getInstance().registerLogoutListener(this);
        SessionManager.getInstance().startLogout();
    }

    /**
     * The listener is called before clear, so during the callback the run still counts as
     * executing.
     */
    private void notifyError(State current_state) {
        EPRequestManager.getInstance().unregisterListener(this);
        if (m_current_listener != null) {
            m_current_listener.onError(current_state);
        }
        clear();
    }

    private void notifyOperationFinished() {
        EPRequestManager.getInstance().unregisterListener(this);
        if (m_current_listener != null) {
            m_current_listener.onOperationFinished();
        }
        clear();
    }

    @Override
    public void authenticationManagerDidLogin(AuthenticationManager authenticationManager) {
        AuthenticationManager.getInstance().unregisterListener(this);
        startNextOperation();
    }

    @Override
    public void authenticationManagerFailed(AuthenticationManager authenticationManager, InitManager.InitError initError, EPError epError) {
        AuthenticationManager.getInstance().unregisterListener(this);
        // A failed login reports the error at once, without a logout.
        mCurrentState = State.badLoginPassword;
        notifyError(mCurrentState);
    }

    // SessionManagerListener
    @Override
    public void sessionExpired() {
        // do nothing.
    }
    @Override
    public void onServerStateChanged(SessionManager.ServerConnectionState serverConnectionState) {
        // do nothing
    }
    @Override
    public void onConnectionStateChanged(SessionManager.InternetConnectionState internetConnectionState) {
        // do nothing
    }
    @Override
    public void userIsLoggedOut(boolean reason) {
        SessionManager.getInstance().clear();
        SessionManager.getInstance().unregisterLogoutListener(this);
        // noError here means the test request completed; a badTrigger or testFailed state set
        // earlier is reported as an error.
        if (mCurrentState == State.noError) {
            notifyOperationFinished();
        }
        else  {
            notifyError(mCurrentState);
        }
    }
    @Override
    public void userReloged() {
        // do nothing
    }
    // End SessionManagerListener

    @Override
    public void onRequestStarted(int requestId, String path) {
        // do nothing
    }

    @Override
    public void onRequestComplete(int requestId, byte[] bytes, String path, Map<String, String> map) {
        // Any completed test response counts as a pass, since the body is not inspected.
        if (requestId == m_id_request_test) {
            startLogout();
        }
    }



    @Override
    public void onRequestError(EposError.Network error) {
        int idReq = error.getRequestId();
        // Errors for other request ids are ignored.
        if (idReq == m_id_request_test) {
            mCurrentState = State.testFailed;
            startLogout();
        }
    }

    public boolean isExecutingOperation() {
        return isExecuting;
    }

}
