package com.elbelio.HiKumo.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The encrypted preferences (LocalDataManager) store Base64 of DES output as both names and values:
 * a name must encode the same way every time, and a value must read back as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptUtilsTest {

    @Test
    public void encodedNamesAreStableAndValuesReadBack() {
        String key = CryptUtils.createKey(CryptUtils.generateBaseKey());
        assertEquals(8, key.getBytes().length);

        String name = CryptUtils.encode(key, "lqdoqgggin");
        assertEquals(name, CryptUtils.encode(key, "lqdoqgggin"));
        assertFalse(name.contains("\n"));

        String value = "pässwörd with a long enough text to pass several DES blocks";
        String stored = CryptUtils.encode(key, value);
        assertNotEquals(value, stored);
        assertEquals(value, CryptUtils.decode(key, stored));
        assertEquals("", CryptUtils.decode(key, ""));
    }
}
