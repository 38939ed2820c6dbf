/*
 * Starts central from its launcher through Taps and checks the first screen. It expects the labels
 * section with seven edit fields, the first holding its default text, a one-child action bar, a
 * five-tab status bar, the ad view and a network-state permission request.
 */
package vm.shishi;

import android.Manifest;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheLabelsSectionWithItsBars() throws Exception {
        central c = Taps.start();

        LinearLayout edits = c.findViewById(R.id.l_edits_layout);
        assertEquals(7, edits.getChildCount());
        assertEquals("edit your profile", ((EditText) edits.getChildAt(0)).getText().toString());
        assertEquals(1, ((LinearLayout) c.findViewById(R.id.l_actionbar_layout)).getChildCount());
        assertEquals(5, ((LinearLayout) c.findViewById(R.id.l_statusbar_layout)).getChildCount());
        assertTrue(c.findViewById(R.id.adView) instanceof AdView);
        // Only the last permission request is checked, and it must ask for network state alone.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                shadowOf(c).getLastRequestedPermission().requestedPermissions);
    }
}
