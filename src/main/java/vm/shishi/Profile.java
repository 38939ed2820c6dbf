/*
 * Drives a profile screen: it fills labels from a localized string array, loads the stored profile
 * id and server address from shared preferences, and starts a ProfileTask with type code 2 or 1,
 * and atTheEnd handles a reply string under the same codes 0, 1 and 2. editProfile opens a dialog
 * prefilled from the on-screen text views, writes edits back to those views and sends them as a
 * nine-field array in the same order that atTheEnd reads from a "~~"-separated reply. getImage
 * puts a picture either into the profile image or into a new grid tile, and each tile has its own
 * edit dialog. The three layout-type icons share one dim-then-highlight scheme through setAlpha.
 * The click flag, read from the "Visual" preference, decides whether the profile, notification and
 * photo dialogs open.
 */
package vm.shishi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Its methods change views that belong to the caller's layouts, and Android allows that only on
 * the thread that created those views.
 */
public class Profile
{
    /**
     * Alpha given to the layout-type icons that are not selected; the selected one is set back to
     * 1.
     */
    private float ALPHA = .5f;
    /**
     * Icons for the grid, list and map layouts, in that order; setCurrentProfileView indexes into
     * it, so the valid indexes are 0 to 2.
     */
    private ArrayList<ImageView> profile_view_image ;
    /**
     * Tappable frames for the same three layouts in the same order; setListener treats each
     * frame's first child as the icon to highlight.
     */
    private ArrayList<View> profile_view ;
    private int BLUE , view_i , exview_i = 0;
    /**
     * Mirrors the verified check box of the edit dialog. It starts true, so the box is ticked the
     * first time the dialog opens, and a server reply in atTheEnd changes the badge but not this
     * field.
     */
    private boolean verified  = true;
    /**
     * Localized labels; indexes 0, 2, 5 and 6 are read here, so the array needs at least seven
     * entries.
     */
    private String[] strings ;
    /**
     * Current profile picture; it starts as the anonymous-user drawable and is replaced by
     * getImage with type 1.
     */
    private Bitmap bitmap;
    /**
     * The relationship button in the content layout; it is reassigned whenever the edit dialog's
     * radio group rebuilds the button row.
     */
    private View b_profile_button ;
    /**
     * Both getImage overloads set this view for type 1, and the rotate button in the edit dialog
     * turns it.
     */
    private ImageView i_profile_image ;
    /**
     * i is the last index passed to setCurrentProfileView. id is the profile's id on the server,
     * kept under preference key "I".
     */
    public int i , id ;
    /**
     * Used for its HTML conversion of the bio, both when the dialog's Ok is pressed and when a
     * reply fills the screen.
     */
    private Strument s_strument ;
    private LinearLayout l_types_layout ;
    private View l_content_layout , l_actionbar_layout ;
    private Context context ;
    public String  URL = "http://profile.example/~demo/Prova/test.php";
    /**
     * Supplies the inflater, the window, image requests and the notification views that lie
     * outside this class's layouts.
     */
    private central central;
    /**
     * When false, the profile button, the notification button and photo taps open no dialog. It is
     * read here and re-read on each photo tap, so a changed setting reaches the profile button
     * only after a photo is tapped or a new Profile is made.
     */
    boolean click = true ;

    /**
     * Order matters: the view lists must exist before setListener attaches handlers, the profile
     * button must be found before its listener is set, and id must be loaded before it chooses the
     * task's type code.
     */
    public Profile( Context context , View l_content_layout , View l_actionbar_layout , LinearLayout l_types_layout , central central , Language language  )
    {
        this .context = context ;
        this .l_content_layout = l_content_layout ;
        this .l_types_layout = l_types_layout ;
        this .central  = central ;
        this .l_actionbar_layout = l_actionbar_layout ;

        // The default of true lets dialogs open when the setting has never been saved.
        this .click = ( context.getSharedPreferences( "Button" , Context.MODE_PRIVATE )).getBoolean( "Visual" , true ) ;

        strings  = language.getArray();

        (( TextView ) l_content_layout.findViewById( R.id.t_followersname_text ) ).setText( strings[5] );
        (( TextView ) l_content_layout.findViewById( R.id.t_followedname_text ) ).setText( strings[2] );

        s_strument = new Strument();

        // Both lists must be filled before setListener runs at the end of this constructor, since
        // it loops over profile_view.
        profile_view_image = setUpViewsImage();
        profile_view = setUpViews();

        this .BLUE = this .context.getResources().getColor(R.color.blue_5_whiteout);
        // If the drawable is not a BitmapDrawable the cast throws; the error is logged and bitmap
        // stays null until getImage sets it.
        try
        {
            bitmap = (( BitmapDrawable ) this .context.getResources().getDrawable(R.drawable.profile_anonymous_user)).getBitmap();
        } catch ( Exception e )
        {
            Log.e("Profile", e.getMessage());
        }

        i_profile_image = l_content_layout.findViewById(R.id.i_profile_image );
        b_profile_button = this . l_content_layout  .findViewById( R.id.b_profile_button );
        (( Button ) b_profile_button).setText( strings[ 0 ] );

        // The flag is checked at tap time, so the field's value then, not now, decides.
        b_profile_button.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                    if ( click )editProfile();
            }
        });

        setListener();

        // 333333 marks an id that has not been assigned yet
        id = context.getSharedPreferences( "I" , Context.MODE_PRIVATE ).getInt( "I" , 333333  );

        // The server's address can be set under "URL" in the "Strings" preferences.
        URL = context.getSharedPreferences( "Strings" , Context.MODE_PRIVATE ).getString( "URL" , URL );
        // Type code 2 is used while id is still the 333333 placeholder and 1 once an id is stored;
        // in atTheEnd the type 2 branch stores an id and the type 1 branch fills the screen.
        new ProfileTask( this , id == 333333 ? 2 : 1 ).execute();

    }

    /**
     * Prefills the dialog from the text now on screen rather than from stored data, so whatever
     * atTheEnd or an earlier Ok put there is what the user edits.
     */
    private void editProfile()
    {
            AlertDialog.Builder   builder = new AlertDialog.Builder( context );

            LayoutInflater layoutInflater   = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Inflated with a null parent, so the dialog supplies the layout parameters.
            final View child = layoutInflater.inflate( R .layout .dialog_profile , null );

            (( EditText ) child.findViewById( R.id.e_follower_edit )).setText( ( (  TextView ) l_content_layout.findViewById( R.id.t_followers_text ) ).getText()) ;
            (( EditText ) child.findViewById( R.id.e_followed_edit )).setText( ( (  TextView ) l_content_layout.findViewById( R.id.t_followed_text ) ).getText()) ;
            (( EditText ) child.findViewById( R.id.e_post_edit )).setText( ( (  TextView ) l_content_layout.findViewById( R.id.t_post_text ) ).getText()) ;
            (( EditText ) child.findViewById( R.id.e_longname_edit )).setText( ( (  TextView ) l_content_layout.findViewById( R.id.t_longname_text ) ).getText()) ;
            (( EditText ) child.findViewById( R.id.e_bio_edit )).setText( ( (  TextView ) l_content_layout.findViewById( R.id.t_text_text ) ).getText()) ;
            (( EditText ) child.findViewById( R.id.e_name_edit )).setText( ( (  TextView ) l_actionbar_layout.findViewById( R.id.i_bar_name ) ).getText()) ;

            (( CheckBox ) child.findViewById( R.id.c_verified_check )).setChecked( verified ) ;

            // This is the button inside the dialog, not the b_profile_button field; they share an
            // id but are looked up in different view trees. The request codes 1 here and 2 below
            // are the same numbers getImage uses for the profile picture and for a grid photo.
            child.findViewById( R.id.b_profile_button ).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    central.setImageRequest( 1 , null );
                }
            });

            child.findViewById( R.id.b_photo_button).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    central.setImageRequest( 2 , null);
                }
            });

            // Each tap adds 90 degrees to the on-screen profile image at once, even if the dialog
            // is later cancelled; the rotation is not among the values sent on Ok.
            child.findViewById(R.id.b_rotate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    i_profile_image.setRotation( i_profile_image.getRotation() + 90 );
                }
            });

            // The checked radio is taken from the live button's text: strings[0] means yours,
            // strings[6] followed, anything else unknown. It is set before the group's listener is
            // attached, so this first selection does not rebuild the button row.
            if ((( Button ) b_profile_button).getText().toString().equals( strings[ 0 ]) )((  RadioButton ) child.findViewById( R.id.r_yours_radio ) ).setChecked( true );
            else if ((( Button ) b_profile_button).getText().toString().equals( strings[ 6 ]) )((  RadioButton ) child.findViewById( R.id.r_followed_radio ) ).setChecked( true );
            else (( RadioButton ) child.findViewById( R.id.r_unknown_radio ) ).setChecked( true );

            (( RadioGroup ) child.findViewById( R.id.r_group_radio ) ).setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i)
                {
                    // Runs as soon as another radio is picked, not on Ok, so the row is replaced
                    // even if the dialog is then cancelled. Here i is the checked radio's view id,
                    // not an index.
                    View v ;
                    (( LinearLayout ) l_content_layout.findViewById( R.id.l_button_layout )).removeAllViews();

                    switch( i )
                    {
                        case R.id.r_yours_radio:

                            v = central.getLayoutInflater().inflate( R.layout.layout_mybutton , null  );
                            (( Button ) v.findViewById( R.id.b_profile_button )).setText( strings[ 0 ] );

                            break;

                        case  R.id.r_followed_radio:

                            v = central.getLayoutInflater().inflate( R.layout.layout_followed , null  );
                            (( Button ) v.findViewById( R.id.b_profile_button )).setText( strings[ 6 ] );

                            break;
                        default :

                            v = central.getLayoutInflater().inflate( R.layout.layout_unknown , null  );

                            // Example: if strings[1] is "FOLLOW", s becomes "follow", then
                            // "Follow", and the button reads "+ Follow". The label must not be
                            // empty for substring(0, 1). Because of the "+ " prefix, the next
                            // editProfile checks the unknown radio unless strings[0] or strings[6]
                            // has that same text.
                            String s = central.language.strings[ 1 ].toLowerCase();
                            s = s.substring( 0 , 1 ).toUpperCase() + s.substring( 1 );

                            (( Button ) v.findViewById( R.id.b_profile_button )).setText( "+ " + s );

                            break;
                    }
                    (( LinearLayout ) l_content_layout.findViewById( R.id.l_button_layout )).addView( v  );
                    // The old button was just removed with the row, so the field must point at the
                    // new one. editProfile() reads its text next time to pick the checked radio
                    // button.
                    b_profile_button = v.findViewById( R.id.b_profile_button );

                    // The new button gets the same click-gated handler, so editProfile can open
                    // again from it.
                    b_profile_button.setOnClickListener( new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                                if ( click ) editProfile();
                        }
                    });

                }
            });

            builder.setView( child ) ;

            // Copies every field back to the screen first and then sends the same values; the bio
            // is shown through Strument.HTML but sent as typed.
            builder.setPositiveButton( "Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface , int i )
                {
                    (( TextView ) l_content_layout .findViewById( R.id.t_text_text ) ).setText( s_strument.HTML( (( EditText ) child.findViewById( R.id.e_bio_edit )).getText().toString()) ) ;
                    (( TextView ) l_content_layout .findViewById( R.id.t_followers_text ) ).setText( (( EditText ) child.findViewById( R.id.e_follower_edit )).getText()) ;
                    (( TextView ) l_content_layout .findViewById( R.id.t_followed_text ) ).setText( (( EditText ) child.findViewById( R.id.e_followed_edit )).getText()) ;
                    (( TextView ) l_content_layout .findViewById( R.id.t_post_text ) ).setText( (( EditText ) child.findViewById( R.id.e_post_edit )).getText()) ;
                    (( TextView ) l_content_layout .findViewById( R.id.t_longname_text ) ).setText( (( EditText ) child.findViewById( R.id.e_longname_edit )).getText()) ;
                    (( TextView ) l_actionbar_layout .findViewById( R.id.i_bar_name ) ).setText( (( EditText ) child.findViewById( R.id.e_name_edit )).getText());

                    // The badge is hidden by giving it zero width; WRAP_CONTENT brings back its
                    // natural width.
                    verified = (( CheckBox ) child.findViewById( R.id.c_verified_check )).isChecked() ;

                    if ( verified ) l_content_layout.findViewById( R.id.i_certified_image ).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    else l_content_layout.findViewById( R.id.i_certified_image ).getLayoutParams().width = 0;

                    // The field order must match what atTheEnd reads from a reply split on "~~": 0
                    // bar name, 1 long name, 2 bio, 3 post, 4 followers, 5 followed, 8 verified.
                    // Slots 6 and 7 are sent empty, and verified goes as "true" or "false".
                    String[] s =
                    {
                        (( EditText ) child.findViewById( R.id.e_name_edit )).getText().toString() ,
                        (( EditText ) child.findViewById( R.id.e_longname_edit )).getText().toString() ,
                        (( EditText ) child.findViewById( R.id.e_bio_edit )).getText().toString() ,
                        (( EditText ) child.findViewById( R.id.e_post_edit )).getText().toString() ,
                        (( EditText ) child.findViewById( R.id.e_follower_edit )).getText().toString() ,
                        (( EditText ) child.findViewById( R.id.e_followed_edit )).getText().toString() ,
                        "" , "" , String.valueOf( verified )
                    };
                    // In atTheEnd, the type 0 branch only shows the reply in a Snackbar.
                    new ProfileTask( Profile.this , 0 ).execute( s );
                }
            });

            builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.cancel();
                }
            });

            // show() returns the dialog, and the notification button below needs that reference to
            // dismiss it, so its listener is attached only after showing.
            final AlertDialog  alertDialog =  builder.show();

        child.findViewById( R.id.b_notification_button).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if ( click )
                {
                    // The edit dialog closes without its Ok handler running, so any edits made in
                    // it are dropped.
                    alertDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // This child shadows the outer one, so the check boxes below are read from the
                    // notification dialog. They start from the layout's defaults each time, not
                    // from the current tint or views.
                    final View child = central.getLayoutInflater().inflate( R.layout.dialog_notification , null );

                    builder.setView( child ) ;

                    builder.setPositiveButton( "Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Clearing the container before adding keeps at most one notification
                            // view in it, however many times Ok is pressed.
                            if ((( CheckBox ) child.findViewById( R.id.c_popuplike_check) ).isChecked())
                            {
                                View v = central.getLayoutInflater().inflate( R.layout.notification, null );

                                (( LinearLayout ) central.findViewById( R.id.l_likenotification_layout) ).removeAllViews();
                               (( LinearLayout ) central.findViewById( R.id.l_likenotification_layout) ).addView( v );
                            }
                            else (( LinearLayout ) central.findViewById( R.id.l_likenotification_layout) ).removeAllViews();

                            if ((( CheckBox ) child.findViewById( R.id.c_popupuser_check) ).isChecked())
                            {
                                // The user notification swaps in the people icon; the like
                                // notification keeps the layout's own icon.
                                View v = central.getLayoutInflater().inflate( R.layout.notification, null );

                                (( ImageView ) v.findViewById( R.id.i_type_image ) ).setImageDrawable( context.getResources().getDrawable( R.drawable.notification_people_icon ) );

                                (( LinearLayout ) central.findViewById( R.id.l_usernotification_layout) ).removeAllViews();
                                (( LinearLayout ) central.findViewById( R.id.l_usernotification_layout) ).addView( v );
                            }
                            else (( LinearLayout ) central.findViewById( R.id.l_usernotification_layout) ).removeAllViews();

                            // A ticked box tints the bar icon red; a null filter brings back its
                            // original colours.
                            if ((( CheckBox ) child.findViewById( R.id.c_barlike_check) ).isChecked() ) (( ImageView ) central.findViewById( R.id.i_likebar_image) ).setColorFilter( context.getResources().getColor( R.color.red_5_whiteout ) );
                            else  (( ImageView ) central.findViewById( R.id.i_likebar_image) ).setColorFilter( null ) ;

                            if ((( CheckBox ) child.findViewById( R.id.c_baruser_check) ).isChecked() ) (( ImageView ) central.findViewById( R.id.i_userbar_image) ).setColorFilter( context.getResources().getColor( R.color.red_5_whiteout ) );
                            else  (( ImageView ) central.findViewById( R.id.i_userbar_image) ).setColorFilter( null ) ;
                        }
                    });

                    builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    });

                    builder.show();
                }
            }
        });

    }

    /**
     * Index 1, the list layout, is refused with a dialog and changes nothing. Other indexes dim
     * all icons and then highlight the tapped frame's first child, which must be an ImageView. The
     * field i is not updated here; only setCurrentProfileView sets it.
     */
    private void setListener()
    {
        for ( int i = 0 ; i < profile_view.size() ; i++ )
        {
            // A fixed copy of the loop index for the listener, since i keeps changing after the
            // listener is created.
            final int m_i = i;
            profile_view.get( i).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if ( m_i != 1 )
                    {
                        setAlpha( ALPHA );
                        ((FrameLayout) (profile_view.get( m_i ))).getChildAt( 0 ).setAlpha( 1.f );
                        (( ImageView ) ( (FrameLayout) (profile_view.get( m_i ))).getChildAt( 0 ) ).setColorFilter( BLUE );
                    }
                    else
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder( context );
                        builder.setTitle( "Action refused" );
                        builder.setMessage( "This action cannot be handled." );
                        builder.setCancelable( true );
                        builder.show();

                        Log.i( "Layout type" , "Action refused");
                    }
                }
            });
        }
    }

    /**
     * Each tile is a square one third of the display width on each side; on a 1080-pixel-wide
     * display that is 360 by 360. The view is appended at the end of the grid.
     */
    private void setIntoLayout ( View v )
    {
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
        layoutParams.width = central.getWindow().getWindowManager().getDefaultDisplay().getWidth() / 3;
        layoutParams.height = central.getWindow().getWindowManager().getDefaultDisplay().getWidth() / 3;
        v.setLayoutParams(layoutParams);
        (( GridLayout ) l_content_layout.findViewById( R.id.g_grid_layout )).addView( v);
    }

    /**
     * result is a file path. Type 1 replaces the profile picture, type 2 appends a photo tile to
     * the grid, and any other type only reaches the final gc request. If decodeFile returns null,
     * type 1 clears the profile image, while type 2 adds no tile.
     */
    public void getImage( String result , int type)
    {
        if ( type == 1 )
        {
            bitmap = BitmapFactory.decodeFile( result );
            i_profile_image.setImageBitmap( bitmap );
        }
        else if ( type == 2)
        {
            // Children are added from bottom to top: the 36 by 36 pixel error icon sits centred
            // underneath, the photo covers it, and the 50 by 50 pixel camera badge lies on top in
            // the top-right corner.
            final FrameLayout frameLayout = new FrameLayout( context );
            final ImageView errorImage = new ImageView( context ) , photoImage = new ImageView( context ) ;
            final ImageView cameraImage = new ImageView( context );

            Bitmap bitmap = BitmapFactory.decodeFile( result );

            errorImage.setImageDrawable( context.getResources().getDrawable( R.drawable.tray_error) );
            errorImage.setLayoutParams( new FrameLayout.LayoutParams( 36 , 36 , Gravity.CENTER ) );

            cameraImage.setLayoutParams( new FrameLayout.LayoutParams( 50 , 50 , Gravity.TOP | Gravity.RIGHT ) );
            cameraImage.setImageDrawable( context.getResources().getDrawable(R.drawable.feed_camera));

            frameLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT  ) );
            frameLayout.addView( errorImage);
            frameLayout.addView( photoImage);
            frameLayout.addView(cameraImage);

            // A tile is added only for a decoded bitmap with non-zero size; otherwise the frame
            // built above is dropped.
            if ( bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0 )
            {
                photoImage.setImageBitmap(bitmap);

                photoImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Re-reads the setting on every tap and stores it in the shared field,
                        // which the profile and notification buttons also check.
                        click = ( context.getSharedPreferences( "Button" , Context.MODE_PRIVATE )).getBoolean( "Visual" , true ) ;

                        if ( click )
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            final View child = central.getLayoutInflater().inflate(R.layout.dialog_image, null);
                            (( CheckBox ) child.findViewById( R.id.c_video_check ) ).setChecked( cameraImage.getVisibility()  == View.VISIBLE );

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.cancel();
                                }
                            });

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    // The check box switches the camera badge between VISIBLE and
                                    // INVISIBLE; INVISIBLE still keeps its space in the frame.
                                    if (((CheckBox) child.findViewById(R.id.c_video_check)).isChecked())
                                        cameraImage.setVisibility(View.VISIBLE);
                                    else cameraImage.setVisibility(View.INVISIBLE);
                                }
                            });

                            builder.setView(child);

                            final AlertDialog alertDialog = builder.show();

                            // Removing the frame takes the error icon, photo and badge out of the
                            // grid together.
                            child.findViewById(R.id.b_delete_button).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    (( GridLayout ) l_content_layout.findViewById( R.id.g_grid_layout)).removeView(frameLayout);
                                    alertDialog.dismiss();
                                }
                            });

                            child.findViewById( R.id.rotate).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Rotation adds up, 90 degrees per tap, and turns only the
                                    // photo, not the badge.
                                    photoImage.setRotation( photoImage.getRotation() + 90 );
                                }
                            });
                        }
                    }
                });
                setIntoLayout(frameLayout );
            }
        }
        // Only asks the runtime to collect garbage after decoding; the VM may ignore the request.
        Runtime.getRuntime().gc();
    }

    /**
     * Works like the path overload but takes a decoded bitmap, so the null and size checks apply
     * to result itself. For type 1, result is stored and shown even when it is null.
     */
    public void getImage( Bitmap result , int type)
    {
        if ( type == 1 )
        {
            bitmap = result ;
            i_profile_image.setImageBitmap( bitmap );
        }
        else if ( type == 2)
        {
            final FrameLayout frameLayout = new FrameLayout( context );
            final ImageView errorImage = new ImageView( context );
            final ImageView photoImage = new ImageView( context ) ;
            final ImageView cameraImage = new ImageView( context );

            errorImage.setImageDrawable( context.getResources().getDrawable( R.drawable.tray_error) );
            errorImage.setLayoutParams( new FrameLayout.LayoutParams( 36 , 36 , Gravity.CENTER ) );

            cameraImage.setLayoutParams( new FrameLayout.LayoutParams( 50 , 50 , Gravity.TOP | Gravity.RIGHT ) );
            cameraImage.setImageDrawable( context.getResources().getDrawable(R.drawable.feed_camera));

            frameLayout.setLayoutParams( new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT , FrameLayout.LayoutParams.WRAP_CONTENT  ) );
            frameLayout.addView( errorImage);
            frameLayout.addView( photoImage);
            frameLayout.addView(cameraImage);

            if ( result != null && result.getHeight() != 0 && result.getWidth() != 0 )
            {
                photoImage.setImageBitmap(result);

                photoImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        click = ( context.getSharedPreferences( "Button" , Context.MODE_PRIVATE )).getBoolean( "Visual" , true ) ;

                        if ( click )
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            final View child = central.getLayoutInflater().inflate(R.layout.dialog_image, null);
                            (( CheckBox ) child.findViewById( R.id.c_video_check ) ).setChecked( cameraImage.getVisibility()  == View.VISIBLE );

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.cancel();
                                }
                            });

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    if (((CheckBox) child.findViewById(R.id.c_video_check)).isChecked())
                                        cameraImage.setVisibility(View.VISIBLE);
                                    else cameraImage.setVisibility(View.INVISIBLE);
                                }
                            });

                            builder.setView(child);

                            final AlertDialog alertDialog = builder.show();

                            child.findViewById(R.id.b_delete_button).setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    (( GridLayout ) l_content_layout.findViewById( R.id.g_grid_layout)).removeView(frameLayout);
                                    alertDialog.dismiss();
                                }
                            });

                            child.findViewById( R.id.rotate).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    photoImage.setRotation( photoImage.getRotation() + 90 );
                                }
                            });
                        }
                    }
                });
                setIntoLayout(frameLayout );
            }
        }
        Runtime.getRuntime().gc();

    }

    /**
     * The order must match setUpViews, 0 grid, 1 list, 2 map, because both lists are read with the
     * same indexes.
     */
    private ArrayList<ImageView> setUpViewsImage ()
    {
        ArrayList< ImageView > arrayList = new ArrayList<ImageView>();
        arrayList.add(l_types_layout.findViewById( R.id.i_grid_image));
        arrayList.add(l_types_layout.findViewById( R.id.i_list_image));
        arrayList.add(l_types_layout.findViewById( R.id.i_map_image));
        return arrayList;
    };

    /**
     * setListener takes the first child of each of these frames as the matching icon.
     */
    private ArrayList<View> setUpViews ()
    {
        ArrayList< View > arrayList = new ArrayList<View>();
        arrayList.add(l_types_layout.findViewById( R.id.f_grid_layout));
        arrayList.add(l_types_layout.findViewById( R.id.f_list_layout));
        arrayList.add(l_types_layout.findViewById( R.id.f_map_layout));
        return arrayList;
    };

    /**
     * Dims every icon with a black tint and the given alpha; callers then bring one icon back to
     * full alpha and blue.
     */
    private void setAlpha( float alpha )
    {
        for (ImageView v:profile_view_image )
        {
            v.setColorFilter(Color.BLACK);
            v.setAlpha(alpha);
        }
    }

    /**
     * i must be 0, 1 or 2; any other value throws IndexOutOfBoundsException after the field is
     * already set and all icons are dimmed. Unlike a tap, index 1 is accepted here.
     */
    public void setCurrentProfileView( int i )
    {
        this .i = i ;

        setAlpha( ALPHA );
        profile_view_image.get( this.i ).setAlpha(1.f);
        profile_view_image.get( this.i ).setColorFilter( BLUE );
    }

    /**
     * The type 0 check is a separate if, so type 0 then falls through the following if/else with
     * no effect; a type other than 0, 1 or 2 does nothing.
     */
    public void atTheEnd(String Result , int type )
    {
        String[] split;

        if( type == 0 ) Snackbar.make(l_content_layout, Result, Snackbar.LENGTH_LONG).show();
        if ( type == 2 )
        {
            SharedPreferences pref = context.getSharedPreferences("I", Context.MODE_PRIVATE);
            // An empty result counts as "1", so the stored id becomes 2. A non-numeric result,
            // such as an error page, is shown as type 0 shows it and stores nothing. For example,
            // "41" stores 42.
            if( Result.equals("")) Result = "1";
            // Only the first numeric reply while the placeholder is in place stores an id; later
            // type 2 replies change nothing.
            if (id == 333333)
            {
                try
                {
                    id = Integer.valueOf( Result ) + 1;
                    pref.edit().putInt("I", id).apply();
                } catch ( NumberFormatException e )
                {
                    Snackbar.make(l_content_layout, Result, Snackbar.LENGTH_LONG).show();
                }
            }
        }
        else if ( type == 1 )
        {
            // Java's split drops trailing empty strings, so a reply whose last fields are empty
            // yields fewer than nine parts and is ignored. Example: "n~~l~~b~~3~~10~~20~~~~~~true"
            // gives nine parts, with parts 6 and 7 empty.
            split = Result.split("~~");

            if ( split.length > 8 )
            {
                if (Result.isEmpty()) return;

                (( TextView ) l_content_layout .findViewById( R.id.t_text_text ) ).setText( s_strument.HTML( split[ 2 ] )) ;
                (( TextView ) l_content_layout .findViewById( R.id.t_followers_text ) ).setText( split[ 4 ] ) ;
                (( TextView ) l_content_layout .findViewById( R.id.t_followed_text ) ).setText( split[ 5 ]) ;
                (( TextView ) l_content_layout .findViewById( R.id.t_post_text ) ).setText( split[ 3 ]) ;
                (( TextView ) l_content_layout .findViewById( R.id.t_longname_text ) ).setText( split[ 1 ]) ;
                (( TextView ) l_actionbar_layout.findViewById( R.id.i_bar_name ) ).setText(split[ 0 ]);

                // Boolean.valueOf is true only for "true" in any letter case; any other text hides
                // the badge.
                if ( Boolean.valueOf(split[ 8 ]) ) l_content_layout.findViewById( R.id.i_certified_image ).getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                else l_content_layout.findViewById( R.id.i_certified_image ).getLayoutParams().width = 0;


            }
        }

    }

}
