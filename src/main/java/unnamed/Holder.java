/*
 * A switchable holder: SwitchRunnable runs one of two runnables by its enabled flag (id 5) or
 * applies a request through its engine (id 6), and BackgroundTask releases the resource it holds in
 * value (kind 3).
 */
package unnamed;

public final class Holder {
    public boolean enabled;
    public Engine engine;
    public Object value;

    // Applies a request; a RuntimeException it throws is reported to the caller's Completion.
    public interface Engine {
        void applyRequest(Request request);
    }
}
