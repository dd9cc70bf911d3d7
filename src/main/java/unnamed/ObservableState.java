/*
 * Holds the current state, visible to every thread that reads it.
 */
package unnamed;

public final class ObservableState {
    public volatile Object value;

    public ObservableState(Object value) {
        this.value = value;
    }
}
