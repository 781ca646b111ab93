/*
 * Stores the persisted state of a download. It is built from JSON, written back by save to
 * configs/<id>.json in the app's files folder, and rebuilt by Loader from every config there.
 * TransferService holds these objects and updates their transfer, source and byte count as data
 * arrives.
 */
package app.transfer.document;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.transfer.service.common.FileUtils;
import app.transfer.service.common.Source;
import app.transfer.service.common.Transfer;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

public final class Download {
    public static final Loader loader = new Loader();

    public final long id;
    public final String url;
    public final String fileUri;
    public final boolean resume;
    public final JSONObject joinInfo;
    /**
     * Bytes written so far; startIo raises it with each chunk and save stores it for the next run.
     */
    public long downloaded;
    /**
     * The run in progress; TransferService ignores new requests for this id while it is set, and
     * startIo clears it at the end.
     */
    public Transfer transfer;
    public boolean active;
    /**
     * TransferService sets this to a ServiceRef when joinInfo is present and calls it with each
     * new Transfer.
     */
    public Function2<Transfer, String, Unit> transferCallback;
    public Source source;

    /**
     * Opt getters give 0, "", false or null for absent keys instead of failing; JoinerService
     * relies on this to build one from a fileUri alone.
     */
    public Download(JSONObject json) {
        id = json.optLong("id");
        url = json.optString("url");
        fileUri = json.optString("fileUri");
        resume = json.optBoolean("resume");
        joinInfo = json.optJSONObject("joinInfo");
        downloaded = json.optLong("downloaded");
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public long downloadedBytes() {
        return downloaded;
    }

    public JSONObject toJson() {
        try {
            // putOpt leaves joinInfo out when it is null, which optJSONObject reads back as null.
            return new JSONObject().put("id", id).put("url", url).put("fileUri", fileUri).put("resume", resume)
                    .put("downloaded", downloaded).putOpt("joinInfo", joinInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save(Context context) {
        File configs = new File(context.getFilesDir(), "configs");
        // mkdirs creates the folder on the first save and does nothing once it exists.
        configs.mkdirs();
        // The file is named by the id, so saving the same download again overwrites its single
        // config.
        FilesKt.writeText(new File(configs, id + ".json"), toJson().toString(), Charsets.UTF_8);
    }

    public static final class Loader {
        public List<Download> load(Context context, Function1<Download, Unit> function) {
            List<Download> downloads = new ArrayList<>();
            // listFiles gives null when the folder is absent or unreadable, which is treated as no
            // files.
            File[] files = new File(context.getFilesDir(), "configs").listFiles((dir, name) -> name.endsWith(".json"));
            for (File file : files != null ? files : new File[0]) {
                try {
                    Download download = new Download(new JSONObject(FilesKt.readText(file, Charsets.UTF_8)));
                    // The callback sees each download before it is added to the returned list.
                    function.invoke(download);
                    downloads.add(download);
                } catch (JSONException e) {
                    // A config that is not valid JSON is logged and skipped, so one bad file does
                    // not stop the rest from loading.
                    FileUtils.log("TransferService", new Object[] {"load: skipped", file, e}, null, null, 12);
                }
            }
            return downloads;
        }
    }
}
