/*
 * offset and append are rewritten by startIo; onFinish is called there with the next part's id
 * when a join chain continues.
 */
package app.transfer.service.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** One run of a download; append: continue at the end of the document. */
public final class Transfer {
    public final long id;
    public long offset;
    public boolean append;
    public Function1<Long, Unit> onFinish;

    public Transfer(long id, long offset, boolean append) {
        this.id = id;
        this.offset = offset;
        this.append = append;
    }
}
