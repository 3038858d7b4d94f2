/*
 * Exercises the short-video SDK through the YLUser singleton and the app's video tab. A listener
 * registered before each test appends every login-state change to heard, so each test asserts the
 * exact sequence of trues and falses it caused. Because the singleton outlives tests, each one
 * starts by logging out.
 */
package com.dalvivo.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvivo.callshow.app.little.LittleFragment;
import com.dalvivo.callshow.app.main.MainActivity;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.ui.configs.YLUIConfig;
import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;
import com.draralio.sdk.user.YLUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoSdkTest extends AppTestCase {

    private final YLUser user = YLUser.getInstance();
    private final List<Boolean> heard = new ArrayList<>();
    private final YLUser.LoginStateChange listener = heard::add;

    @Before
    public void listen() {
        // Logging out before the listener is added keeps that reset out of heard.
        user.logout();
        user.addListener(listener);
    }

    @Test
    public void videoTabShowsFeedAndHoldsShareCallbackWhileAlive() {
        turnAdsOn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LittleFragment tab = fragment(main.get(), LittleFragment.class);
        waitFor(() -> true);
        assertTrue(tab.getChildFragmentManager().findFragmentByTag("LittleVideoFragment") instanceof LittleVideoFragment);
        // The share callback is set while MainActivity lives and cleared when it is destroyed.
        assertFalse(YLUIConfig.getInstance().getShareCallback() == null);
        main.destroy();
        assertNull(YLUIConfig.getInstance().getShareCallback());
    }

    @Test
    public void loginStoresUserAndSameUidKeepsValidToken() {
        // Arguments are nickname, an unchecked second value, phone and user id, as the asserts
        // below show.
        user.login("nick", "", "13800000000", "u1");
        assertEquals(Arrays.asList(true), heard);
        assertEquals("u1", user.getUser().getUserId());
        assertEquals("13800000000", user.getUser().getPhone());
        assertTrue(user.isLogin() && user.isValid());
        assertFalse(user.getUserHash().isEmpty());
        assertTrue(user.getUserJson().contains("\"u1\""));
        String token = user.getToken();
        // Logging in again with the same uid keeps the token and raises no second change.
        user.login("nick", "", "13800000000", "u1");
        assertEquals(token, user.getToken());
        assertEquals(1, heard.size());
    }

    @Test
    public void unknownStoredTokenLogsInAnew() {
        // A stored user whose token is unknown must be replaced by a fresh login, heard once as
        // true.
        Preference.instance().putString(Item.PREF_USER, "{\"userId\":\"u1\",\"yltoken\":\"forged\"}");
        user.login("nick", "", "", "u1");
        assertNotEquals("forged", user.getToken());
        assertEquals(Arrays.asList(true), heard);
    }

    @Test
    public void logoutForgetsUser() {
        user.login("nick", "", "", "u1");
        user.logout();
        assertEquals(Arrays.asList(true, false), heard);
        assertNull(user.getUser());
        assertFalse(user.isLogin());
    }

    @Test
    public void loginNeedsInitNicknameAndUid() {
        // An empty nickname, an empty uid and access cleared with null key and token each block
        // login, so nothing is heard. YLInit.init sets that access.
        user.login("", "", "", "u1");
        user.login("nick", "", "", "");
        FSDevice.Client.setAccess(null, null);
        user.login("nick", "", "", "u1");
        assertTrue(heard.isEmpty());
        assertFalse(user.isLogin());
    }
}
