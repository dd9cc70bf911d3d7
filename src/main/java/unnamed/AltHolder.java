/*
 * The counterpart of Holder for SwitchRunnable ids 7 and 8: an enabled flag that picks one of two
 * runnables, and a delegate that handles requests.
 */
package unnamed;

public final class AltHolder {
    public boolean enabled;
    public Delegate delegate;

    // Handles a request; a RuntimeException it throws is reported to the caller's Completion.
    public interface Delegate {
        void handleRequest(Request request);
    }
}
