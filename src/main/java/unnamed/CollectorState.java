/*
 * The state CompositeHandler keeps in its ProxyContinuation while it is suspended. Nothing here
 * reads it.
 */
package unnamed;

public interface CollectorState {
}
