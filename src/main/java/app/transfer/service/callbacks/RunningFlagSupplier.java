/*
 * Reads the static TransferService.running flag on every call, so callers get its current value
 * rather than one captured earlier. The shared instance holds no state of its own.
 */
package app.transfer.service.callbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.TransferService;

/**
 * Supplies whether the transfer service is running.
 */
public final class RunningFlagSupplier extends Lambda<Boolean> implements Function0<Boolean> {

    public static final RunningFlagSupplier instance = new RunningFlagSupplier();

    public RunningFlagSupplier() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return TransferService.running;
    }
}
