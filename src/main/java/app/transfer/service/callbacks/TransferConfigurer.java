package app.transfer.service.callbacks;

import app.transfer.document.Download;
import app.transfer.service.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Configures each download loaded by {@link Download#loader}: marks it active,
 * gives it a source and, if it has join info, a transfer callback.
 */
public final class TransferConfigurer extends Lambda<Unit> implements Function1<Download, Unit> {

    public final ServiceInitializer parent;

    public TransferConfigurer(ServiceInitializer parent) {
        super(1);
        this.parent = parent;
    }

    @Override
    public Unit invoke(Download task) {
        // Every loaded download is marked active and gets its own new source.
        task.active = true;
        task.setSource(ViewUtils.createSource(parent.service, task));

        // Only downloads with join info get a transfer callback. The others keep whatever they
        // had.
        if (task.joinInfo != null) {
            task.transferCallback = new TransferCallbackSetter(this);
        }
        return Unit.INSTANCE;
    }
}
