package vm.shishi;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.webkit.URLUtil;

import java.lang.reflect.Field;

public class Strument {
    /*
        GetResId
            - @String variable_name
            - @Class<?> c
            - Get a field and return the id
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // The field is static, so it is read with no object. A missing name such as "fragm_9"
            // falls through to -1.
            return idField.getInt(null);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;

        }
    }

    public Spanned HTML(String text){
        // Replace line
        text = text.replaceAll("\n", "<br/>");

        // Split text    (mark)
        String stringArray[] = text.split(" ");

        String HTMLString = "";

        // Search for particular string
        for (String s : stringArray){
            // Consecutive spaces yield empty tokens, and the isEmpty check below keeps substring(0,
            // 1) from throwing on them.
            if(!s.isEmpty()) {
                if (s.substring(0, 1).equals("#")) {
                    s = "<font color='#2d6599'>" + s;
                    s += "</font>";
                } else if (s.substring(0, 1).equals("@")){
                    s = "<font color='#2d6599'>" + s;
                    s += "</font>";
                }

                // Link
                if(s.contains(".")){
                    if(URLUtil.isValidUrl("http://" + s) && s.charAt(s.length() - 1) != '.'){
                        s = "<font color='#2d6599'>" + s;
                        s += "</font>";
                    }
                }
            }
            // Tokens go in as they are, so markup already in the text is read by Html.fromHtml.
            HTMLString = HTMLString + s + " ";
        }

        //Make debig string
        Log.i("HTMLString", HTMLString);

        //Return string edited
        return Html.fromHtml(HTMLString);
    }

    /**
     * Returns the specified bitmap unchanged.
     *
     * @param srcBmp The source bitmap.
     * @return The same bitmap.
     */
    public static Bitmap createSquaredBitmap(Bitmap srcBmp) {
        return srcBmp;
    }

    /*
        scaledBitmap
            - Resize the specified bitmap, with the required size
            The new bitmap has the new size
     */
    public static Bitmap scaledBitmap(Bitmap bitmap, int goalWidth, int goalHeight) {
        // Set scaled size
        Bitmap scaled_Bitmap =  Bitmap.createScaledBitmap(bitmap, goalWidth, goalHeight, true);

        // Clear
        Runtime.getRuntime().gc();

        // Return scaled image
        return scaled_Bitmap;
    }

}
