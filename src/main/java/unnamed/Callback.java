/*
 * Carries the Listener that SwitchRunnable id 0 hands a result list or an error to.
 */
package unnamed;

public final class Callback {
    public final Listener listener;

    public Callback(Listener listener) {
        this.listener = listener;
    }
}
