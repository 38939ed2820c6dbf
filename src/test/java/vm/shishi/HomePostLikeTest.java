/*
 * Tests Home's stories and posts, the explore post's editor and comments, and the likes list, all
 * driven by taps on central and answers to its dialogs. Each test registers Gallery and starts
 * central anew, and tab picks the section. The helpers read a TextView, set a check box in the
 * dialog that is showing, take the request code of the activity last started for a result, and tap
 * an add control twice. Editors change their item only on the positive answer. Strument.HTML is
 * checked on its own for the words it colours.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static vm.shishi.Taps.answer;
import static vm.shishi.Taps.dialog;
import static vm.shishi.Taps.tab;
import static vm.shishi.Taps.tap;
import static vm.shishi.Taps.type;

/** Jobs 6 to 9: Home's stories and posts, the post editor, the likes. */
@RunWith(RobolectricTestRunner.class)
public class HomePostLikeTest {
    private central c;

    @Before
    public void start() throws Exception {
        Gallery.register();
        c = Taps.start();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Acts on whichever dialog is showing, so it must be called while the editor is open.
     */
    private static void check(int id, boolean checked) {
        ((CheckBox) dialog().findViewById(id)).setChecked(checked);
    }

    private int askedCode() {
        // getNext takes the started activity off the queue, so each call reads a new request.
        return shadowOf(c).getNextStartedActivityForResult().requestCode;
    }

    private ViewGroup addTwice(int addId, int listId) {
        tap(c.findViewById(addId));
        tap(c.findViewById(addId));
        return c.findViewById(listId);
    }

    @Test
    public void storiesAreAppendedAndEditedOneByOne() {
        tab(c, 0);
        View tile = c.findViewById(R.id.l_addstory_layout);
        // Two taps on the add tile give three children: the tile stays first and each story goes
        // after it.
        ViewGroup stories = addTwice(R.id.l_addstory_layout, R.id.l_stories_layout);
        assertEquals(3, stories.getChildCount());
        assertSame(tile, stories.getChildAt(0));
        View second = stories.getChildAt(2);

        tap(second);
        type(R.id.e_name_edit, "Ann");
        check(R.id.c_new_check, false);
        tap(dialog().findViewById(R.id.b_rotate_button));
        tap(dialog().findViewById(R.id.b_photo_button));
        // The story editor's photo button asks the gallery with request code 7.
        assertEquals(7, askedCode());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ann", text(second, R.id.t_name_text));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.i_ring_image).getVisibility());
        assertEquals(90f, second.findViewById(R.id.i_storyprofile_image).getRotation(), 0);
        // Only the edited story turns; the first added one keeps rotation 0.
        assertEquals(0f, stories.getChildAt(1).findViewById(R.id.i_storyprofile_image).getRotation(), 0);

        tap(second);
        type(R.id.e_name_edit, "Bob");
        check(R.id.c_new_check, true);
        // The negative answer drops the new name and the ring setting, so Ann and the hidden ring
        // stay.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ann", text(second, R.id.t_name_text));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.i_ring_image).getVisibility());
    }

    @Test
    public void postsGoOnTopWithTheirHeaderEditor() {
        tab(c, 0);
        tap(c.findViewById(R.id.i_add_image));
        ViewGroup posts = c.findViewById(R.id.l_home_layout);
        View first = posts.getChildAt(0);
        tap(first.findViewById(R.id.l_sup_post_layout));
        type(R.id.e_name_edit, "First");
        tap(dialog().findViewById(R.id.b_rotate_button));
        tap(dialog().findViewById(R.id.b_userphoto_button));
        assertEquals(4, askedCode());
        answer(AlertDialog.BUTTON_POSITIVE);

        tap(c.findViewById(R.id.i_add_image));
        assertEquals(2, posts.getChildCount());
        // A new post goes in at index 0 and pushes the first one down, which keeps its edited name
        // and rotation.
        assertSame(first, posts.getChildAt(1));
        assertEquals("First", text(first, R.id.t_name_text));
        assertEquals(90f, first.findViewById(R.id.i_user_image).getRotation(), 0);
        View top = posts.getChildAt(0);
        // The new top post starts from the defaults and holds a likes row inside its post layout.
        assertEquals("Follow", text(top, R.id.t_follow_text));
        assertEquals(0f, top.findViewById(R.id.i_user_image).getRotation(), 0);
        assertNotNull(((ViewGroup) top.findViewById(R.id.l_post_layout)).getChildAt(0).findViewById(R.id.t_likes_text));
    }

    @Test
    public void postEditorSetsThePostAndItsComments() {
        tab(c, 1);
        // Section 1 shows a single post as the fragment view, and the editor below changes that
        // post.
        View post = c.v_fragment_view;
        tap(post.findViewById(R.id.i_image_image));
        type(R.id.e_date_edit, "2 days ago");
        type(R.id.e_likes_edit, "7 likes");
        check(R.id.c_like_check, true);
        check(R.id.c_video_check, true);
        // Each tap on the comment button adds a comment row, so two are found further down.
        tap(dialog().findViewById(R.id.b_comment_button));
        tap(dialog().findViewById(R.id.b_comment_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2 days ago", text(post, R.id.t_date_text));
        assertEquals("7 likes", text(post, R.id.t_likes_text));
        ImageView heart = post.findViewById(R.id.i_like_image);
        assertEquals(R.drawable.direct_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // A checked like shows direct_heart at alpha 1; unchecked, it shows ufi_heart at 0.3.
        assertEquals(1f, heart.getAlpha(), 0);
        assertEquals(View.VISIBLE, post.findViewById(R.id.i_video_image).getVisibility());

        tap(post.findViewById(R.id.i_image_image));
        check(R.id.c_like_check, false);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.ufi_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0.3f, heart.getAlpha(), 0);

        ViewGroup comments = post.findViewById(R.id.l_comment_layout);
        assertEquals(2, comments.getChildCount());
        tap(comments.getChildAt(1));
        // A new comment's name field starts as sample_user.
        assertEquals("sample_user", ((EditText) dialog().findViewById(R.id.e_name_edit)).getText().toString().trim());
        type(R.id.e_name_edit, "a b");
        type(R.id.e_comment_edit, "Hi");
        answer(AlertDialog.BUTTON_POSITIVE);
        Spanned comment = (Spanned) ((TextView) comments.getChildAt(1)).getText();
        // The name a b is shown as ab, joined to the comment by a tab, and the bold span ends at
        // 2, just after the name.
        assertEquals("ab\tHi", comment.toString().trim());
        assertEquals(2, comment.getSpanEnd(comment.getSpans(0, comment.length(), StyleSpan.class)[0]));
        assertEquals("sample_user Nice!", text(comments.getChildAt(0), R.id.t_comment_text));
    }

    @Test
    public void pictureReachesThePostThatAskedForIt() throws Exception {
        tab(c, 1);
        View explore = c.v_fragment_view;
        tab(c, 0);
        ViewGroup posts = addTwice(R.id.i_add_image, R.id.l_home_layout);
        View lower = posts.getChildAt(1);
        // Tapping the lower post's picture opens its editor, and the pick that follows must reach
        // that post alone.
        tap(lower.findViewById(R.id.i_image_image));
        tap(dialog().findViewById(R.id.b_changephoto_button));
        Gallery.pick(c, 30, 20);
        assertEquals(30, Gallery.width(lower.findViewById(R.id.i_image_image)));
        // The drawable is checked to be a BitmapDrawable first, since Gallery.width casts to one;
        // a 30 px bitmap there would mean the explore post took the picture.
        assertFalse(((ImageView) explore.findViewById(R.id.i_image_image)).getDrawable() instanceof BitmapDrawable
                && Gallery.width(explore.findViewById(R.id.i_image_image)) == 30);
    }

    @Test
    public void likesGoOnTopAndAreEditedAndDeleted() {
        tab(c, 3);
        // Likes are added on top, so the later one sits at index 0.
        ViewGroup likes = addTwice(R.id.i_add_image, R.id.l_likes_layout);
        assertEquals(2, likes.getChildCount());
        View top = likes.getChildAt(0), other = likes.getChildAt(1);

        tap(top);
        type(R.id.e_name_edit, "N");
        type(R.id.e_message_edit, "$name$ liked this");
        type(R.id.e_date_edit, "1h");
        tap(dialog().findViewById(R.id.b_userphoto_button));
        // The likes editor asks with code 5 for the liker's picture and code 6 for the liked
        // picture.
        assertEquals(5, askedCode());
        tap(dialog().findViewById(R.id.b_photo_button));
        assertEquals(6, askedCode());
        // rotate is tapped once and rotateuser twice, giving 90 and 180 degrees, while the other
        // like keeps 0.
        tap(dialog().findViewById(R.id.rotate));
        tap(dialog().findViewById(R.id.rotateuser));
        tap(dialog().findViewById(R.id.rotateuser));
        answer(AlertDialog.BUTTON_POSITIVE);
        Spanned shown = (Spanned) ((TextView) top.findViewById(R.id.t_like_text)).getText();
        // $name$ is replaced by the name and the date follows it. Bold starts at the name, and the
        // template itself is kept in t_message.
        assertEquals("N liked this 1h", shown.toString().trim());
        assertEquals(0, shown.getSpanStart(shown.getSpans(0, shown.length(), StyleSpan.class)[0]));
        assertEquals(0xffcecece, shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("$name$ liked this", text(top, R.id.t_message).trim());
        assertEquals(90f, top.findViewById(R.id.i_image_image).getRotation(), 0);
        assertEquals(180f, top.findViewById(R.id.i_liker_image).getRotation(), 0);
        assertEquals(0f, other.findViewById(R.id.i_liker_image).getRotation(), 0);

        tap(top);
        AlertDialog editor = dialog();
        // Delete closes the editor and removes only that like.
        tap(editor.findViewById(R.id.b_deletelike_button));
        assertFalse(editor.isShowing());
        assertEquals(1, likes.getChildCount());
        assertSame(other, likes.getChildAt(0));
    }

    @Test
    public void editorsStayClosedWithVisualOff() {
        View[] added = Taps.addStoryPostLike(c);
        View story = added[0], post = added[1], like = added[2];
        AlertDialog last = dialog();

        Taps.visual(c, false);
        for (View v : new View[]{story, post.findViewById(R.id.l_sup_post_layout), post.findViewById(R.id.i_image_image), like})
            tap(v);
        // With visual off no editor opens, so the dialog shown last is still the same one.
        assertSame(last, dialog());
    }

    @Test
    public void htmlColoursTagsNamesAndLinks() {
        Spanned html = new Strument().HTML("#tag @name site.com end. new\nline  x");
        String text = html.toString();
        // The double space before x is cut to one, and the line break stays.
        assertEquals("#tag @name site.com end. new\nline x", text.trim());
        ForegroundColorSpan[] coloured = html.getSpans(0, html.length(), ForegroundColorSpan.class);
        assertEquals(3, coloured.length);
        for (int i = 0; i < 3; i++) {
            String word = text.substring(html.getSpanStart(coloured[i]), html.getSpanEnd(coloured[i]));
            // Only #tag, @name and site.com are coloured, in that order; end. holds a dot but is
            // not coloured.
            assertEquals(new String[]{"#tag", "@name", "site.com"}[i], word);
            assertEquals(0xff2d6599, coloured[i].getForegroundColor());
        }
    }

    @Test
    public void commentWithoutABoldNameIsAllComment() {
        tab(c, 1);
        tap(c.findViewById(R.id.i_image_image));
        tap(dialog().findViewById(R.id.b_comment_button));
        answer(AlertDialog.BUTTON_POSITIVE);
        View row = ((ViewGroup) c.findViewById(R.id.l_comment_layout)).getChildAt(0);
        tap(row);
        // An empty name leaves the comment with no bold name, and reopening gives back an empty
        // name and the whole text as the comment.
        type(R.id.e_name_edit, "");
        type(R.id.e_comment_edit, "Hi");
        answer(AlertDialog.BUTTON_POSITIVE);

        tap(row);
        assertEquals("", ((EditText) dialog().findViewById(R.id.e_name_edit)).getText().toString());
        assertEquals("Hi", ((EditText) dialog().findViewById(R.id.e_comment_edit)).getText().toString().trim());
    }
}
