package vm.shishi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Tracks the selected section. Index i must be valid in both states_name and states_view, and it
 * names the resources actionbar_i and fragm_i. With the five names here, getCurrentStateName
 * accepts only 0 to 4.
 */
public class State {
    public int i;
    private Context context;

    // Instace
    private Strument s_strument;
    private float ALPHA = 0.3f;

    // Array list
    private ArrayList<String> states_name;
    private ArrayList<View> states_view;

    // Layout
    private LinearLayout l_statusbar_layout;

    public State(Context context, LinearLayout l_statusbar_layout){
        // Set context
        this.context = context;
        this.l_statusbar_layout = l_statusbar_layout;

        // Instance
        s_strument = new Strument();

        // Arrays
        states_name = new ArrayList<String>();

        // This order must match the status bar children and the numbered layouts: index 0 is home
        // and index 4 is profile.
        states_name.add("home");
        states_name.add("search");
        states_name.add("photo");
        states_name.add("like");
        states_name.add("profile");

        // Start on the photo section
        i = 2;

        // Setup views array list
        states_view = setUpViews();
    }

    /*
        SetAlpha
            - @float alpha
     */
    private void setAlpha(float alpha){
        for(View v : states_view){
            v.setAlpha(alpha);
        }
    }

    /*
        SetUpViews
            - return array list of view
            - This method is called only once when State is initialize
     */
    private ArrayList<View> setUpViews(){
        ArrayList<View> array = new ArrayList<View>();

        // The children are captured once here, so views added to the bar later are neither dimmed
        // nor selectable.
        for(int i = 0; i < l_statusbar_layout.getChildCount(); i++){
            array.add(l_statusbar_layout.getChildAt(i));
        }

        return array;
    }

    /*
        SetCurrentState
            - @int i
            - Set the current state and return layout's ids
            - Fragments have always layout with this form fragm_X
            - Actionbars have always layout with this form actionbar_X
            - with X = index
            - ret[0] = actionbar layout
            - ret[1] = fragment layout
     */
    public ArrayList<Integer> setCurrentState(int i){
        // Set current
        this.i = i;

        // Every view is dimmed first and then the chosen one is raised to 1. Swapping the two
        // steps would leave every view dimmed.
        setAlpha(ALPHA);

        // Set alpha one
        states_view.get(this.i).setAlpha(1);

        // Set of return
        ArrayList<Integer> ret = new ArrayList<Integer>();

        ret.add(s_strument.getResId("actionbar_" + i, R.layout.class));

        ret.add(s_strument.getResId("fragm_" + i, R.layout.class));

        return ret;
    }

    /*
        GetCurrentStateName
     */
    public String getCurrentStateName(){
        return states_name.get(i);
    }

}
