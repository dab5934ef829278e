/*
 * Checks the length rule of LoginValidator.checkPassword and the toast it shows on rejection,
 * which ShadowToast records.
 */
package com.velviria.talvavan.login.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.talvavan.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordTakesSixToEighteenCharacters() {
        assertTrue(LoginValidator.checkPassword(context, "abc123"));
        // Eighteen characters is the longest accepted.
        assertTrue(LoginValidator.checkPassword(context, "abcdefghij12345678"));

        // Five characters is one too few and brings the _9 hint.
        assertFalse(LoginValidator.checkPassword(context, "abc12"));
        assertEquals(context.getString(R.string.talvavan_login_hint_password_9), ShadowToast.getTextOfLatestToast());
        // Nineteen characters is one too many.
        assertFalse(LoginValidator.checkPassword(context, "abcdefghij123456789"));

        // An empty password gets its own hint, _1, rather than the length one.
        assertFalse(LoginValidator.checkPassword(context, ""));
        assertEquals(context.getString(R.string.talvavan_login_hint_password_1), ShadowToast.getTextOfLatestToast());
    }
}
