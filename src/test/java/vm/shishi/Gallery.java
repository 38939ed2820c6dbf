package vm.shishi;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The phone's media store in the tests: authority "media", row n an image file the test wrote. */
public class Gallery extends ContentProvider {
    static final List<File> files = new ArrayList<>();
    /** Whether the rows give their file's path; without it a picture is read through its Uri. */
    static boolean paths;

    static void register() {
        files.clear();
        paths = true;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Gallery.class).create(info);
    }

    /** Writes a width × height PNG, followed by kb KB of padding, and returns its media store Uri. */
    static Uri add(int width, int height, int kb) throws IOException {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[kb * 1024]);
        }
        files.add(file);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size() - 1));
    }

    /** Answers the gallery that central opened last with resultCode and the picture (or no data). */
    static void answer(central c, int resultCode, Uri picture) {
        Intent asked = shadowOf(c).getNextStartedActivityForResult().intent;
        shadowOf(c).receiveResult(asked, resultCode, picture == null ? null : new Intent().setData(picture));
        Taps.idle();
    }

    /** Answers the gallery that central opened last with a new width × height picture. */
    static void pick(central c, int width, int height) throws IOException {
        answer(c, Activity.RESULT_OK, add(width, height, 0));
    }

    /** The width of the bitmap that an ImageView shows. */
    static int width(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < row.length; i++)
            row[i] = projection[i].equals(MediaStore.Images.ImageColumns.DATA) ? (paths ? file.getPath() : null) : file.getName();
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/png"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
