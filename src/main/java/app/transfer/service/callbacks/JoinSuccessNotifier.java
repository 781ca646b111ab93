/*
 * On run, takes the builder from notificationBuilder(), clears the progress bar, and titles it
 * with the file count, so count 3 reads "Joined 3 files". It adds the joiner's formatted speed as
 * text and marks it not ongoing. It then posts a build from notificationBuilder() under id 2832,
 * replacing any notification already shown with that id.
 */
package app.transfer.service.callbacks;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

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
        NotificationCompat.Builder builder = service.notificationBuilder();
        builder.setProgress(0, 0, false);
        builder.setContentTitle("Joined " + count + " files");
        builder.setContentText("Speed:" + service.joiner.formatSpeed(1));
        builder.setOngoing(false);
        NotificationManager manager = service.notificationManager;
        manager.notify(2832, service.notificationBuilder().build());
    }
}
