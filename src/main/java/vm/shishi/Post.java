/*
 * Binds editing behaviour to one post view. The constructor sizes the post image as a square
 * matching the display width, labels the optional action bar, and makes the image tappable. When
 * the "Visual" flag in the "Button" preferences is true, a tap opens a dialog prefilled from the
 * post's date, likes, like state and video marker, and its Ok button writes the edits back to the
 * post. The same dialog can rotate the image, request a new photo, or append a sample comment row
 * that opens its own name-and-comment editor. The getImage overloads replace the displayed
 * picture.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Post
{
    private       Context context;
    /**
     * Last bitmap handed to either getImage overload; it is overwritten even when that bitmap is
     * null.
     */
    private       Bitmap  bitmap;
    /**
     * Backs the like checkbox in the edit dialog; it only changes when that dialog's Ok button is
     * pressed, not when the box is toggled.
     */
    private       boolean like    = false;
    /**
     * Cached copy of the "Visual" preference, refreshed in the constructor and on every image tap;
     * comment rows test this cached value rather than reading the preference again.
     */
    boolean click = true;
    private View l_content_layout;
    private Strument strument = new Strument();
    private ImageView image;

    @SuppressWarnings ("deprecation")
    public Post (Context cxt, View l_content, central Central, View l_actionbar_layout, Language language)
    {
        l_content_layout = l_content;
        context = cxt;
        
        // A missing preference defaults to true, so editing is enabled until the flag is
        // explicitly stored as false.
        click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean ("Visual", true);
        
        // The action bar view is optional; passing null skips setting the title text.
        if (l_actionbar_layout != null)
        {
            ((TextView) l_actionbar_layout.findViewById (R.id.t_explore_text)).setText (language.getArray ()[3]);
        }
        
        // Both dimensions get the display width, so the image is square; a 1080-pixel-wide display
        // gives a 1080 by 1080 image.
        l_content_layout.findViewById (R.id.i_image_image).getLayoutParams ().height = Central.getWindowManager ().getDefaultDisplay ().getWidth ();
        l_content_layout.findViewById (R.id.i_image_image).getLayoutParams ().width = Central.getWindowManager ().getDefaultDisplay ().getWidth ();
        
        image = l_content_layout.findViewById (R.id.i_image_image);
        image.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Re-read on each tap so a change to the preference takes effect without
                // rebuilding the post.
                click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean ("Visual", true);
                
                if (click)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder (context);
                    
                    // Declared final because the Ok listener below reads the edited fields from
                    // this inflated view.
                    final View child = Central.getLayoutInflater ().inflate (R.layout.dialog_post, null);
    
                    ((EditText) child.findViewById (R.id.e_date_edit)).setText (((TextView) l_content_layout.findViewById (R.id.t_date_text)).getText ());
                    ((EditText) child.findViewById (R.id.e_likes_edit)).setText (((TextView) l_content_layout.findViewById (R.id.t_likes_text)).getText ());
                    ((CheckBox) child.findViewById (R.id.c_like_check)).setChecked (like);
                    ((CheckBox) child.findViewById (R.id.c_video_check)).setChecked (l_content_layout.findViewById (R.id.i_video_image).getVisibility () == View.VISIBLE);
                    
                    child.findViewById (R.id.b_changephoto_button).setOnClickListener (new View.OnClickListener ()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            // Passes this Post with request code 3 to Central; the getImage
                            // overloads are this class's public way to receive the new picture.
                            Central.setImageRequest (3, Post.this);
                        }
                    });
                    
                    child.findViewById (R.id.rotate).setOnClickListener (new View.OnClickListener ()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            // Rotation accumulates, so repeated presses give 90, 180, 270, 360 and
                            // so on. It applies at once, and Cancel does not undo it.
                            image.setRotation (image.getRotation () + 90);
                        }
                    });
                    
                    child.findViewById (R.id.b_comment_button).setOnClickListener (new View.OnClickListener ()
                    {
                        @Override
                        public void onClick (View v)
                        {
                            // Each press appends a new comment row to the post immediately,
                            // whether the outer dialog is later confirmed or cancelled.
                            final View child_comment = Central.getLayoutInflater ().inflate (R.layout.layout_comment, null);
                            
                            ((TextView) child_comment.findViewById (R.id.t_comment_text)).setText (Html.fromHtml ("<b>sample_user</b> Nice!"));
                            
                            ((LinearLayout) l_content_layout.findViewById (R.id.l_comment_layout)).addView (child_comment);
                            
                            child_comment.setOnClickListener (new View.OnClickListener ()
                            {
                                @Override
                                public void onClick (View v)
                                {
                                    // Uses the cached flag, so a preference change is only seen
                                    // here after the next image tap.
                                    if (click)
                                    {
                                        AlertDialog.Builder builder = new AlertDialog.Builder (context);
    
                                        final View child = Central.getLayoutInflater().inflate (R.layout.dialog_comment, null);
                                        // Stays empty when the text has no bold part, leaving the
                                        // name field blank.
                                        String name = "";
                                        String comment;
                                        // The bold part before "</b>" is the commenter's name, the rest is the comment
                                        if (Html.toHtml (new SpannableString(((TextView) child_comment.findViewById (R.id.t_comment_text)).getText ())).contains ("</b>"))
                                        {
                                            // The part before the first "</b>" still holds the
                                            // opening tags, so appending "</b>" gives a balanced
                                            // fragment that Html.fromHtml renders as the name. The
                                            // comment is the text that follows that first "</b>".
                                            String split [] = Html.toHtml (new SpannableString(((TextView) child_comment.findViewById (R.id.t_comment_text)).getText ())).split ("</b>");
                                            name = split [0];
                                            name += "</b>";
                                            comment = split [1];
                                        } else
                                        {
                                            // Without bold markup the whole plain text is treated
                                            // as the comment.
                                            comment = ((TextView) child_comment.findViewById (R.id.t_comment_text)).getText ().toString ();
                                        }
    
                                        ((EditText) child.findViewById (R.id.e_name_edit)).setText (Html.fromHtml(name));
                                        ((EditText) child.findViewById (R.id.e_comment_edit)).setText (Html.fromHtml (comment));
    
                                        builder.setView (child);
    
                                        builder.setPositiveButton ("Ok", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick (DialogInterface dialogInterface, int i)
                                            {
                                                // Spaces and newlines are stripped from the name, so
                                                // "sample user" becomes "sampleuser". A tab
                                                // separates the name from the comment, and the
                                                // result is passed through strument.HTML before it
                                                // is shown.
                                                String text = "<b>" + ((EditText) child.findViewById (R.id.e_name_edit)).getText ().toString ().replace (" ", "").replace ("\n", "") + "</b>" +
                                                        "\t" + ((EditText) child.findViewById (R.id.e_comment_edit)).getText ().toString ();
                                                ((TextView) child_comment.findViewById (R.id.t_comment_text)).setText (strument.HTML (text));
                                            }
                                        });
                                        builder.setNegativeButton ("Cancel", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick (DialogInterface dialog, int id)
                                            {
                                                // Cancelling closes the dialog without touching the
                                                // comment row.
                                                dialog.cancel ();
                                            }
                                        });
    
                                        builder.show ();
                                    }
                                }
                            });
                        }
                    });
                    
                    builder.setView (child);
                    
                    // Edits in the dialog only reach the post here; until Ok is pressed the post
                    // keeps its old date, likes, like and video state.
                    builder.setPositiveButton ("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick (DialogInterface dialogInterface, int i)
                        {
                            ((TextView) l_content_layout.findViewById (R.id.t_date_text)).setText (((EditText) child.findViewById (R.id.e_date_edit)).getText ());
                            ((TextView) l_content_layout.findViewById (R.id.t_likes_text)).setText (((EditText) child.findViewById (R.id.e_likes_edit)).getText ());
                            // Stored so the next dialog opens with the checkbox in this state.
                            like = ((CheckBox) child.findViewById (R.id.c_like_check)).isChecked ();
                            if (like)
                            {
                                ((ImageView) l_content_layout.findViewById (R.id.i_like_image)).setImageDrawable (context.getResources ().getDrawable (R.drawable.direct_heart));
                                // A liked post shows the filled heart at full opacity.
                                l_content_layout.findViewById (R.id.i_like_image).setAlpha (1f);
                            } else
                            {
                                ((ImageView) l_content_layout.findViewById (R.id.i_like_image)).setImageDrawable (context.getResources ().getDrawable (R.drawable.ufi_heart));
                                // An unliked post shows the outline heart dimmed to 30 percent
                                // opacity.
                                l_content_layout.findViewById (R.id.i_like_image).setAlpha (0.3f);
                            }
                    
                            if (((CheckBox) child.findViewById (R.id.c_video_check)).isChecked ())
                            {
                                l_content_layout.findViewById (R.id.i_video_image).setVisibility (View.VISIBLE);
                            } else
                            {
                                // INVISIBLE rather than GONE keeps the marker's layout space, so
                                // the surrounding views do not shift.
                                l_content_layout.findViewById (R.id.i_video_image).setVisibility (View.INVISIBLE);
                            }
                        }
                    });
                    
                    builder.setNegativeButton ("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick (DialogInterface dialog, int id)
                        {
                            // Discards every field edit; rotation and added comments made while
                            // the dialog was open remain.
                            dialog.cancel ();
                        }
                    });
                    
                    builder.show ();
                }
            }
        });
    }
    
    public void getImage (String path)
    {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded. The field then
        // becomes null, but the image view keeps its previous picture.
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null)
        {
            image.setImageBitmap (bitmap);
        }
    }
    
    public void getImage (Bitmap bitmap)
    {
        // The field takes the argument even when it is null; only a non-null bitmap replaces the
        // displayed image.
        this.bitmap = bitmap;
        if (bitmap != null)
        {
            image.setImageBitmap (bitmap);
        }
    }
}
