/*
 * Applies one map entry under a key (SwitchRunnable id 11).
 */
package unnamed;

import java.util.Map;

public interface Applier {
    void apply(Key key, Map.Entry entry);
}
