/*
 * Bridges a java.util.Timer tick to the handler's thread: each run posts the stored Runnable to
 * the Handler instead of running it on the timer thread.
 */
package app.pages;

import android.os.Handler;

import java.util.TimerTask;

public class AutoScrollTimerTask extends TimerTask {
    public final Handler handler;
    public final Runnable task;

    public AutoScrollTimerTask(HomeFragment fragment, Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        this.handler.post(this.task);
    }
}
