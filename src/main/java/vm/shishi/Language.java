/*
 * Loads seven editable interface strings from the "Strings" preferences and shows one EditText for
 * each. On save, it writes them back under their index keys and into the shared strings array,
 * which other screens read, such as Home taking index 1 as the follow label. The same screen opens
 * the tutorial and flips the "Visual" flag that gates editing elsewhere.
 */
package vm.shishi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class Language {
    private Context context;
    private LinearLayout l_edits_layout;

    /**
     * These are the defaults when nothing is saved. The array index is the preference key, so
     * "follow" is stored under "1".
     */
    String[] strings = new String[]{"edit your profile", "follow", "following", "Explore", "you", "followers", "followed"};
    int[] color = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    public Language(final Context context, final View layout) {
        l_edits_layout = layout.findViewById(R.id.l_edits_layout);
        this.context = context;

        // Must run before the loop below, so the edit fields show saved text instead of the
        // defaults.
        getPrefArray();

        for (int i = 0; i < strings.length; i++) {
            EditText editText = new EditText(context);
            editText.setText(strings[i]);
            // The tag holds the index, which becomes the preference key on save.
            editText.setTag(i);

            l_edits_layout.addView(editText);
        }

        layout.findViewById(R.id.b_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("Strings", Context.MODE_PRIVATE).edit();
                // Child i updates strings[i], so the layout must hold only these EditTexts in
                // their original order. Any other child would fail the cast.
                for (int i = 0; i < l_edits_layout.getChildCount(); i++) {
                    EditText editText = (EditText) l_edits_layout.getChildAt(i);
                    editor.putString(editText.getTag().toString(), editText.getText().toString());

                    strings[i] = editText.getText().toString();
                }
                editor.apply();
            }
        });

        layout.findViewById(R.id.b_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, Tutorial.class));
            }
        });

        ((ToggleButton)layout.findViewById(R.id.b_visual_button)).setChecked(context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true));
        layout.findViewById(R.id.b_visual_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = context.getSharedPreferences("Button", Context.MODE_PRIVATE).edit();
                // Flips the stored value instead of reading the toggle's checked state. commit
                // writes synchronously, so the next read sees the new value.
                editor.putBoolean("Visual", !context.getSharedPreferences("Button", Context.MODE_PRIVATE).getBoolean("Visual", true));
                editor.commit();
            }
        });
    }

    private void getPrefArray() {
        SharedPreferences pref = context.getSharedPreferences("Strings", Context.MODE_PRIVATE);
        for (int i = 0; i < strings.length; i++)
            strings[i] = pref.getString(String.valueOf(i), strings[i]);
    }

    public String[] getArray() {
        return strings;
    }

}
