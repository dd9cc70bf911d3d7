/*
 * Dispatches a resolved Target to a Listener (SwitchRunnable id 1) or to a ChatRelay (id 2).
 */
package unnamed;

public interface Dispatcher {
    void dispatchToListener(Target target, Listener listener);

    void dispatchToRelay(Target target, ChatRelay relay);
}
