/*
 * Builds the interactive parts of the home screen: an add-story slot that sits first in the
 * stories row, and an add-post button that puts new posts on top. Each story or post it adds opens
 * an edit dialog when tapped. The "Visual" flag in the "Button" preferences gates every edit, and
 * onRewind lets the caller switch it while the screen is shown. Pictures asked for through
 * Central.setImageRequest come back through getImage, whose code picks userImage or storyImage. A
 * dialog must therefore have set that field before its picture arrives. tvs gathers the follow
 * labels so their text can be set together.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Home {

    /**
     * Holds the bitmap most recently passed to either getImage overload, whichever image view it
     * went to.
     */
    private Bitmap bitmap;
    private View l_content_layout;
    private Context context;

    /**
     * Mirrors the "Visual" preference. When true, the add slots and item dialogs respond to taps.
     * It is changed by onRewind and by the rereads inside the item listeners.
     */
    private boolean click = true;

    private ImageView userImage, storyImage;

    /**
     * Follow labels whose text comes from the language strings. Each post added later appends its
     * own label, so the list grows with the posts.
     */
    public ArrayList<TextView> tvs;

    /**
     * When tv is null, an empty list is used and the relabel loops below do nothing. Otherwise the
     * caller's list object itself is kept and extended, not copied.
     */
    public Home(final Context context, final View l_content_layout, final central Central, ArrayList<TextView> tv) {
        this.l_content_layout = l_content_layout;
        this.context = context;
        if (tv == null) {
            tvs = new ArrayList<>();
        } else {
            this.tvs = tv;
        }

        // The label is strings[1] in lowercase with its first letter capitalized, so "FOLLOW"
        // becomes "Follow". An empty string skips the substring calls, which would throw on a
        // string with no first character.
        String str = Central.language.strings[1].toLowerCase();
        if (!str.isEmpty()) {
            str = str.substring(0, 1).toUpperCase() + str.substring(1);
            for (TextView t : tvs) {
                t.setText(str);
            }
        } else {
            for (TextView t : tvs) {
                t.setText(str);
            }
        }

        //se vuoto
        if (Central.storyLayout == null)
            Central.storyLayout = l_content_layout.findViewById(R.id.l_addstory_layout);

        // The slot cached in Central.storyLayout by the first Home built is detached next. It is
        // re-added at index 0 only when the flag is on, so it ends up either first in the row or
        // absent.
        click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true);

        ((LinearLayout)l_content_layout.findViewById(R.id.l_stories_layout)).removeView(l_content_layout.findViewById(R.id.l_addstory_layout));

        // When the flag is off, the add-post button is made invisible but keeps its space.
        // onRewind collapses its height instead.
        if (!click) {
            ((LinearLayout)l_content_layout.findViewById(R.id.l_stories_layout)).removeView(l_content_layout.findViewById(R.id.l_addstory_layout));
            l_content_layout.findViewById(R.id.i_add_image).setVisibility(View.INVISIBLE);
        } else {
            ((LinearLayout)l_content_layout.findViewById(R.id.l_stories_layout)).addView(Central.storyLayout, 0);
            l_content_layout.findViewById(R.id.i_add_image).setVisibility(View.VISIBLE);
        }

        // The lookup finds nothing when the slot was left out above, so the listener is attached
        // only when the slot is present. The listener tests the field, not a fresh preference
        // read.
        if (l_content_layout.findViewById(R.id.l_addstory_layout) != null)
            l_content_layout.findViewById(R.id.l_addstory_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap appends a new story at the end of the row, after the slot and any
                    // earlier stories.
                    if (click) {

                        //aggiungi story
                        final View child = Central.getLayoutInflater().inflate(R.layout.layout_story, null);
                        ((LinearLayout)l_content_layout.findViewById(R.id.l_stories_layout)).addView(child);

                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rereads the preference, because toggling it on the settings
                                // screen does not update this field. The value read also becomes
                                // the gate for both add buttons.
                                click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true);
                                if (click) {
                                    // storyImage is the story being edited. getImage sends every
                                    // code except 4 here, so it stays null until a story dialog
                                    // has opened.
                                    storyImage = child.findViewById(R.id.i_storyprofile_image);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(Home.this.context);
                                    final View child3 = Central.getLayoutInflater().inflate(R.layout.dialog_story, null);
                                    ((EditText) child3.findViewById(R.id.e_name_edit)).setText(((TextView) child.findViewById(R.id.t_name_text)).getText());

                                    // The checkbox mirrors whether the story's ring is shown, and
                                    // Ok writes it back to the ring.
                                    if (child.findViewById(R.id.i_ring_image).getVisibility() == View.VISIBLE) {
                                        ((CheckBox) child3.findViewById(R.id.c_new_check)).setChecked(true);
                                    } else {
                                        ((CheckBox) child3.findViewById(R.id.c_new_check)).setChecked(false);
                                    }

                                    child3.findViewById(R.id.b_photo_button).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Request code 7 must stay distinct from 4, which
                                            // getImage routes to userImage.
                                            Central.setImageRequest(7, null);
                                        }
                                    });

                                    // Rotation goes straight onto the story image in 90-degree
                                    // steps, so Cancel does not undo it.
                                    child3.findViewById(R.id.b_rotate_button).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            storyImage.setRotation(storyImage.getRotation() + 90);
                                        }
                                    });

                                    builder.setView(child3);
                                    // Ok copies only the name and ring state back. A picture
                                    // change has already been applied by getImage while the dialog
                                    // was open.
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((TextView) child.findViewById(R.id.t_name_text)).setText(((EditText) child3.findViewById(R.id.e_name_edit)).getText());

                                            if (((CheckBox) child3.findViewById(R.id.c_new_check)).isChecked()) {
                                                child.findViewById(R.id.i_ring_image).setVisibility(View.VISIBLE);
                                            } else {
                                                child.findViewById(R.id.i_ring_image).setVisibility(View.INVISIBLE);
                                            }
                                        }});

                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }});

                                    builder.show();
                                }
                            }
                        });
                    }
                }

            });

        l_content_layout.findViewById(R.id.i_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field without a reread. It reflects the last value set by the
                // constructor, an item tap or onRewind.
                if (click) {
                    //aggiungi post
                    final View child = Central.getLayoutInflater().inflate(R.layout.layout_post, null);
                    // Applies the same capitalization as the constructor, so the new post's follow
                    // label matches the existing ones.
                    String str = Central.language.strings[1].toLowerCase();
                    if (!str.isEmpty()) {
                        str = str.substring(0, 1).toUpperCase() + str.substring(1);
                    }
                    tvs.add(child.findViewById(R.id.t_follow_text));
                    ((TextView)child.findViewById(R.id.t_follow_text)).setText(str);

                    // The fragm_1 view goes first inside the post and is given to a Post built
                    // with two null arguments. The Post instance itself is not stored here. The
                    // whole post is inserted at index 0, so the newest appears on top.
                    View child2 = Central.getLayoutInflater().inflate(R.layout.fragm_1, null);
                    ((LinearLayout)child.findViewById(R.id.l_post_layout)).addView(child2, 0);

                    ((LinearLayout)l_content_layout.findViewById(R.id.l_home_layout)).addView(child, 0);
                    new Post(context, child2, Central, null, null);

                    child.findViewById(R.id.l_sup_post_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // userImage is the user picture of the post being edited, the
                            // target of code 4.
                            click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true);
                            if (click) {
                                //cambia nome e foto utente
                                userImage = child.findViewById(R.id.i_user_image);

                                // This dialog edits only the user name. Ok copies it back, Cancel
                                // leaves it, and picture or rotation changes stay either way.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Home.this.context);
                                final View child3 = Central.getLayoutInflater().inflate(R.layout.dialog_sup_post, null);
                                ((EditText) child3.findViewById(R.id.e_name_edit)).setText(((TextView) child.findViewById(R.id.t_name_text)).getText());

                                child3.findViewById(R.id.b_userphoto_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Central.setImageRequest(4, null);
                                    }
                                });

                                child3.findViewById(R.id.b_rotate_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        userImage.setRotation(userImage.getRotation() + 90);
                                    }
                                });

                                builder.setView(child3);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((TextView) child.findViewById(R.id.t_name_text)).setText(((EditText) child3.findViewById(R.id.e_name_edit)).getText());
                                    }});

                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }});

                                builder.show();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Collapses the add-post button to zero height when off, or restores wrap-content height and
     * visibility when on. The add-story slot is not touched here.
     */
    public void onRewind(boolean click) {
        this.click = click;

        if (!this.click) {
            (l_content_layout.findViewById(R.id.i_add_image)).getLayoutParams().height = 0;
        } else {
            (l_content_layout.findViewById(R.id.i_add_image)).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The constructor hides the button when "Visual" is off, so it is shown again here.
            l_content_layout.findViewById(R.id.i_add_image).setVisibility(View.VISIBLE);
        }
        // Needed because changing getLayoutParams().height in place does not trigger a new layout
        // by itself.
        l_content_layout.findViewById(R.id.i_add_image).requestLayout();
    }

    /**
     * Code 4 goes to userImage and any other code to storyImage. Each is null until its dialog has
     * been opened once. decodeFile returns null for an unreadable file, which clears the image.
     */
    public void getImage(String s, int code) {
        if (code == 4) {
            //do the bitmap
            bitmap = BitmapFactory.decodeFile(s);
            userImage.setImageBitmap(bitmap);
        } else {
            bitmap = BitmapFactory.decodeFile(s);
            storyImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the same routing as the path overload, but with a bitmap that is already decoded.
     * Afterwards it asks the runtime for a garbage collection, which is only a hint to the VM.
     */
    public void getImage(Bitmap bm, int code) {
        if (code == 4) {
            //do the bitmap
            bitmap = bm;
            userImage.setImageBitmap(bitmap);
        } else {
            bitmap = bm;
            storyImage.setImageBitmap(bitmap);
        }
        Runtime.getRuntime().gc();
    }
}
