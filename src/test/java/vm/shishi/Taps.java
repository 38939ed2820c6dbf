package vm.shishi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a person would: start central from its launcher, tap, answer dialogs. */
final class Taps {
    static ActivityController<central> controller;

    /**
     * Starts central with the profile server's requests run at once, and "URL" pointing at a
     * loopback port where nothing listens, unless a test set it.
     */
    static central start() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SharedPreferences strings = RuntimeEnvironment.getApplication().getSharedPreferences("Strings", 0);
        if (!strings.contains("URL")) strings.edit().putString("URL", "http://localhost:" + freePort() + "/").commit();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("vm.shishi");
        controller = Robolectric.buildActivity(central.class, launcher).setup();
        return controller.get();
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** The text of the newest Snackbar in central's window. */
    static String snackbar(central c) {
        ViewGroup content = c.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView text = content.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps status-bar tab i, and Ok on the "Beta version" dialog when "Visual" is on. */
    static void tab(central c, int i) {
        tap(c.l_statusbar_layout.getChildAt(i));
        if (c.getSharedPreferences("Button", 0).getBoolean("Visual", true)) answer(AlertDialog.BUTTON_POSITIVE);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    static void answer(int button) {
        tap(dialog().getButton(button));
    }

    /** Adds a story and a post in Home and a like in Likes, and returns them in that order. */
    static View[] addStoryPostLike(central c) {
        tab(c, 0);
        tap(c.findViewById(R.id.l_addstory_layout));
        tap(c.findViewById(R.id.i_add_image));
        View story = ((ViewGroup) c.findViewById(R.id.l_stories_layout)).getChildAt(1);
        View post = ((ViewGroup) c.findViewById(R.id.l_home_layout)).getChildAt(0);
        tab(c, 3);
        tap(c.findViewById(R.id.i_add_image));
        return new View[]{story, post, ((ViewGroup) c.findViewById(R.id.l_likes_layout)).getChildAt(0)};
    }

    static void visual(central c, boolean on) {
        c.getSharedPreferences("Button", 0).edit().putBoolean("Visual", on).commit();
    }
}
