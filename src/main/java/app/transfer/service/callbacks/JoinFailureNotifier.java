package app.transfer.service.callbacks;

import android.app.NotificationManager;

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
        r0.h.b.m builder = joinerService.notificationBuilder();
        builder.i(0, 0, false);
        builder.e("Joining failed");
        builder.d(message);
        builder.g(2, false);
        NotificationManager manager = joinerService.notificationManager;
        // Success uses the same id 2832, so the latest join result replaces the earlier
        // notification.
        manager.notify(2832, joinerService.notificationBuilder().b());
    }
}
