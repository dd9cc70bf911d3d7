/*
 * Executor that posts each command to its Handler and logs through HandlerExecutorLog when post
 * returns false, as happens when the looper is quitting; every mode value behaves the same.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
  public final int mode;
  public final Handler handler;

  public HandlerExecutor(Handler handler, int mode) {
    this.mode = mode;
    switch (mode) {
      case 1:
        this.handler = handler;
        break;
      default:
        this.handler = handler;
    }
  }

  @Override
  public void execute(Runnable command) {
    switch (mode) {
      case 0:
        boolean posted = handler.post(command);
        if (!posted) {
          HandlerExecutorLog.logRejected(handler);
        }
        return;
      default:
        posted = handler.post(command);
        if (!posted) {
          HandlerExecutorLog.logRejected(handler);
        }
        return;
    }
  }
}
