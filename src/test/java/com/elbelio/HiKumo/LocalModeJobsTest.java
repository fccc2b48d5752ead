/*
 * Checks the drawer's local-mode switch. Confirming it makes the server issue a local token for
 * the current gateway, which the app stores for itself and for each of its gateways. Cancelling
 * the confirmation leaves the switch off and the setting unstored. Both tests log in first, then
 * drive the switch and its confirmation dialog.
 */
package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.drarefen.epos.manager.GatewayManager;
import com.drarefen.epos.models.Gateway;
import com.elbelio.HiKumo.activities.MainActivity;
import com.elbelio.HiKumo.managers.LocalDataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standin.cloud.Seed;

/** The drawer's local-mode switch. */
public class LocalModeJobsTest extends AppTestBase {

    @Test
    public void localModeSwitchStoresTheChoiceAndTheTokenFromTheCloud() throws Exception {
        MainActivity main = logIn().get();
        click(main.findViewById(R.id.sw_local_mode));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The server's record of the local tokens it issued for the user. The first entry is the
        // one checked.
        List<Map<String, Object>> tokens = server.account(Seed.USER).localTokens;
        waitFor(() -> !tokens.isEmpty());
        String token = (String) tokens.get(0).get("token");
        // The token was issued for the gateway the app holds as current.
        assertEquals(GatewayManager.getInstance().getCurrentGateWay().getGateWayId(), tokens.get(0).get("gatewayId"));
        // Awaited because the app stores the token under "local_mode_token" only after the reply
        // arrives. KEY_LOCAL_MODE then holds "1".
        waitFor(() -> token.equals(LocalDataManager.getInstance().getCrypte("local_mode_token")));
        assertEquals("1", LocalDataManager.getInstance().getCrypte(LocalDataManager.KEY_LOCAL_MODE));
        // Every gateway, not only the current one, is given the same token.
        for (Gateway gateway : GatewayManager.getInstance().getGateways()) {
            assertEquals(token, GatewayManager.getInstance().getLocalToken(gateway.getGateWayId()));
        }
    }

    @Test
    public void dismissingTheConfirmationPutsTheSwitchBack() throws Exception {
        MainActivity main = logIn().get();
        CompoundButton localMode = main.findViewById(R.id.sw_local_mode);
        click(localMode);
        // cancel() takes the dialog's cancel path, not a button, and that path must still put the
        // switch back.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        settle();
        assertFalse(localMode.isChecked());
        assertFalse("1".equals(LocalDataManager.getInstance().getCrypte(LocalDataManager.KEY_LOCAL_MODE)));
    }
}
