package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the phone's media provider (authority "media"), which is not there under
 * Robolectric. It plays the phone, so it is not in the app's manifest: the start command and the
 * tests register it. A delete with "_data=?" deletes the file that the argument names and returns
 * how many were deleted.
 */
public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"_data=?".equals(selection) || selectionArgs == null || selectionArgs.length != 1) {
            return 0;
        }
        File file = new File(selectionArgs[0]);
        return file.isFile() && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
