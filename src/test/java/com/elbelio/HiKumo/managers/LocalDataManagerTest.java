package com.elbelio.HiKumo.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stored credentials (auto-login) go through CryptUtils and Base64Utils: names and values are
 * kept encrypted, and read back as written, also by the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataManagerTest {

    @Test
    public void encryptedValuesReadBackAcrossRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        String password = "pässwörd, long enough to fill several DES blocks";
        new LocalDataManager(context).saveCrypte(LocalDataManager.KEY_PASSWORD, password);

        LocalDataManager afterRestart = new LocalDataManager(context);
        assertEquals(password, afterRestart.getCrypte(LocalDataManager.KEY_PASSWORD));
        assertNull(afterRestart.getCrypte(LocalDataManager.KEY_LOGIN));
        String stored = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored.contains(LocalDataManager.KEY_PASSWORD));
        assertFalse(stored.contains(password));
    }
}
