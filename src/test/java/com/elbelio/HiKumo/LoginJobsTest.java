package com.elbelio.HiKumo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.elbelio.HiKumo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.Seed;

public class LoginJobsTest extends AppTestBase {

    @Test
    public void rightCredentialsOpenTheMainScreen() throws Exception {
        MainActivity main = logIn().get();
        assertEquals(MainActivity.class, main.getClass());
    }

    @Test
    public void wrongPasswordShowsBadLogin() throws Exception {
        Activity login = launch().get();
        ((EditText) login.findViewById(R.id.txt_login)).setText(Seed.USER);
        ((EditText) login.findViewById(R.id.txt_pwd)).setText("wrong");
        login.findViewById(R.id.btn_connect).performClick();
        String expected = login.getString(R.string.bad_login_or_password);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
