/*
 * Shows a screenshot counter and up to two link rows, each removed once its preference flag has
 * been cleared. Tapping a row clears its flag, allows Back, and opens its link in another app.
 * When the "Fb", "Rate" and "PopIt" flags are all false, the activity finishes at once.
 */
package vm.shishi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lists link rows. Back is ignored until one of them has been tapped in this instance, or while
 * none is left to tap.
 */
public class Link extends AppCompatActivity {

    /**
     * Starts false. It becomes true when a row is tapped, or at creation when both rows have
     * already been removed.
     */
    boolean click = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        // "N" falls back to 1 when no count has been stored.
        final SharedPreferences pref = getSharedPreferences("Strings", MODE_PRIVATE);
        ((TextView)findViewById(R.id.t_screenshot_text)).setText("This is screenshot " + pref.getInt("N", 1));
        if (!pref.getBoolean("Fb", true)) {
            ((LinearLayout)findViewById(R.id.l_links_layout)).removeView(findViewById(R.id.l_fb_layout));
        }
        if (!pref.getBoolean("PopIt", true)) {
            ((LinearLayout)findViewById(R.id.l_links_layout)).removeView(findViewById(R.id.l_popit_layout));
        }

        // Rate matters only here. While it is still true, the screen stays open even with both
        // rows gone, and click is then true, so Back works.
        if (!pref.getBoolean("Fb", true) && !pref.getBoolean("Rate", true) && !pref.getBoolean("PopIt", true))
            finish();
        click = !pref.getBoolean("Fb", true) && !pref.getBoolean("PopIt", true);

        // A row removed above is no longer found, so no listener is attached to it.
        if (findViewById(R.id.l_fb_layout) != null)
            findViewById(R.id.l_fb_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the link opens, so this row is gone the next time the
                // screen is created.
                pref.edit().putBoolean("Fb", false).apply();
                Link.this.click = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/example-developer/"));
                startActivity(intent);
            }
        });

        if (findViewById(R.id.l_popit_layout) != null)
            findViewById(R.id.l_popit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().putBoolean("PopIt", false).apply();
                Link.this.click = true;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=vm.popit"));
                // A phone without an app store has nothing to open the link with.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("Link", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(click)
            super.onBackPressed();
    }
}
