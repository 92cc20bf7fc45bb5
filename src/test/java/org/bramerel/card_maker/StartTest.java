/*
 * Launches the app's entry screen and checks that it is a LoginActivity with both the social
 * sign-in button and the skip-login control visible.
 */
package org.bramerel.card_maker;

import android.app.Activity;

import org.bramerel.card_maker.login.LoginActivity;
import org.junit.Test;

import ecards.greetings.wishes.maker.R;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.login_social_gplus_button).isShown());
        assertTrue(login.findViewById(R.id.skip_login).isShown());
    }
}
