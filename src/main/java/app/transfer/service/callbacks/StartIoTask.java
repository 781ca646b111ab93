/*
 * Advances the service's transfer queue by one step while holding service.lock. It drops the queue
 * head and, if another transfer is waiting, finds that transfer's download and starts its IO
 * through TransferService.startIo. An empty queue leaves everything unchanged.
 */
package app.transfer.service.callbacks;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

import app.transfer.service.common.FileUtils;
import app.transfer.service.common.Transfer;
import app.transfer.document.Download;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.TransferService;

/**
 * Under the service lock, removes the head of the transfer queue and
 * starts IO for the next queued transfer, if any.
 */
public final class StartIoTask extends Lambda<Unit> implements Function0<Unit> {

    public final TransferService service;
    public final Transfer transfer;

    public StartIoTask(TransferService service, Transfer transfer) {
        super(0);
        this.service = service;
        this.transfer = transfer;
    }

    @Override
    public Unit invoke() {
        Lock lock = service.lock;
        // Removal, lookup and startIo share one lock hold, so no other holder of service.lock sees
        // the queue between dropping the head and starting the next entry.
        lock.lock();
        try {
            FileUtils.log("TransferService", new Object[]{
                    "checkAndDownload: startIO called for " + transfer.id}, null, null, 12);
            if (!service.queue.isEmpty()) {
                // The removed head is not compared with the transfer field, which appears only in
                // the log lines; both log lines print its id rather than the target's.
                service.queue.remove();

                if (!service.queue.isEmpty()) {
                    Transfer target = service.queue.element();
                    FileUtils.log("TransferService", new Object[]{
                            "checkAndDownload: checking " + transfer.id}, null, null, 12);
                    Download task = service.findDownload(target.id);
                    // A queued transfer whose download is missing makes requireNonNull throw
                    // NullPointerException. The finally block still releases the lock.
                    Objects.requireNonNull(task);
                    TransferService.startIo(service, task, target);
                }
            }
        } finally {
            lock.unlock();
        }
        return Unit.INSTANCE;
    }
}
