/*
 * Runs the transfer service's startup in a fixed order. It copies any external configs tree into
 * internal storage and deletes the external one. It loads the downloads through Download.loader
 * with TransferConfigurer applied to each and marks the service initialized. It broadcasts a PING
 * with a fresh intent id and finally drains pendingIntents through onReceive.
 */
package app.transfer.service.callbacks;

import static kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

import app.transfer.service.common.FileUtils;
import app.transfer.document.Download;
import app.transfer.service.util.ViewUtils;

import kotlin.Unit;
import kotlin.collections.AbstractIterator;
import kotlin.io.FileAlreadyExistsException;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.io.NoSuchFileException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.ApplicationClass;
import resonance.http.httpdownloader.services.TransferService;

import v0.p.o;

/**
 * Initializes the transfer service: moves the configs folder from external to
 * internal storage, loads the downloads, sends the ping response and handles
 * the queued intents.
 *
 * @see Download#loader
 */
public final class ServiceInitializer extends Lambda<Unit> implements Function0<Unit> {

    public final TransferService service;

    public ServiceInitializer(TransferService service) {
        super(0);
        this.service = service;
    }

    @Override
    public Unit invoke() {
        // The migration only runs when a configs folder exists under the app's external files
        // directory.
        File configs = new File(service.getExternalFilesDir(null), "configs");
        if (configs.exists()) {
            File target = new File(service.getFilesDir(), "configs");
            v0.p.j onError = v0.p.j.q;
            if (!configs.exists()) {
                onError.invoke(configs, new NoSuchFileException(configs, null, "The source file doesn't exist."));
                throw null;
            } else {
                try {
                    if (false) {
                        throw (o) null;
                    }
                    // The walk is top-down, so each directory is created before the files inside
                    // it are copied.
                    v0.p.f walk = new v0.p.f(configs, FileWalkDirection.TOP_DOWN, null, null, new v0.p.k(onError), Integer.MAX_VALUE);
                    AbstractIterator iterator = walk.new b();

                    while (iterator.hasNext()) {
                        File path = (File) iterator.next();
                        if (path.exists()) {
                            // Paths map through their relative form, so configs/a/b.json becomes
                            // a/b.json under the internal configs folder.
                            String pathString = FilesKt.toRelativeString(path, configs);
                            File destination = new File(target, pathString);
                            // An existing destination is allowed only when both sides are
                            // directories. Directories therefore merge, while any existing file on
                            // either side is reported as a conflict.
                            if (destination.exists() && (!path.isDirectory() || !destination.isDirectory())) {
                                onError.invoke(destination, new FileAlreadyExistsException(path, destination, "The destination file already exists."));
                                throw null;
                            }

                            if (path.isDirectory()) {
                                destination.mkdirs();
                            } else {
                                // copyTo with overwrite false will not replace a file. The length
                                // comparison after it catches a copy that came out short.
                                FilesKt.copyTo(path, destination, false, DEFAULT_BUFFER_SIZE);
                                if (destination.length() != path.length()) {
                                    onError.invoke(path, new IOException("Source file wasn't copied completely, length of destination file differs."));
                                    throw null;
                                }
                            }
                        } else {
                            onError.invoke(path, new NoSuchFileException(path, null, "The source file doesn't exist."));
                            throw null;
                        }
                    }
                } catch (o ignored) {
                }
            }
        }
        // Runs whether or not the folder existed; after a migration it removes the external copy,
        // and with no folder there is nothing to delete.
        FilesKt.deleteRecursively(configs);

        // downloads is assigned before initialized is set and before queued intents are replayed,
        // so every replayed intent sees the loaded list.
        service.downloads = Download.loader.load(service, new TransferConfigurer(this));
        service.initialized = true;
        FileUtils.log("TransferService", new Object[]{"initializeDownloads: loaded " + service.downloads.size() + " items"}, null, null, 12);
        FileUtils.log("TransferService", new Object[]{"initializeDownloads: Service initialization success: Sending ping response"}, null, null, 12);

        Intent intent = new Intent("PING");
        // The shared counter is incremented first and its new value is used, so a counter at 4
        // becomes 5 and the PING carries 5.
        ViewUtils.setIntentId(intent, ApplicationClass.intentCounter += 1L);
        LocalBroadcastManager broadcastManager = service.broadcastManager;
        broadcastManager.sendBroadcast(intent);
        FileUtils.log("TransferService", new Object[]{"sendPingResponse: sent"}, null, null, 12);

        FileUtils.log("TransferService", new Object[]{"initializeDownloads: calling onReceive for " + service.pendingIntents.size() + " queued intents"}, null, null, 12);
        // Each intent is removed before it is handled, so the loop ends with the queue empty. Any
        // intent added to pendingIntents during onReceive is also processed before the loop exits.
        while (!service.pendingIntents.isEmpty()) {
            service.onReceive(service.pendingIntents.remove());
        }
        return Unit.INSTANCE;
    }
}
