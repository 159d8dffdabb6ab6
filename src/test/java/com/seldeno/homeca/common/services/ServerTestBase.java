/*
 * Base for tests that run the app's real service code against a local test server. Before each
 * test it starts the server, points the JVM's HTTP proxy properties at it and gives ORMLite a
 * fresh database helper. After each test it restores the earlier proxy values and stops the
 * server. Subclasses log in with login, read the server's state through state, and run background
 * tasks to completion with runTask.
 */
package com.seldeno.homeca.common.services;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.GenericTask;
import com.seldeno.homeca.common.newtask.TaskListener;
import com.seldeno.homeca.common.newtask.TaskManager;
import com.seldeno.homeca.gd.HomecaApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.server.Server;
import stubs.server.State;

/**
 * Starts the server stand-in for each test and routes the app's http:// requests to it through
 * the JVM proxy properties (restored afterwards).
 */
public abstract class ServerTestBase {

    protected Server server;
    protected Context context;
    private String oldHost;
    private String oldPort;

    @Before
    public void startServer() throws Exception {
        server = Server.start();
        // The previous values are kept so that stopServer can put them back; null means the
        // property was not set.
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        context = RuntimeEnvironment.getApplication();
        // ORMLite keeps one helper for the process: give it this test's own database.
        OpenHelperManager.setHelper(new HomcaDatabaseHelper(context));
    }

    @After
    public void stopServer() {
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
        server.stop();
    }

    private static void restore(String key, String value) {
        if (value == null) {
            // System.setProperty rejects a null value, so a property that was unset before the
            // test is cleared instead.
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    protected State state() {
        return server.state();
    }

    protected User user() {
        return HomecaApplication.instance.getCurrentUser();
    }

    /** The agent web service the app would use for that agent. */
    protected IAgentWebService service(String agentId) {
        return new Agent(agentId).getAgentFactory().getAgentWebService();
    }

    /** Logs the app's user in with account and password. */
    protected void login(String account, String password) {
        String code = new Command().login3(account, password);
        // Command.login3 returns a code string, and only "103" counts as a successful login here.
        // Any other code ends the test at once, with the account and the code in the message.
        if (!"103".equals(code)) {
            throw new AssertionError("login of " + account + " gave " + code);
        }
    }

    /** Runs a task through a TaskManager and returns the bundle its listener got. */
    protected Bundle runTask(Class<? extends GenericTask> taskClass, Map<String, Object> params) throws Exception {
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals, yet it must store the bundle.
        final Bundle[] result = new Bundle[1];
        TaskListener listener = new TaskListener() {
            @Override
            public void onPreExecute(GenericTask task) {
            }

            @Override
            public void onPostExecute(GenericTask task, Bundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onProgressUpdate(GenericTask task, Bundle param) {
            }

            @Override
            public void onCancelled(GenericTask task, Bundle bundle) {
            }
        };
        GenericTask task = new TaskManager().runTask(taskClass, context, listener, params, true);
        // get only waits, for up to a minute, for the background work. The main looper is idled
        // next so that callbacks posted to it, which a Robolectric test does not run on its own,
        // are delivered before result[0] is checked.
        task.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("listener got no result", result[0]);
        return result[0];
    }
}
