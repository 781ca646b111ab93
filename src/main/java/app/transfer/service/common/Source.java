/*
 * Byte-level access to a document addressed by a Uri, as the transfer code reads, writes and joins
 * it.
 */
package app.transfer.service.common;

import android.net.Uri;

public interface Source {
    byte[] read(int n);

    /**
     * size is how many leading bytes of the array to write.
     */
    void write(byte[] bytes, int size);

    Uri getUri();

    long length();

    boolean delete();

    void close();
}
