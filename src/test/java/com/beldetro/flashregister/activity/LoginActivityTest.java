/*
 * Signs in through LoginActivity's form against StubServer. The right password finishes the
 * screen, stores a token and the user's mobile, and delivers event 2 to open screens. A wrong
 * password shows a toast and leaves the session empty.
 */
package com.beldetro.flashregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beldetro.flashregister.MainActivity;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.TestSupport;
import com.beldetro.flashregister.platform.bjguahao.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import event.EventCenter;
import utils.SessionUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    @Before
    public void signOut() {
        // Each test starts signed out, so isLoggedIn reflects only this test's login.
        SessionUtils.setToken(null);
    }

    private LoginActivity login(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void signsInWithTheDataFilesUserAndTellsOpenScreens() throws Exception {
        final List<Integer> events = new ArrayList<Integer>();
        // The probe is an open screen receiving EventCenter messages; events is assigned after
        // setup and before the login is tapped, so the login's event gets recorded.
        Robolectric.buildActivity(EventProbe.class).setup().get().events = events;
        LoginActivity activity = login("123456");
        // Finishing marks the answer as handled; waitFor idles the main looper until then.
        waitFor(activity::isFinishing);
        assertTrue(SessionUtils.isLoggedIn());
        assertEquals("13800138000", UserManager.getInstance().getUser().mobile);
        assertTrue(events.contains(2));
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        LoginActivity activity = login("654321");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionUtils.isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    /** An open screen that records the events it gets. */
    public static class EventProbe extends MainActivity {
        List<Integer> events;

        @Override
        public void onEventHandler(EventCenter.EventMessage message) {
            // Records only the type, so tests check which event types arrived and in what order.
            events.add(message.type);
        }
    }
}
