/*
 * Tests how central takes pictures from the Gallery provider and how it reacts to new screenshots,
 * then checks the Link screen on its own. Each test clears Gallery's files and starts central
 * afresh, so picture Uris count from zero. Gallery.answer hands a result to the activity central
 * last started for a result and then idles, so the assertion after it sees the decoded picture in
 * place. The screenshot helper passes the media store's change notices to central's observer
 * thread.
 */
package vm.shishi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vm.shishi.Taps.dialog;
import static vm.shishi.Taps.tab;
import static vm.shishi.Taps.tap;

/** Jobs 14 to 16: the gallery pick, the screenshot watch and Link. */
@RunWith(RobolectricTestRunner.class)
public class GalleryLinkTest {
    private central c;

    @Before
    public void start() throws Exception {
        Gallery.register();
        c = Taps.start();
    }

    @Test
    public void pickedPictureIsDecodedAtASampleSizeFromItsFileSize() throws Exception {
        tab(c, 4);
        View photo = c.findViewById(R.id.i_profile_image);
        tap(c.findViewById(R.id.b_profile_button));
        tap(dialog().findViewById(R.id.b_profile_button));
        Intent asked = shadowOf(c).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, asked.getData());

        // A 40 px square padded with 800 KB is a large file, so it is expected back at width 10, a
        // quarter of its size. The next two answers, one cancelled and one with no data, must
        // leave that picture in place.
        Gallery.answer(c, Activity.RESULT_OK, Gallery.add(40, 40, 800));
        assertEquals(10, Gallery.width(photo));
        tap(dialog().findViewById(R.id.b_profile_button));
        Gallery.answer(c, Activity.RESULT_CANCELED, Gallery.add(20, 20, 0));
        tap(dialog().findViewById(R.id.b_profile_button));
        Gallery.answer(c, Activity.RESULT_OK, null);
        assertEquals(10, Gallery.width(photo));
        // With paths off, the rows give no file path, so the 30 px picture has to be read through
        // its Uri; its small file is shown at full width.
        Gallery.paths = false;
        tap(dialog().findViewById(R.id.b_profile_button));
        Gallery.answer(c, Activity.RESULT_OK, Gallery.add(30, 30, 0));
        assertEquals(30, Gallery.width(photo));
    }

    @Test
    public void codesReachTheirPartsOrAreDropped() throws Exception {
        // Every code from 1 to 8 is answered with no view set to receive it, and the loop only has
        // to finish without throwing.
        for (int code = 1; code <= 8; code++) {
            c.setImageRequest(code, null);
            Gallery.answer(c, Activity.RESULT_OK, Gallery.add(40, 40, 0));
        }

        View[] added = Taps.addStoryPostLike(c);
        View story = added[0], post = added[1], like = added[2];
        tap(story);
        tap(post.findViewById(R.id.l_sup_post_layout));
        tap(like);

        // Each pair is a request code and a width unique to it, so the width found in the target
        // view shows which code put the picture there; codes 7 and 8 both reach the story's
        // picture.
        int[][] routes = {{4, 21}, {7, 22}, {8, 23}, {5, 24}, {6, 25}};
        View[] targets = {post.findViewById(R.id.i_user_image), story.findViewById(R.id.i_storyprofile_image),
                story.findViewById(R.id.i_storyprofile_image), like.findViewById(R.id.i_liker_image), like.findViewById(R.id.i_image_image)};
        for (int i = 0; i < routes.length; i++) {
            c.setImageRequest(routes[i][0], null);
            Gallery.answer(c, Activity.RESULT_OK, Gallery.add(routes[i][1], 10, 0));
            assertEquals(routes[i][1], Gallery.width(targets[i]));
        }
    }

    /** Tells the media store's observers of a new screenshot and runs what they were handed. */
    private void screenshot() throws Exception {
        Uri screenshot = Gallery.add(10, 10, 0);
        // Both the collection Uri and the new item's Uri are notified, whichever of the two the
        // observer listens on.
        c.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        c.getContentResolver().notifyChange(screenshot, null);
        // Only live looper threads named content_observer are idled, which runs the observer's
        // queued work now; threads that have died are skipped.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().equals("content_observer") && looper.getThread().isAlive()) shadowOf(looper).idle();
    }

    @Test
    public void newScreenshotCountsAndOpensLink() throws Exception {
        screenshot();
        assertEquals(1, c.getSharedPreferences("Strings", 0).getInt("N", 0));
        assertEquals(Link.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

        // After a recreate the count must reach 2, not 3, so the first activity's observer must no
        // longer count.
        c = Taps.controller.recreate().get();
        screenshot();
        assertEquals(2, c.getSharedPreferences("Strings", 0).getInt("N", 0));
    }

    @Test
    public void linkRowsOpenTheirPagesOnceAndFreeBack() {
        // With N set to 3, Link shows that number in its text and refuses back until a row is
        // used.
        c.getSharedPreferences("Strings", 0).edit().putInt("N", 3).commit();
        Link link = Robolectric.buildActivity(Link.class).setup().get();
        assertEquals("This is screenshot 3", ((TextView) link.findViewById(R.id.t_screenshot_text)).getText().toString());
        link.onBackPressed();
        assertFalse(link.isFinishing());

        tap(link.findViewById(R.id.l_fb_layout));
        Intent page = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().toString().startsWith("https://"));
        link.onBackPressed();
        assertTrue(link.isFinishing());

        // A second Link no longer has the tapped row, and once both rows are gone, back finishes
        // it at once.
        link = Robolectric.buildActivity(Link.class).setup().get();
        assertNull(link.findViewById(R.id.l_fb_layout));
        tap(link.findViewById(R.id.l_popit_layout));
        assertEquals("market://details?id=vm.popit", shadowOf(link).getNextStartedActivity().getData().toString());
        link = Robolectric.buildActivity(Link.class).setup().get();
        assertNull(link.findViewById(R.id.l_popit_layout));
        link.onBackPressed();
        assertTrue(link.isFinishing());
    }
}
