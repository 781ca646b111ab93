package app.transfer.service.callbacks;

import android.app.NotificationManager;

import resonance.http.httpdownloader.services.JoinerService;

/**
 * Shows a notification that joining succeeded.
 *
 * @see JoinSuccessRef
 */
public final class JoinSuccessNotifier implements Runnable {

    public final JoinSuccessRef owner;

    public final int count;

    public JoinSuccessNotifier(JoinSuccessRef owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public final void run() {
        JoinerService service = owner.service;
        r0.h.b.m builder = service.notificationBuilder();
        builder.i(0, 0, false);
        // For example, count 3 gives the title "Joined 3 files".
        builder.e("Joined " + count + " files");
        builder.d("Speed:" + service.joiner.formatSpeed(1));
        builder.g(2, false);
        NotificationManager manager = service.notificationManager;
        // Failure uses the same id 2832, so whichever result is posted last replaces the other.
        manager.notify(2832, service.notificationBuilder().b());
    }
}
