/*
 * Tests the profile section: its editor, the pictures it takes, the notification dialog, the
 * layout icons and Profile.atTheEnd. Before each test Gallery is registered, central is started on
 * tab 4 and p holds its fragment view. The helpers read p's texts, open the editor through p's
 * profile button and read the certified image's layout width. The helpers bound to a dialog act on
 * whichever dialog is showing at the time.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vm.shishi.Taps.answer;
import static vm.shishi.Taps.dialog;
import static vm.shishi.Taps.tap;
import static vm.shishi.Taps.type;

/** Jobs 10 to 13: the profile's editor, pictures, notifications and layout icons. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private central c;
    private View p;

    @Before
    public void openProfile() throws Exception {
        Gallery.register();
        c = Taps.start();
        Taps.tab(c, 4);
        p = c.v_fragment_view;
    }

    private String text(int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    private static boolean checked(int id) {
        return ((CheckBox) dialog().findViewById(id)).isChecked();
    }

    private void edit() {
        tap(p.findViewById(R.id.b_profile_button));
    }

    private int certifiedWidth() {
        return p.findViewById(R.id.i_certified_image).getLayoutParams().width;
    }

    @Test
    public void editorSetsTheProfileOnOkOnly() {
        edit();
        assertEquals("name", ((EditText) dialog().findViewById(R.id.e_name_edit)).getText().toString());
        type(R.id.e_post_edit, "12");
        type(R.id.e_follower_edit, "3");
        type(R.id.e_followed_edit, "4");
        type(R.id.e_longname_edit, "Ann Lee");
        type(R.id.e_bio_edit, "hi #tag");
        type(R.id.e_name_edit, "ann");
        ((CheckBox) dialog().findViewById(R.id.c_verified_check)).setChecked(false);
        answer(AlertDialog.BUTTON_POSITIVE);
        // OK copies the counts and the long name, puts the name in the action bar and colours the
        // bio's #tag; an unchecked verified box gives the certified image width 0.
        assertEquals("12 3 4 Ann Lee", text(R.id.t_post_text) + " " + text(R.id.t_followers_text) + " "
                + text(R.id.t_followed_text) + " " + text(R.id.t_longname_text));
        assertEquals("ann", ((TextView) c.v_actionbar_view.findViewById(R.id.i_bar_name)).getText().toString());
        Spanned bio = (Spanned) ((TextView) p.findViewById(R.id.t_text_text)).getText();
        assertEquals(1, bio.getSpans(0, bio.length(), ForegroundColorSpan.class).length);
        assertEquals(0, certifiedWidth());

        edit();
        assertFalse(checked(R.id.c_verified_check));
        type(R.id.e_post_edit, "99");
        // The negative answer keeps 12, and the reopened editor shows verified as off.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("12", text(R.id.t_post_text));
    }

    @Test
    public void radioGroupSwapsTheButtonAndIsCheckedFromIt() {
        int[] radios = {R.id.r_followed_radio, R.id.r_unknown_radio, R.id.r_yours_radio};
        String[] labels = {"followed", "+ Follow", "edit your profile"};
        edit();
        // The yours radio is checked at first.
        assertTrue(((RadioButton) dialog().findViewById(R.id.r_yours_radio)).isChecked());
        for (int i = 0; i < 3; i++) {
            tap(dialog().findViewById(radios[i]));
            // The radio takes effect on tap, so even the negative answer shows the new label. The
            // button layout still has one child, so the button is swapped rather than added.
            answer(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(labels[i], text(R.id.b_profile_button));
            assertEquals(1, ((LinearLayout) p.findViewById(R.id.l_button_layout)).getChildCount());
            edit();
            assertTrue(((RadioButton) dialog().findViewById(radios[i])).isChecked());
        }
    }

    @Test
    public void picturesReplaceTheProfilePhotoAndFillTheGrid() throws Exception {
        edit();
        tap(dialog().findViewById(R.id.b_profile_button));
        // peekNext leaves the request queued for Gallery.pick to answer; the editor's profile
        // button uses code 1 and its photo button code 2.
        assertEquals(1, shadowOf(c).peekNextStartedActivityForResult().requestCode);
        Gallery.pick(c, 30, 20);
        assertEquals(30, Gallery.width(p.findViewById(R.id.i_profile_image)));
        for (int i = 0; i < 2; i++) {
            tap(dialog().findViewById(R.id.b_photo_button));
            assertEquals(2, shadowOf(c).peekNextStartedActivityForResult().requestCode);
            Gallery.pick(c, 40, 40);
        }
        ViewGroup grid = p.findViewById(R.id.g_grid_layout);
        assertEquals(2, grid.getChildCount());
        ViewGroup tile = (ViewGroup) grid.getChildAt(1);
        // Each grid tile is a third of the display width.
        assertEquals(c.getWindowManager().getDefaultDisplay().getWidth() / 3, tile.getLayoutParams().width);

        // A tile's child 1 is its picture, and child 2 is the video mark that the unchecked video
        // box hides.
        tap(tile.getChildAt(1));
        tap(dialog().findViewById(R.id.rotate));
        ((CheckBox) dialog().findViewById(R.id.c_video_check)).setChecked(false);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(90f, tile.getChildAt(1).getRotation(), 0);
        assertEquals(View.INVISIBLE, tile.getChildAt(2).getVisibility());

        tap(tile.getChildAt(1));
        AlertDialog tileDialog = dialog();
        assertFalse(checked(R.id.c_video_check));
        // Delete closes the tile's dialog and removes that tile, leaving the other.
        tap(tileDialog.findViewById(R.id.b_delete_button));
        assertFalse(tileDialog.isShowing());
        assertEquals(1, grid.getChildCount());
        assertTrue(grid.getChildAt(0) != tile);
    }

    @Test
    public void notificationsGoAboveTheBarAndTintTheTabs() {
        ViewGroup likes = c.findViewById(R.id.l_likenotification_layout), users = c.findViewById(R.id.l_usernotification_layout);
        ImageView likeTab = c.findViewById(R.id.i_likebar_image), userTab = c.findViewById(R.id.i_userbar_image);
        // Rounds 0 and 1 check the three boxes and round 2 clears them. The counts stay at 1 after
        // two rounds, so a new notification replaces the last one instead of stacking, and only
        // the like tab is tinted.
        for (int round = 0; round < 3; round++) {
            edit();
            AlertDialog editor = dialog();
            // The notification button closes the editor and opens a dialog of its own.
            tap(editor.findViewById(R.id.b_notification_button));
            assertFalse(editor.isShowing());
            for (int id : new int[]{R.id.c_popuplike_check, R.id.c_popupuser_check, R.id.c_barlike_check})
                ((CheckBox) dialog().findViewById(id)).setChecked(round < 2);
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals(round < 2 ? 1 : 0, likes.getChildCount());
            assertEquals(round < 2 ? 1 : 0, users.getChildCount());
            assertEquals(round < 2, likeTab.getColorFilter() != null);
            assertNull(userTab.getColorFilter());
        }
    }

    @Test
    public void gridAndMapTurnBlueListIsRefused() {
        ImageView grid = p.findViewById(R.id.i_grid_image), list = p.findViewById(R.id.i_list_image), map = p.findViewById(R.id.i_map_image);
        tap(p.findViewById(R.id.f_map_layout));
        assertEquals(1f, map.getAlpha(), 0);
        // Map gets alpha 1 and a blue_5_whiteout SRC_ATOP filter, while grid and list drop to 0.5.
        assertEquals(new PorterDuffColorFilter(c.getResources().getColor(R.color.blue_5_whiteout), PorterDuff.Mode.SRC_ATOP), map.getColorFilter());
        assertEquals(0.5f, grid.getAlpha(), 0);
        assertEquals(0.5f, list.getAlpha(), 0);

        tap(p.findViewById(R.id.f_list_layout));
        // List is refused with a dialog and changes nothing.
        assertEquals("Action refused", shadowOf(dialog()).getTitle().toString());
        assertEquals(1f, map.getAlpha(), 0);
        assertEquals(0.5f, list.getAlpha(), 0);
    }

    @Test
    public void editorsStayClosedWithVisualOff() throws Exception {
        edit();
        tap(dialog().findViewById(R.id.b_photo_button));
        Gallery.pick(c, 40, 40);
        answer(AlertDialog.BUTTON_NEGATIVE);
        AlertDialog last = dialog();
        // The tile was added before visual was turned off, so there is something to tap; neither
        // the editor nor the tile opens a dialog.
        Taps.visual(c, false);
        Taps.tab(c, 4);
        edit();
        tap(((ViewGroup) ((ViewGroup) p.findViewById(R.id.g_grid_layout)).getChildAt(0)).getChildAt(1));
        assertSame(last, dialog());
    }

    @Test
    public void atTheEndShowsFillsOrKeepsTheFirstId() {
        // Type 0 shows the reply in the Snackbar once the main looper has idled.
        c.profile.atTheEnd("saved", 0);
        Taps.idle();
        assertEquals("saved", Taps.snackbar(c));

        // A type 1 reply is split on ~~. The second field is the long name, the third the bio, the
        // fourth to sixth the posts, followers and followed, and the last a verified flag: false
        // gives width 0, true gives WRAP_CONTENT.
        c.profile.atTheEnd("ann~~Ann Lee~~bio~~5~~6~~7~~~~~~false", 1);
        assertEquals("5 6 7 Ann Lee bio", text(R.id.t_post_text) + " " + text(R.id.t_followers_text) + " "
                + text(R.id.t_followed_text) + " " + text(R.id.t_longname_text) + " " + text(R.id.t_text_text).trim());
        assertEquals(0, certifiedWidth());
        c.profile.atTheEnd("bob~~Bob~~bio~~1~~1~~1~~~~~~true", 1);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, certifiedWidth());
        // A reply with only two fields is ignored, and Bob stays.
        c.profile.atTheEnd("eve~~Eve", 1);
        assertEquals("Bob", text(R.id.t_longname_text));

        // From id 333333, a type 2 reply of 41 stores and sets 42; a later 7 is ignored because
        // the id has already been set.
        c.profile.id = 333333;
        c.profile.atTheEnd("41", 2);
        assertEquals(42, c.getSharedPreferences("I", 0).getInt("I", 0));
        c.profile.atTheEnd("7", 2);
        assertEquals(42, c.profile.id);
        c.profile.id = 333333;
        // An empty reply gives id 2.
        c.profile.atTheEnd("", 2);
        assertEquals(2, c.profile.id);
        c.profile.id = 333333;
        // A reply that is not a number leaves the id as it was and is shown in the Snackbar.
        c.profile.atTheEnd("Server error", 2);
        Taps.idle();
        assertEquals(333333, c.profile.id);
        assertEquals("Server error", Taps.snackbar(c));
    }
}
