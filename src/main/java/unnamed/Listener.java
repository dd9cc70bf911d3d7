/*
 * Receives either a list of results or the error that stopped them (SwitchRunnable id 0), and is
 * the listener a Dispatcher dispatches a target to (id 1).
 */
package unnamed;

import java.util.List;

public interface Listener {
    void onResult(List items);

    void onError(Throwable error);
}
