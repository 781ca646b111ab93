/*
 * Replaces the given transfer's onFinish with a NextDownloadStarter that links back to this
 * setter, which is how that starter reaches the service. The string argument is never read.
 */
package app.transfer.service.callbacks;

import app.transfer.service.common.Transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Sets the finish callback of a transfer.
 */
public final class TransferCallbackSetter extends Lambda<Unit> implements Function2<Transfer, String, Unit> {

    public final TransferConfigurer parent;

    public TransferCallbackSetter(TransferConfigurer parent) {
        super(2);
        this.parent = parent;
    }

    @Override
    public Unit invoke(Transfer transfer, String ignored) {
        transfer.onFinish = new NextDownloadStarter(this);
        return Unit.INSTANCE;
    }
}
