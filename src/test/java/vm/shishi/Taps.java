package vm.shishi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a person would: start central from its launcher, tap, answer dialogs. */
final class Taps {
    static ActivityController<central> controller;

    static central start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("vm.shishi");
        controller = Robolectric.buildActivity(central.class, launcher).setup();
        return controller.get();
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

    static void answer(int button) {
        tap(dialog().getButton(button));
    }

    static void visual(central c, boolean on) {
        c.getSharedPreferences("Button", 0).edit().putBoolean("Visual", on).commit();
    }
}
