/*
 * Looks up the download with the given id in the owning service. When it exists and has no
 * transfer yet, the download is serialized with toJson, the JSON text is handed to the service's
 * dispatch, and the id is logged. Unknown ids and downloads that already have a transfer are
 * ignored.
 */
package app.transfer.service.callbacks;

import org.json.JSONObject;

import app.transfer.service.common.FileUtils;
import app.transfer.document.Download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Dispatches the download with the given id unless it already has a transfer.
 */
public final class IntentNextDownloadStarter extends Lambda<Unit> implements Function1<Long, Unit> {

    public final ServiceRef parent;

    public IntentNextDownloadStarter(ServiceRef parent) {
        super(1);
        this.parent = parent;
    }

    @Override
    public Unit invoke(Long id) {
        long nextId = id.longValue();
        Download downloadTask = parent.service.findDownload(nextId);
        if (downloadTask != null && downloadTask.transfer == null) {
            JSONObject json = downloadTask.toJson();
            // Concatenating with an empty string yields the JSONObject's toString text.
            parent.service.dispatch(json + "");
            FileUtils.log("TransferService", new Object[]{"startNewTransfer: startNextDownload invoked next id=" + nextId}, null, null, 12);
        }
        return Unit.INSTANCE;
    }
}
