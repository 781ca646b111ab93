/*
 * Resolves which activity in this app's own package handles a VIEW intent for the address in the
 * "url" system property, builds and sets it up under Robolectric, and prints its address bar text
 * and its number of open tabs.
 */
package resonance.http.httpdownloader;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resonance.http.httpdownloader.activities.Browser;

/** The start, not a test: mvn -q test -Dtest=Launch -Durl=URL opens the Browser as Android would. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url"))).setPackage(app.getPackageName());
    // resolveActivity gives null when no activity matches, so a URL this app does not accept fails
    // here with a NullPointerException.
    String activity = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    // asSubclass throws ClassCastException unless the resolved class extends Browser; setup()
    // drives the activity through its start-up callbacks before get() returns it.
    Browser browser = Robolectric.buildActivity(Class.forName(activity).asSubclass(Browser.class), intent).setup().get();
    System.out.println("Browser: address " + ((TextView) browser.findCachedViewById(R.id.address)).getText()
        + ", tabs " + browser.fragment.tabs.tabs.size());
  }
}
