/*
 * Runs the profile server program as a separate java process on a free loopback port, then checks
 * that a saved profile comes back in a new central and that a refused connection shows in the
 * Snackbar. The server process is destroyed after each test.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vm.shishi.Taps.answer;
import static vm.shishi.Taps.dialog;
import static vm.shishi.Taps.tap;

/** Job 17: the profile's record on the server (the stand-in in stubs/ on a loopback port). */
@RunWith(RobolectricTestRunner.class)
public class ProfileServerTest {
    private Process server;

    @After
    public void stopServer() {
        if (server != null) server.destroy();
    }

    private central openProfile() throws Exception {
        central c = Taps.start();
        Taps.tab(c, 4);
        return c;
    }

    private static void saveLongName(central c, String longName) {
        tap(c.findViewById(R.id.b_profile_button));
        Taps.type(R.id.e_longname_edit, longName);
        ((CheckBox) dialog().findViewById(R.id.c_verified_check)).setChecked(false);
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private static String longName(central c) {
        return ((TextView) c.findViewById(R.id.t_longname_text)).getText().toString();
    }

    @Test
    public void savedProfileGoesToTheServerAndComesBack() throws Exception {
        int port = Taps.freePort();
        // The java launcher runs the server from its source file, with the port as its argument.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/profile-server/ProfileServer.java",
                String.valueOf(port)).redirectErrorStream(true).start();
        // Reads one line of the server's output, so central starts only after the server has
        // written it.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The URL has to be in the Strings preferences before central starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Strings", 0).edit()
                .putString("URL", "http://localhost:" + port + "/").commit();

        central c = openProfile();
        // Opening the profile already gets id 2 from the server and keeps it under I.
        assertEquals(2, c.getSharedPreferences("I", 0).getInt("I", 0));
        saveLongName(c, "Ann Lee");
        assertEquals("Profile 2 saved", Taps.snackbar(c));
        Taps.controller.pause().stop().destroy();

        // A fresh central reads the record back, so the long name and the zero-width certified
        // image come from the server.
        c = openProfile();
        assertEquals("Ann Lee", longName(c));
        assertEquals(0, c.findViewById(R.id.i_certified_image).getLayoutParams().width);
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        central c = openProfile();
        // With no server at the default URL, the exception text reaches the Snackbar and no id is
        // stored.
        assertTrue(Taps.snackbar(c).contains("Connection refused"));
        assertFalse(c.getSharedPreferences("I", 0).contains("I"));

        c.profile.atTheEnd("", 0);
        saveLongName(c, "Ann Lee");
        // The long name still changes on screen even though the save fails.
        assertEquals("Ann Lee", longName(c));
        assertTrue(Taps.snackbar(c).contains("Connection refused"));
    }
}
