/*
 * Wraps a descriptor opened on a document URI: size is its stat size at opening, read pulls bytes
 * through a stream on it, and channel gives a write channel on the same descriptor, created on
 * first use.
 */
package app.transfer.document;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;

/** An open document: reads and the write channel share its descriptor and position. */
public final class FileItem {
    public final Context context;
    public final Uri uri;
    public long size;
    public final Lazy channel;
    private final ParcelFileDescriptor descriptor;
    private final FileInputStream input;

    public FileItem(Context context, Uri uri, ParcelFileDescriptor descriptor) {
        this.context = context;
        this.uri = uri;
        this.descriptor = descriptor;
        this.size = descriptor.getStatSize();
        this.input = new FileInputStream(descriptor.getFileDescriptor());
        // Lazy, so use that only reads never opens an output stream.
        this.channel = LazyKt.lazy(() -> new FileOutputStream(descriptor.getFileDescriptor()).getChannel());
    }

    public byte[] read(int n) {
        byte[] bytes = new byte[n];
        try {
            // The copy keeps only the bytes read; at end of data read returns -1, clamped to 0, so
            // the result is an empty array.
            return Arrays.copyOf(bytes, Math.max(input.read(bytes), 0));
        } catch (IOException e) {
            // The IOException goes to DocumentSource.rethrow and its result is thrown, so read
            // declares no checked exception.
            throw DocumentSource.rethrow(e);
        }
    }
}
