/*
 * Keeps the camera's low light boost state (1 active, 0 not) in stateHolder while boost is enabled,
 * and hands each state the LowLightBoostListener reports to its callback.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

public final class LowLightBoostController {
    public final AtomicInteger stateHolder = new AtomicInteger();
    public boolean enabled;
    public Function1<Integer, ?> callback;

    public void updateState(AtomicInteger holder, int state) {
        holder.set(state);
        callback.invoke(state);
    }
}
