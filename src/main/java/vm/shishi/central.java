package vm.shishi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Hosts five sections chosen from the status bar. Built views are cached per section index in
 * layouts and actionbar, and the section controllers are recreated on each switch.
 */
public class central extends Activity {
    // Layouts
    View v_actionbar_view, v_fragment_view;
    LinearLayout l_actionbar_layout;
    LinearLayout l_fragment_layout;
    LinearLayout l_statusbar_layout;
    public RelativeLayout storyLayout;

    // Arrays list
    ArrayList<View> layouts;
    ArrayList<View> actionbar;

    // Class instances
    Strument s_strument;
    Language language;
    State state;

    Profile profile;
    Post post;
    Home home;
    Like like;

    boolean click = true;

    // The screenshot watch, released at destroy
    HandlerThread observerThread;
    ContentObserver screenObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central);

        // Get preferences
        final SharedPreferences preferences = getSharedPreferences("Button", MODE_PRIVATE);

        // Defaults to true, so the confirmation dialog shows until "Visual" in the "Button"
        // preferences is set false.
        click = preferences.getBoolean("Visual", true);

        // Check permitions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 0);
            }
        }

        // Check permitions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE)) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 0);
            }
        }

        // Initialize arrays
        actionbar = new ArrayList<View>()	;
        // Five null slots, one per section, so set and get by index stay in range. Null means the
        // section was never built.
        actionbar.add(null);
        actionbar.add(null);
        actionbar.add(null);
        actionbar.add(null);
        actionbar.add(null);

        layouts = new ArrayList<View>();
        layouts.add(null);
        layouts.add(null);
        layouts.add(null);
        layouts.add(null);
        layouts.add(null);

        // Observer callbacks run on this background thread. The thread is started in its
        // initializer because getLooper() returns null for a thread that was never started.
        // onDestroy unregisters the observer and quits the thread.
        final Handler screenChangeHandler = new Handler((observerThread = new HandlerThread("content_observer") {{ start(); }}).getLooper()) {
            @Override
            public void handleMessage(final Message message) {
                super.handleMessage(message);
            }
        };

        getContentResolver().registerContentObserver
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                        screenObserver = new ContentObserver(screenChangeHandler) {
                            @Override
                            public boolean deliverSelfNotifications() {
                                return super.deliverSelfNotifications();
                            }

                            @Override
                            public void onChange(boolean selfChange) {
                                super.onChange(selfChange);
                            }

                            @Override
                            public void onChange(boolean selfChange, Uri uri) {
                                // Only react to single image entries of the external media store
                                if (uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/[0-9]+")) {
                                    Cursor cursor = null;
                                    try {
                                        //Return a valid cursor. query - the view of the data.
                                        cursor = getContentResolver().query(uri,
                                                new String[]{
                                                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                                        MediaStore.Images.ImageColumns.DATA
                                                },
                                                null, null, null);

                                        // Get file
                                        if (cursor != null && cursor.moveToFirst()) {

                                            String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                            String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                                            Log.d("Screen", "screen shot added " + display_name + " " + data);

                                            // Count screenshots
                                            SharedPreferences sharedPreferences = getSharedPreferences("Strings", MODE_PRIVATE);

                                            // Every matching image notification increments N in
                                            // "Strings", whatever the file's name, and then opens
                                            // Link.
                                            sharedPreferences.edit().putInt("N", sharedPreferences.getInt("N", 0) + 1).apply();

                                            // Open Link screen
                                            Intent i = new Intent(central.this, Link.class);

                                            // Move
                                            startActivity(i);
                                        }
                                    } finally {
                                        // Runs even if the query or startActivity throws, so the
                                        // cursor is always released.
                                        if (cursor != null) {
                                            cursor.close();
                                        }
                                    }
                                }
                                super.onChange(selfChange, uri);
                            }
                        }
                );

        // Initialize class instancies
        s_strument = new Strument();

        //Layouts
        v_actionbar_view = getLayoutInflater().inflate(R.layout.actionbar_2, null);
        // The first views belong to section 2, matching the start index in State. Change both
        // together.
        v_fragment_view = getLayoutInflater().inflate(R.layout.fragm_2, null);

        // Set layouts
        l_actionbar_layout = findViewById(R.id.l_actionbar_layout);

        l_statusbar_layout = findViewById(R.id.l_statusbar_layout);

        // Set views
        l_actionbar_layout.addView(v_actionbar_view);
        l_fragment_layout = findViewById(R.id.l_fragment_layout);
        l_fragment_layout.addView(v_fragment_view);

        // State and language instances
        state = new State(this, l_statusbar_layout);
        // Language is bound to the section 2 fragment view. ChangeSection rebuilds it on each
        // return to index 2.
        language = new Language(this, v_fragment_view);

        // Set Status bar
        setStatusBarListeners();

        try{
            MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        catch (Exception e){
            Log.e("Unknown Error", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(screenObserver);
        observerThread.quit();
        super.onDestroy();
    }

    /*
        onActivityResult
        - @int requestCode
        - @int resultCode
        - @Intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Clear
        Runtime.getRuntime().gc();

        // Check if the process have gone well
        if(resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Now we need to set the GUI ImageView data with data read from the picked file.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            try {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                // Create option
                BitmapFactory.Options options = new BitmapFactory.Options();

                // inSampleSize below is the file size in KB divided by 200. A 700 KB file gives 3,
                // which the decoder rounds down to 2, halving each side. Files under 200 KB give 0
                // and decode at full size, as does a picture with no stored file path, which is
                // read through its Uri.
                File file = new File(picturePath == null ? "" : picturePath);

                // Set option
                options.inSampleSize = (int) (file.length() / 1024) / 200;

                options.inScaled = true;

                // Resize
                InputStream stream = picturePath == null ? getContentResolver().openInputStream(selectedImage) : null;
                Bitmap picture = stream == null ? BitmapFactory.decodeFile(picturePath, options) : BitmapFactory.decodeStream(stream, null, options);
                if (stream != null) stream.close();

                // Check if is not null
                if (picture != null) {
                    // Check with requestCode if set to image to profile
                    if (requestCode < 3 && profile != null) {
                        // Codes below 3 go to profile, 3 to post, 4 and 7+ to home, 5 and 6 to
                        // like. The >6 test comes before >4 so that 7+ reach home; if home is null
                        // they fall to like. A code whose target is null is dropped.
                        profile.getImage(picture, requestCode);
                    } else if (requestCode == 3 && post != null) {
                        post.getImage(picture);
                    } else if (requestCode == 4 && home != null) {
                        home.getImage(picture, requestCode);
                    } else if (requestCode > 6 && home != null){
                        home.getImage(picture, requestCode);
                    } else if (requestCode > 4 && like != null) {
                        like.getImage(picture, requestCode);
                    }
                }
            } catch (Exception e){
                Log.e("Error", e.getMessage());
            } finally {
                // The one close of the cursor, also when reading it threw.
                if (cursor != null) cursor.close();
            }}
    }

    /*
        setStatusBarListeners
     */
    private void setStatusBarListeners(){
        // Clear
        Runtime.getRuntime().gc();

        // Set status bar
        for(int i = 0; i < l_statusbar_layout.getChildCount(); i++) {
            // Get child
            final View view = l_statusbar_layout.getChildAt(i);

            // Set NoFocus
            view.setOnClickListener(new View.OnClickListener() {
                // The preference is re-read on every click, so a change takes effect without
                // recreating the activity.
                @Override
                public void onClick(View v) {
                    // Get preferences
                    click = getSharedPreferences("Button", MODE_PRIVATE).getBoolean("Visual", true);

                    // Check string
                    if(click) {
                        // With "Visual" true the switch waits for Ok. Cancel leaves the current
                        // section as it is.
                        AlertDialog.Builder alert = new AlertDialog.Builder(central.this);
                        alert.setTitle("Beta version");
                        alert.setMessage("You are changing section. This section is already saved on temporary memory. " +
                                "This is a beta version and it could create a bug. " +
                                "Sorry.");
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Change section
                                ChangeSection(view);
                            }
                        });

                        alert.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                        alert.show();
                    } else {
                        // Change section
                        ChangeSection(view);
                    }
                }
            });
        }
    }

    /*
        ChangeSection
        - @View view
     */
    public void ChangeSection(View view){

        // Set the current state with the new view
        int index = l_statusbar_layout.getChildCount();
        // Finds the clicked child's position; setting i past the count ends the loop. A view that
        // is not a child leaves index at the count, which is out of range for State.
        for(int i = 0; i < l_statusbar_layout.getChildCount(); i++){
            if(l_statusbar_layout.getChildAt(i) == view){
                index = i;
                i = l_statusbar_layout.getChildCount() + 1;
            }
        }

        // Set views
        layouts.set(state.i, v_fragment_view);
        // Saves the outgoing views under the old index. This must happen before setCurrentState,
        // which overwrites state.i.
        actionbar.set(state.i, v_actionbar_view);

        // Get new layouts
        ArrayList<Integer> ids = state.setCurrentState(index);

        // Add or remove view
        if(layouts.get(index) == null || index == 2) {
            // Not saved
            //Up and set view
            v_fragment_view = getLayoutInflater().inflate(ids.get(1), null);
            // Reached when the section was never built, or when it is section 2, which is always
            // inflated fresh.
            v_actionbar_view = getLayoutInflater().inflate(ids.get(0), null);
        } else {
            // Saved fragment
            //Up and set view
            v_fragment_view = layouts.get(index);

            // Saved actionbar
            v_actionbar_view = actionbar.get(index);
        }

        // Remove all
        l_actionbar_layout.removeAllViews();
        // Clearing before adding detaches the previous views, since a cached view can only be
        // added while it has no parent.
        l_actionbar_layout.addView(v_actionbar_view);
        l_fragment_layout.removeAllViews();
        l_fragment_layout.addView(v_fragment_view);

        // Check for particular class
        if(index == 4) {
            // Controllers are rebuilt even for cached views, and onActivityResult delivers images
            // to the latest instance.
            profile = new Profile(this, v_fragment_view, v_actionbar_view, v_fragment_view.findViewById(R.id.l_types_layout), this, language);
        } else if(index == 1){
            post = new Post(this, v_fragment_view, this, v_actionbar_view, language);
        } else if(index == 2){
            language = new Language(this, v_fragment_view);
            try {
                // Get
                MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
                AdView mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
            catch (Exception e){
                Log.e("Unknown Error", e.getMessage());
            }
        } else if(index == 0){
            
            if(home != null) {
                // Carries tvs from the previous Home into the new one.
                home = new Home(this, v_fragment_view, this, home.tvs);
            } else {
                home = new Home(this, v_fragment_view, this, null);
            }
        } else if(index == 3){
            ((TextView) v_actionbar_view.findViewById(R.id.t_follow_text)).setText(language.strings[2]);
            ((TextView) v_actionbar_view.findViewById(R.id.t_yours_text)).setText(language.strings[4]);
            
            like = new Like(this, v_fragment_view, this);
        }
    }

    /*
        setImageRequest
        - Opens the gallery picker; the picked image is delivered to onActivityResult
     */
    public void setImageRequest(int rCode, Post m_post){
        // The post that asks becomes the target of code 3; callers without a post keep the current one.
        if(m_post != null){
            post = m_post;
        }

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // rCode comes back as requestCode in onActivityResult and selects the receiving section.
        startActivityForResult(i, rCode);
    }
}
