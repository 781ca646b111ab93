/*
 * Wraps the document URI of a Download as a Source. The metadata and the channel are both lazy, so
 * the constructor opens nothing; the first read, write, length, getUri, delete or close triggers
 * the work. The metadata is a FileItem from ViewUtils.openFileItem on the task's fileUri. The
 * channel is that item's own FileChannel, moved to a start offset the first time write needs it.
 * Checked exceptions from channel and provider calls leave through rethrow unwrapped.
 */
package app.transfer.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.transfer.service.common.FileUtils;
import app.transfer.service.common.Source;
import app.transfer.service.common.Transfer;
import app.transfer.service.util.ViewUtils;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DocumentSource implements Source {

    public final Context context;
    public final Lazy metadata;
    public final Lazy channel;
    public final Download task;

    public DocumentSource(Context context, Download task) {
        this.context = context;
        this.task = task;
        final class MetadataLoader extends Lambda<FileItem> implements Function0<FileItem> {
            MetadataLoader() {
                super(0);
            }

            @Override
            public FileItem invoke() {
                return ViewUtils.openFileItem(DocumentSource.this.task.fileUri, DocumentSource.this.context);
            }
        }
        this.metadata = LazyKt.lazy(new MetadataLoader());
        final class ChannelOpener extends Lambda<FileChannel> implements Function0<FileChannel> {
            ChannelOpener() {
                super(0);
            }

            // Positions the channel where writing continues.
            @Override
            public FileChannel invoke() {
                try {
                    FileChannel value = (FileChannel) getMetadata().channel.getValue();
                    Download download = DocumentSource.this.task;
                    long position;
                    // A resumed download with a transfer that is not appending starts at
                    // transfer.offset. A resumed download with no transfer starts at
                    // downloadedBytes(). An appending transfer, or a run that is not resumed,
                    // starts at the file's current size. For example, offset 1000 gives 1000,
                    // while a 5000-byte file that is not resumed gives 5000.
                    if (download.resume) {
                        Transfer transfer = download.transfer;
                        if (transfer == null || !transfer.append) {
                            position = transfer != null ? transfer.offset : download.downloadedBytes();
                        } else {
                            position = getMetadata().size;
                        }
                    } else {
                        position = getMetadata().size;
                    }
                    // FileChannel.position returns the same channel, so this lazy value and the
                    // FileItem's channel are one object, which close depends on.
                    return value.position(position);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        }
        this.channel = LazyKt.lazy(new ChannelOpener());
    }

    public final FileItem getMetadata() {
        return (FileItem) this.metadata.getValue();
    }

    @Override
    public byte[] read(int i) {
        return getMetadata().read(i);
    }

    @Override
    public void write(byte[] b, int size) {
        // Only the first size bytes of b are written, at the channel's current position, and the
        // position advances past them. A size above b.length makes ByteBuffer.wrap throw
        // IndexOutOfBoundsException.
        try {
            ((FileChannel) this.channel.getValue()).write(ByteBuffer.wrap(b, 0, size));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Uri getUri() {
        return getMetadata().uri;
    }

    @Override
    public long length() {
        FileItem item = getMetadata();
        // Each call queries the provider again and stores the parsed _size in item.size, the same
        // field the channel's start position reads. With a null cursor or no row, the size cached
        // earlier is returned unchanged.
        Cursor cursor = item.context.getContentResolver().query(item.uri, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int sizeIndex = cursor.getColumnIndex("_size");
                    long size;
                    // A null _size counts as 0, and a non-numeric string makes Long.parseLong
                    // throw NumberFormatException.
                    if (!cursor.isNull(sizeIndex)) {
                        String value = cursor.getString(sizeIndex);
                        size = Long.parseLong(value);
                    } else {
                        size = 0L;
                    }
                    item.size = size;
                }
            } finally {
                cursor.close();
            }
        }
        return item.size;
    }

    @Override
    public boolean delete() {
        final class DocumentDeleter extends Lambda<Boolean> implements Function0<Boolean> {
            DocumentDeleter() {
                super(0);
            }

            @Override
            public Boolean invoke() {
                try {
                    // deleteDocument declares FileNotFoundException, which a Function0 cannot
                    // declare, so it is passed on through rethrow.
                    return DocumentsContract.deleteDocument(context.getContentResolver(), getMetadata().uri);
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        }
        // The lambda's outcome goes through FileUtils.runOrDefault with false as the second
        // argument, and the boxed result is unboxed here.
        return ((Boolean) FileUtils.runOrDefault(new DocumentDeleter(), false)).booleanValue();
    }

    @Override
    public void close() {
        // Calling close before any other method loads the metadata and its channel just to close
        // them. Any failure while closing is swallowed.
        try {
            ((FileChannel) getMetadata().channel.getValue()).close();
        } catch (Throwable ignored) {
        }
    }

    // Rethrows checked exceptions without declaring them.
    public static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Call sites write throw rethrow(e) so the compiler treats the catch block as ending. T is
        // inferred as RuntimeException there, but the original Throwable, checked or not, is what
        // actually propagates.
        throw (T) thrown;
    }
}
