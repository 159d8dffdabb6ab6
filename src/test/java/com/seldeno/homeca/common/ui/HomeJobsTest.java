/*
 * Robolectric tests of the home screen against the stub server, whose State each test changes
 * before acting. Tabs are checked to follow the kinds of devices bound to the account. Camera
 * lists are checked to reload through the Refresh menu or the background service. One test counts
 * the service's loop threads across two starts and a destroy, and one walks the About, Check for
 * update and Log out menu entries.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.gd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.server.State;

/** M1 home tabs, M2 the camera lists and their refresh, S12 the background service, S11 the menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ScreenJobsSupport {

    /**
     * Tab labels come from the indicator view, in display order.
     */
    private static List<String> tabs(MainActivity home) {
        return texts(home.findViewById(R.id.indicator));
    }

    @Test
    public void homeTabsFollowTheKindsOfCamerasTheAccountHas() throws Exception {
        MainActivity home = loginToHome("K13800000002", "pass2222");
        // Waits for the list to load, so the tabs reflect the account's devices before they are
        // read.
        cameras(page(home, 0));
        assertEquals(Arrays.asList("My cameras", "Public cameras", "Settings"), tabs(home));
        assertTrue(page(home, 2) instanceof SystemSetFragment);
        // Page 0 is selected again before Refresh; the next test shows that Refresh reloads the
        // page that is showing.
        page(home, 0);
        state().camera("DKB0001").owner = "K13800000002"; // a people counter is bound
        menu(home, home.getString(R.string.refresh));
        cameras(page(home, 0));
        // The new tab is inserted before Settings, which moves from index 2 to 3.
        assertEquals(Arrays.asList("My cameras", "Public cameras", "People counters", "Settings"), tabs(home));
        assertEquals(Arrays.asList("DKB0001"), cameras(page(home, 2))); // each tab shows its own page
        assertTrue(page(home, 3) instanceof SystemSetFragment);

        // The counter is moved to the other account, and a fresh login gives a new home screen.
        state().camera("DKB0001").owner = "K13800000001";
        home = loginToHome("K13800000001", "pass1111");
        cameras(page(home, 0));
        assertEquals(Arrays.asList("My cameras", "Public cameras", "People counters", "Sign-in devices", "Settings"), tabs(home));
        assertEquals(Arrays.asList("DKB0001"), cameras(page(home, 2)));
        assertEquals(Arrays.asList("QDB0001"), cameras(page(home, 3)));
        assertTrue(page(home, 4) instanceof SystemSetFragment);
    }

    @Test
    public void eachCameraListShowsItsCamerasAndRefreshGetsThemAgain() throws Exception {
        MainActivity home = loginToHome("K13800000001", "pass1111");
        VideoListFragment own = page(home, 0);
        assertEquals(Arrays.asList("CAM0001", "CAM0002"), cameras(own));
        VideoListFragment agent = page(home, 1);
        assertEquals(Arrays.asList(), cameras(agent));

        // Three server changes: CAM0100 is bound, QDB0001 is unbound and CAM0101 is shared
        // publicly; none of them shows until a Refresh.
        state().camera("CAM0100").owner = "K13800000001";
        state().unbind(state().camera("QDB0001"));
        state().camera("CAM0101").agentShare = true;
        menu(home, home.getString(R.string.refresh)); // the public list is shown
        // Only the public list reloads here; the own list changes only after the second Refresh on
        // page 0.
        assertEquals(Arrays.asList("CAM0101"), cameras(agent));
        page(home, 0);
        menu(home, home.getString(R.string.refresh));
        assertEquals(Arrays.asList("CAM0001", "CAM0002", "CAM0100"), cameras(own));
        // With QDB0001 unbound, the Sign-in devices tab is gone while People counters stays.
        assertEquals(Arrays.asList("My cameras", "Public cameras", "People counters", "Settings"), tabs(home));
    }

    @Test
    public void theServiceStartedByLoginVisitsTheServerAndRefreshesAChangedList() throws Exception {
        MainActivity home = loginToHome("K13800000001", "pass1111");
        VideoListFragment own = page(home, 0);
        cameras(own);
        // The Intent login used to start the service is reused to start it under a controller.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HomecaService.class.getName(), started.getComponent().getClassName());

        State.Camera bound = state().camera("CAM0100");
        bound.owner = "K13800000001";
        // touch marks the camera as changed on the stub server, so the service has a changed list
        // to pick up.
        state().touch(bound);
        ServiceController<HomecaService> service = Robolectric.buildService(HomecaService.class, started).create().startCommand(0, 1);
        try {
            // The own list updates through the service alone, with no Refresh.
            waitFor(() -> shown(own).contains("CAM0100"));
            waitFor(() -> !state().uploads.isEmpty());
            assertEquals("K13800000001", state().uploads.get(0).get("username"));
            // The service's server visit is counted once for this account.
            assertEquals(Integer.valueOf(1), state().cdmsCalls.get("K13800000001"));
        } finally {
            // The loop is stopped before destroy; being in finally, it also runs when an assertion
            // fails.
            service.get().setRun(false);
            service.destroy();
        }
    }

    /** The service's server loops running now. */
    private static long serviceLoops() {
        // Counts live threads with a HomecaService$DaemonThread frame anywhere in their stack, so
        // it reads 0 once every loop has ended.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("HomecaService$DaemonThread"))).count();
    }

    @Test
    public void aSecondStartOfTheServiceKeepsOneLoopAndItsEndStopsIt() throws Exception {
        // Logs in first so the service has an account to visit; "103" is compared as it stands.
        assertEquals("103", new Command().login3("K13800000001", "pass1111"));
        ServiceController<HomecaService> service = Robolectric.buildService(HomecaService.class).create().startCommand(0, 1);
        waitFor("visited", () -> Integer.valueOf(1).equals(state().cdmsCalls.get("K13800000001")));
        // A second start with startId 2 visits again, raising the count to 2, while only one loop
        // keeps running.
        service.startCommand(0, 2); // logged in again
        waitFor("visited again", () -> Integer.valueOf(2).equals(state().cdmsCalls.get("K13800000001")));
        waitFor("one loop", () -> serviceLoops() == 1);
        service.destroy();
        waitFor("no loop", () -> serviceLoops() == 0);
    }

    @Test
    public void theHomeMenuShowsAboutChecksForUpdateAndLogsOut() throws Exception {
        MainActivity home = loginToHome("K13800000001", "pass1111");
        menu(home, home.getString(R.string.about));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Version "));
        // A server version of "2" makes Check for update offer the updatepro dialog, which is
        // declined.
        state().version.versionNo = "2";
        menu(home, home.getString(R.string.findupdate));
        AlertDialog ask = (AlertDialog) dialog(home.getString(R.string.updatepro));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // menu returns the menu's item titles in display order while choosing Log out.
        assertEquals(Arrays.asList("Log out", "Check for update", "About", "Add", "Refresh"),
                menu(home, home.getString(R.string.logout)));
        Intent out = nextScreen(LoginActivity_.class);
        assertTrue(home.isFinishing());
        open(LoginActivity_.class, out);
        // After logout the session id is cleared, and the home screen is finishing.
        assertNull(user().getSessionid());
    }
}
