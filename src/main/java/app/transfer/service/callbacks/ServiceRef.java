/*
 * Two-argument callback that TransferService attaches to downloads with joinInfo; for each
 * Transfer made for them it installs an IntentNextDownloadStarter as onFinish, which startIo calls
 * with the next part's id.
 */
package app.transfer.service.callbacks;

import app.transfer.service.common.Transfer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.TransferService;

public final class ServiceRef extends Lambda<Unit> implements Function2<Transfer, String, Unit> {

    public final TransferService service;

    public ServiceRef(TransferService service) {
        super(2);
        this.service = service;
    }

    @Override
    public Unit invoke(Transfer transfer, String ignored) {
        transfer.onFinish = new IntentNextDownloadStarter(this);
        return Unit.INSTANCE;
    }
}
