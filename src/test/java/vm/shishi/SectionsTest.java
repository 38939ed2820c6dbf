/*
 * Robolectric tests that start central from its launcher through Taps and then act as a user
 * would. They tap status-bar tabs, answer the dialog that a tab tap raises while "Visual" is on,
 * and fill the seven label fields. Results are read from central's views and fields and from the
 * "Strings" and "Button" shared preferences. State and Strument are also checked directly, without
 * central.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vm.shishi.Taps.tab;
import static vm.shishi.Taps.tap;

/** Jobs 2 to 5: switching sections, the labels, the Visual switch and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * Reads the text of the view with that id below parent; Button ids work too, since a Button is
     * a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAfterOkAndKeepWhatWasAdded() throws Exception {
        central c = Taps.start();
        // Tapping tab 0 directly rather than through Taps.tab leaves the dialog open, so the test
        // can answer it with the negative button; the labels section must still be showing
        // afterwards.
        tap(c.l_statusbar_layout.getChildAt(0));
        Taps.answer(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(c.findViewById(R.id.l_edits_layout));

        tab(c, 0);
        View home = c.v_fragment_view;
        tap(home.findViewById(R.id.i_add_image));
        // Only the chosen tab is at full opacity; every other tab sits at 0.3.
        for (int i = 0; i < 5; i++) assertEquals(i == 0 ? 1f : 0.3f, c.l_statusbar_layout.getChildAt(i).getAlpha(), 0);

        // The labels view held before leaving it: coming back through tab 4 must give a newly
        // built view, not this one.
        View labels = c.layouts.get(2);
        tab(c, 4);
        tab(c, 2);
        assertNotSame(labels, c.v_fragment_view);
        // With Visual off no dialog comes up, so the plain tap switches at once, and Home must be
        // the same view still holding its one added child.
        Taps.visual(c, false);
        tap(c.l_statusbar_layout.getChildAt(0));
        assertSame(home, c.v_fragment_view);
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.l_home_layout)).getChildCount());
    }

    @Test
    public void savedLabelsShowInTheOtherSections() throws Exception {
        central c = Taps.start();
        // One text per edit field, in field order; the mixed case in "FOLLOW me" checks how Home
        // shows it.
        String[] labels = {"edit", "FOLLOW me", "following", "Discover", "mine", "fans", "idols"};
        LinearLayout edits = c.findViewById(R.id.l_edits_layout);
        for (int i = 0; i < 7; i++) ((EditText) edits.getChildAt(i)).setText(labels[i]);
        tap(c.findViewById(R.id.b_save_button));
        // Saving stores each field under its index as the key, so "fans" from field 5 sits under
        // "5".
        assertEquals("fans", c.getSharedPreferences("Strings", 0).getString("5", null));

        tab(c, 0);
        tap(c.findViewById(R.id.i_add_image));
        // Home shows "FOLLOW me" as "Follow me", with the first letter upper case and the rest
        // lower.
        assertEquals("Follow me", text(c.v_fragment_view, R.id.t_follow_text));
        // Field 3 shows in section 1, field 4 in Likes, and field 2 in both Likes and Profile.
        tab(c, 1);
        assertEquals("Discover", text(c.v_actionbar_view, R.id.t_explore_text));
        tab(c, 3);
        assertEquals("following", text(c.v_actionbar_view, R.id.t_follow_text));
        assertEquals("mine", text(c.v_actionbar_view, R.id.t_yours_text));
        tab(c, 4);
        assertEquals("fans", text(c.v_fragment_view, R.id.t_followersname_text));
        assertEquals("following", text(c.v_fragment_view, R.id.t_followedname_text));
        // Field 0 becomes the profile button's text; field 6 is not checked here.
        assertEquals("edit", text(c.v_fragment_view, R.id.b_profile_button));
    }

    @Test
    public void visualSwitchHidesTheEditing() throws Exception {
        central c = Taps.start();
        // Visual counts as on while nothing is stored, since getBoolean defaults to true; one tap
        // stores false.
        tap(c.findViewById(R.id.b_visual_button));
        assertFalse(c.getSharedPreferences("Button", 0).getBoolean("Visual", true));

        tab(c, 0);
        // While Visual is off, the add image is hidden and Home builds no add-story row.
        assertEquals(View.INVISIBLE, c.findViewById(R.id.i_add_image).getVisibility());
        assertNull(c.findViewById(R.id.l_addstory_layout));
        // onRewind(true) shows the add image again, in Home and likewise in section 3.
        c.home.onRewind(true);
        assertEquals(View.VISIBLE, c.findViewById(R.id.i_add_image).getVisibility());
        tab(c, 3);
        assertEquals(View.INVISIBLE, c.findViewById(R.id.i_add_image).getVisibility());
        c.like.onRewind(true);
        assertEquals(View.VISIBLE, c.findViewById(R.id.i_add_image).getVisibility());
        tab(c, 4);
        // The profile button opens no dialog while Visual is off, and no dialog has been shown in
        // this test, so the latest dialog stays null.
        tap(c.findViewById(R.id.b_profile_button));
        assertNull(Taps.dialog());

        // Tab 2 brings back the labels section, where the same button turns Visual on again; tab 0
        // then needs the Ok answer and shows the editing views once more.
        tab(c, 2);
        tap(c.findViewById(R.id.b_visual_button));
        assertTrue(c.getSharedPreferences("Button", 0).getBoolean("Visual", true));
        tab(c, 0);
        assertEquals(View.VISIBLE, c.findViewById(R.id.i_add_image).getVisibility());
        assertNotNull(c.findViewById(R.id.l_addstory_layout));
    }

    @Test
    public void tutorialButtonOpensTheTutorial() throws Exception {
        central c = Taps.start();
        tap(c.findViewById(R.id.b_tutorial));
        // The tap starts Tutorial through an Intent, which Robolectric records instead of
        // launching.
        Intent started = shadowOf(c).getNextStartedActivity();
        assertEquals(Tutorial.class.getName(), started.getComponent().getClassName());

        // Building Tutorial from that same Intent must show the tutorial string as the first text
        // inside the first view of its content.
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, started).setup().get();
        View scroll = ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(tutorial.getString(R.string.tutorial), ((TextView) ((ViewGroup) scroll).getChildAt(0)).getText().toString());
    }

    @Test
    public void resIdIsFoundByNameOrIsMinusOne() {
        Strument strument = new Strument();
        // getResId looks a name up among R.layout's ids, and an unknown name gives -1.
        assertEquals(R.layout.fragm_3, strument.getResId("fragm_3", R.layout.class));
        assertEquals(-1, strument.getResId("fragm_9", R.layout.class));
    }

    @Test
    public void stateGivesTheSectionLayoutsAndRaisesItsTab() {
        LinearLayout bar = new LinearLayout(RuntimeEnvironment.getApplication());
        // Five children, one per section, so State can set the alpha of each one.
        for (int i = 0; i < 5; i++) bar.addView(new View(bar.getContext()));
        State state = new State(bar.getContext(), bar);

        // Section 4 gives its action-bar layout and then its fragment layout, is named "profile",
        // and raises only tab 4.
        assertEquals(Arrays.asList(R.layout.actionbar_4, R.layout.fragm_4), state.setCurrentState(4));
        assertEquals("profile", state.getCurrentStateName());
        for (int i = 0; i < 5; i++) assertEquals(i == 4 ? 1f : 0.3f, bar.getChildAt(i).getAlpha(), 0);
    }

    @Test
    public void savedLabelsAreReadBackAtTheNextStart() throws Exception {
        // Stored with commit before the start, so central reads field 3 from it at startup; field
        // 5 was never stored and keeps its default "followers".
        RuntimeEnvironment.getApplication().getSharedPreferences("Strings", 0).edit().putString("3", "Discover").commit();
        central c = Taps.start();
        LinearLayout edits = c.findViewById(R.id.l_edits_layout);
        assertEquals("Discover", ((EditText) edits.getChildAt(3)).getText().toString());
        assertEquals("followers", ((EditText) edits.getChildAt(5)).getText().toString());
    }
}
