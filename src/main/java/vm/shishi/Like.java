/*
 * Manages a list of like notifications. The add button inserts an empty entry at the top, and
 * tapping an entry opens a dialog to edit its name, message and date, set or rotate its two
 * pictures, or delete it. The tapped entry is remembered in child, so pictures returned through
 * getImage with code 5 or 6 land on it. Ok stores the three plain fields and builds one formatted
 * line from them. The "Visual" preference gates adding and editing, and onRewind switches it.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Like {

    private Context context;
    private View l_content_layout;

    /**
     * The entry last opened for editing. getImage writes into it, so it must be set before an
     * image request returns.
     */
    private View child;

    private boolean click = true;

    /**
     * The latest bitmaps for the entry's user picture and main picture. Both are reset to null
     * each time a dialog opens.
     */
    private Bitmap liker, photo;

    public Like(final Context context, final View l_content_layout, final central Central) {
        this.context = context;
        this.l_content_layout = l_content_layout;

        // Read once here. Invisible keeps the button's space, while onRewind collapses it.
        click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true);

        if (!click) {
            l_content_layout.findViewById(R.id.i_add_image).setVisibility(View.INVISIBLE);
        } else {
            l_content_layout.findViewById(R.id.i_add_image).setVisibility(View.VISIBLE);
        }

        l_content_layout.findViewById(R.id.i_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the field, which an entry tap or onRewind may have changed since
                // construction.
                if (click) {
                    //aggiungi like
                    final View child = Central.getLayoutInflater().inflate(R.layout.layout_like, null);
                    ((LinearLayout)l_content_layout.findViewById(R.id.l_likes_layout)).addView(child, 0);

                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rereads the preference, because the settings toggle does not update
                            // this field directly.
                            click = context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true);

                            if (click) {
                                // Set before any picture request from this dialog, so getImage
                                // targets this entry and not one edited earlier.
                                Like.this.child = child;
                                //cambia like
                                liker = null;
                                photo = null;

                                final Strument strument = new Strument();

                                AlertDialog.Builder builder = new AlertDialog.Builder(Like.this.context);
                                final View child2 = Central.getLayoutInflater().inflate(R.layout.dialog_like, null);
                                ((EditText) child2.findViewById(R.id.e_name_edit)).setText(((TextView) child.findViewById(R.id.t_name)).getText());
                                ((EditText) child2.findViewById(R.id.e_message_edit)).setText(((TextView) child.findViewById(R.id.t_message)).getText());
                                ((EditText) child2.findViewById(R.id.e_date_edit)).setText(((TextView) child.findViewById(R.id.t_date)).getText());

                                // Code 5 routes the picked picture to the liker image, and code 6,
                                // used below, routes it to the main image.
                                child2.findViewById(R.id.b_userphoto_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Central.setImageRequest(5, null);
                                    }
                                });

                                // Both rotate buttons turn the entry's image views directly by 90
                                // degrees, so Cancel does not undo them.
                                child2.findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((ImageView)child.findViewById(R.id.i_image_image)).setRotation(((ImageView)child.findViewById(R.id.i_image_image)).getRotation() + 90);
                                    }
                                });
                                child2.findViewById(R.id.rotateuser).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((ImageView)child.findViewById(R.id.i_liker_image)).setRotation(((ImageView)child.findViewById(R.id.i_liker_image)).getRotation() + 90);
                                    }
                                });

                                child2.findViewById(R.id.b_photo_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Central.setImageRequest(6, null);
                                    }
                                });

                                builder.setView(child2);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Each field passes through strument.HTML and then
                                        // toString. The results are shown as plain text in the
                                        // entry's three separate views.
                                        String name = strument.HTML(((EditText) child2.findViewById(R.id.e_name_edit)).getText().toString()).toString();
                                        String message = strument.HTML(((EditText) child2.findViewById(R.id.e_message_edit)).getText().toString()).toString();
                                        String date = strument.HTML(((EditText) child2.findViewById(R.id.e_date_edit)).getText().toString()).toString();

                                        ((TextView) child.findViewById(R.id.t_name)).setText(name);
                                        ((TextView) child.findViewById(R.id.t_message)).setText(message);
                                        ((TextView) child.findViewById(R.id.t_date)).setText(date);

                                        // For name "Ann", message "$name$ liked your photo" and
                                        // date "2h", the line becomes "<b>Ann</b> liked your photo
                                        // <font color='#cecece'>2h</font>". Html.fromHtml renders
                                        // this with the name in bold and the date in grey. A
                                        // message without "$name$" leaves the name out of the
                                        // line.
                                        name = "<b>" + name + "</b>";
                                        message  = message.replace("$name$", name);
                                        date = "<font color='#cecece'>" + date + "</font>";

                                        message += " " + date;

                                        ((TextView) child.findViewById(R.id.t_like_text)).setText(Html.fromHtml(message));
                                    }});

                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }});

                                // Keeps the dialog that show returns so the delete button can
                                // close it. That is why the delete listener is attached only after
                                // showing.
                                final AlertDialog alertDialog = builder.show();

                                child2.findViewById(R.id.b_deletelike_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((LinearLayout)l_content_layout.findViewById(R.id.l_likes_layout)).removeView(child);
                                        // Cancelling closes the dialog without running Ok, so the
                                        // removed entry is not written to.
                                        alertDialog.cancel();
                                    }
                                });
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Collapses the add button to zero height when off, or restores wrap-content height and
     * visibility when on. requestLayout applies the changed height.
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
        l_content_layout.findViewById(R.id.i_add_image).requestLayout();
    }

    /**
     * Codes other than 5 and 6 change nothing. child must already be set, which means some entry's
     * dialog has been opened.
     */
    public void getImage(String s, int code) {
        if (code == 5) {
            //do the bitmap
            liker = BitmapFactory.decodeFile(s);
            ((ImageView)child.findViewById(R.id.i_liker_image)).setImageBitmap(liker);
        } else if (code == 6) {
            photo = BitmapFactory.decodeFile(s);
            ((ImageView)child.findViewById(R.id.i_image_image)).setImageBitmap(photo);
        }
        Runtime.getRuntime().gc();
    }

    public void getImage(Bitmap bm, int code) {
        if (code == 5) {
            //do the bitmap
            liker = bm;
            ((ImageView)child.findViewById(R.id.i_liker_image)).setImageBitmap(liker);
        } else if (code == 6) {
            photo = bm;
            ((ImageView)child.findViewById(R.id.i_image_image)).setImageBitmap(photo);
        }
        Runtime.getRuntime().gc();
    }
}
