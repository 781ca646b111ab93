/*
 * Lists the URLs in the "history" preferences, where WebTab stores each finished page with its
 * time, newest first, and reopens a clicked one in Browser.
 */
package resonance.http.httpdownloader.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HistoryActivity extends ListActivity {
  private List<String> urls;

  @Override protected void onResume() {
    super.onResume();
    // Reloaded on every resume so visits made since the list was last shown appear.
    Map<String, ?> history = getSharedPreferences("history", 0).getAll();
    urls = new ArrayList<>(history.keySet());
    // Comparing b before a sorts in descending order: a visit at 2000 ms comes before one at 1000
    // ms. The values are cast to Long, the type WebTab writes.
    urls.sort((a, b) -> Long.compare((Long) history.get(b), (Long) history.get(a)));
    setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urls));
  }

  @Override protected void onListItemClick(ListView list, View view, int position, long id) {
    // REORDER_TO_FRONT brings an existing Browser forward, so the URL reaches it through
    // onNewIntent, as the test shows.
    startActivity(new Intent(this, Browser.class).setData(Uri.parse(urls.get(position)))
        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
  }
}
