/*
 * Takes the number of joined parts from JoinerService's worker thread and posts a
 * JoinSuccessNotifier with it to the main looper, keeping result handling on the UI thread.
 */
package app.transfer.service.callbacks;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import resonance.http.httpdownloader.services.JoinerService;

public final class JoinSuccessRef extends Lambda<Unit> implements Function1<Integer, Unit> {

    public final JoinerService service;

    public JoinSuccessRef(JoinerService service) {
        // super(1) gives the Kotlin Lambda base the function's single argument.
        super(1);
        this.service = service;
    }

    @Override
    public Unit invoke(Integer count) {
        new Handler(Looper.getMainLooper()).post(new JoinSuccessNotifier(this, count));
        return Unit.INSTANCE;
    }
}
