/*
 * Ignores its string argument and builds a Source for its fixed download through
 * ViewUtils.createSource, passing the service as the context. Every call invokes createSource
 * again instead of holding a result.
 */
package app.transfer.service.callbacks;

import app.transfer.service.common.Source;
import app.transfer.document.Download;
import app.transfer.service.util.ViewUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.TransferService;

/**
 * Creates a {@link Source} for the download; the given string is ignored.
 */
public final class TransferMetadataFactory extends Lambda<Source> implements Function1<String, Source> {

    public final TransferService service;
    public final Download download;

    public TransferMetadataFactory(TransferService service, Download download) {
        super(1);
        this.service = service;
        this.download = download;
    }

    @Override
    public Source invoke(String ignored) {
        return ViewUtils.createSource(service, download);
    }
}
