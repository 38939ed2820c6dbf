package vm.shishi;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts to the profile server the form fields type, id and, for type 0, the profile record joined
 * with "~~", and hands the reply to Profile.atTheEnd on the main thread. A failure's message is
 * handed on as type 0, so that it shows in the Snackbar.
 */
public class ProfileTask extends AsyncTask<String, Void, String> {
    private Profile profile;
    private int type;
    private boolean failed = false;

    public ProfileTask(Profile profile, int type) {
        this.profile = profile;
        this.type = type;
    }

    @Override
    protected String doInBackground(String... record) {
        try {
            String form = "type=" + type + "&id=" + profile.id;
            if (type == 0) form += "&profile=" + URLEncoder.encode(TextUtils.join("~~", record), "UTF-8");

            HttpURLConnection connection = (HttpURLConnection) new URL(profile.URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            failed = true;
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String reply) {
        profile.atTheEnd(reply, failed ? 0 : type);
    }
}
