/*
 * Installed as a transfer's onFinish by TransferCallbackSetter. It receives a download id and
 * reaches the service through three parent links: TransferCallbackSetter, then TransferConfigurer,
 * then ServiceInitializer.
 */
package app.transfer.service.callbacks;

import org.json.JSONObject;

import app.transfer.service.common.FileUtils;
import app.transfer.document.Download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Finish callback of a transfer: dispatches the download with the given id
 * unless it already has a transfer.
 *
 * @see TransferCallbackSetter
 */
public final class NextDownloadStarter extends Lambda<Unit> implements Function1<Long, Unit> {

    public final TransferCallbackSetter parent;

    public NextDownloadStarter(TransferCallbackSetter parent) {
        super(1);
        this.parent = parent;
    }

    @Override
    public Unit invoke(Long id) {
        long downloadId = id.longValue();
        Download task = parent.parent.parent.service.findDownload(downloadId);
        // A download is dispatched only if it exists and has no transfer yet. It is sent as its
        // toJson string and the id is logged; otherwise nothing happens.
        if (task != null && task.transfer == null) {
            JSONObject json = task.toJson();
            parent.parent.parent.service.dispatch(json + "");
            FileUtils.log("startNextDownload", new Object[]{"Started download (id = " + downloadId + ")"}, null, null, 12);
        }
        return Unit.INSTANCE;
    }
}
