/*
 * Opens documents by URI string for the transfer code, either as a read-write FileItem or as a
 * DocumentSource for a Download, and tags intents with an id extra.
 */
package app.transfer.service.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;

import app.transfer.document.DocumentSource;
import app.transfer.document.Download;
import app.transfer.document.FileItem;
import app.transfer.service.common.Source;

public final class ViewUtils {
    public static FileItem openFileItem(String fileUri, Context context) {
        Uri uri = Uri.parse(fileUri);
        try {
            // Opened in "rw" mode so the same descriptor serves both reads and the write channel.
            return new FileItem(context, uri, context.getContentResolver().openFileDescriptor(uri, "rw"));
        } catch (FileNotFoundException e) {
            // The checked exception goes to DocumentSource.rethrow and its result is thrown, so
            // this method declares none.
            throw DocumentSource.rethrow(e);
        }
    }

    public static Source createSource(Context context, Download download) {
        return new DocumentSource(context, download);
    }

    public static void setIntentId(Intent intent, long id) {
        intent.putExtra("intentId", id);
    }
}
