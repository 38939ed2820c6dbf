package vm.shishi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows how the app is used. Opened from the tutorial button of the labels section.
 */
public class Tutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
