/*
 * Runs posted tasks on the Looper of the thread that created this executor.
 */
package template;

import android.os.Handler;

public final class HandlerExecutor implements Poster {
    private final Handler mHandler = new Handler();

    @Override
    public final void post(Runnable r) {
        this.mHandler.post(r);
    }
}
