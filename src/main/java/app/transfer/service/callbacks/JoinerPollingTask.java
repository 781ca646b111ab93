/*
 * While the static JoinerService.running flag is set, refreshes the service's speed and then its
 * notification, sleeping 300 ms between rounds. It returns once the flag is found cleared.
 */
package app.transfer.service.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.JoinerService;

/**
 * Polling task that runs every 300 ms while the joiner service is running.
 */
public final class JoinerPollingTask extends Lambda<Unit> implements Function0<Unit> {

    public final JoinerService service;

    public JoinerPollingTask(JoinerService service) {
        super(0);
        this.service = service;
    }

    @Override
    public Unit invoke() {
        try {
            while (JoinerService.running) {
                JoinerService.updateSpeed(service);
                JoinerService.updateNotification(service);
                // Any throwable, including InterruptedException from sleep, ends the loop
                // silently, so interrupting the thread also stops the task.
                Thread.sleep(300);
            }
        } catch (Throwable ignored) {
        }
        return Unit.INSTANCE;
    }
}
