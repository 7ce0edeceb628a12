/*
 * Answers names and paths for picked URIs by querying the content resolver for a single column.
 * File URIs and other non-content schemes skip the query, which then yields null.
 */
package app.connectivity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * Names and paths of the files the user picks.
 */
public final class UriResolver {

    private UriResolver() {
    }

    /**
     * The name the provider shows for the file, or the URI's last segment when it has none.
     */
    public static String getDisplayName(Uri uri, Context context) {
        String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
        // A file URI never queries, so its last path segment, the file name, is returned.
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * A file URI's own path, or the path a media provider keeps for the content.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content whose provider has no DATA column, or no row, gives null.
        return query(context, uri, MediaStore.MediaColumns.DATA);
    }

    private static String query(Context context, Uri uri, String column) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // getColumnIndex gives -1 for a column the provider lacks, so that case returns null
            // instead of failing; try-with-resources skips closing a null cursor.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(column) >= 0) {
                return cursor.getString(cursor.getColumnIndex(column));
            }
        }
        return null;
    }
}
