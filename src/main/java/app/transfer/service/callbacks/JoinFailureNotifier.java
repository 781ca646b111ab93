/*
 * On run, takes the builder from notificationBuilder() and sets it to no progress bar, the failure
 * title, the given message as text, and not ongoing. It then posts a build from
 * notificationBuilder() under id 2832.
 */
package app.transfer.service.callbacks;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import resonance.http.httpdownloader.services.JoinerService;

/**
 * Notifies the user that joining failed.
 *
 * @see JoinFailureRef
 */
public final class JoinFailureNotifier implements Runnable {

    public final JoinFailureRef owner;

    public final String message;

    public JoinFailureNotifier(JoinFailureRef owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        JoinerService joinerService = owner.service;
        NotificationCompat.Builder builder = joinerService.notificationBuilder();
        // A maximum of 0 with indeterminate false removes the progress bar from the notification.
        builder.setProgress(0, 0, false);
        builder.setContentTitle("Joining failed");
        builder.setContentText(message);
        builder.setOngoing(false);
        NotificationManager manager = joinerService.notificationManager;
        // Posting under 2832 replaces any notification shown with that same id.
        manager.notify(2832, joinerService.notificationBuilder().build());
    }
}
