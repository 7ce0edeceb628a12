/*
 * Static helpers that turn a picked content URI into a lowercase extension and a local copy in the
 * cache directory, and turn the detector's steps into picker labels. When the content has no known
 * type, the extension falls back on UriResolver's display name.
 */
package app.connectivity;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.dorlemex.documentdetector.input.DocumentDetector;

import capture.model.DocumentConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked in the upload flow.
 */
public final class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * The extension for the content's MIME type, or else the one at the end of its name.
     */
    public static String getFileExtension(Uri uri, Context context) {
        String type = context.getContentResolver().getType(uri);
        // Example: type application/pdf gives pdf; an unknown type, or no type at all, leaves
        // null, and the extension then comes from the name.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null) {
            String name = UriResolver.getDisplayName(uri, context);
            // Takes the text after the last dot, so Scan.tar.GZ gives gz once lower-cased; a name
            // with no dot, or no name, gives an empty string.
            extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        }
        return extension.toLowerCase();
    }

    public static File copyUriToCache(Context context, Uri uri, String fileName) throws IOException {
        // Only the last segment of fileName is used, so a/b.pdf becomes b.pdf directly in the
        // cache directory; a file already there is overwritten.
        File file = new File(context.getCacheDir(), new File(fileName).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    /**
     * The document type of each step, in order, for the picker to show.
     */
    public static String[] getSideNames(DocumentDetector detector) {
        DocumentConfig[] steps = detector.getDocumentSteps();
        String[] names = new String[steps.length];
        for (int i = 0; i < steps.length; i++) {
            names[i] = steps[i].getDocument().name();
        }
        return names;
    }
}
