/*
 * A one-argument function whose kind picks what invoke does: 1 completes a FutureCompleter when a
 * BackgroundJob ends (null when it finished, the failure otherwise); the others (11 and 12) turn a
 * byte into its two-digit lowercase hex string.
 */
package unnamed;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexedFunction implements Function1<Object, Object> {
    public final int kind;
    public final Object target;

    public IndexedFunction(int kind) {
        this(kind, null);
    }

    public IndexedFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 1: {
                FutureCompleter completer = (FutureCompleter) target;
                if (input == null) {
                    completer.set(null);
                } else {
                    completer.setException((Throwable) input);
                }
                return Unit.INSTANCE;
            }
            default:
                return String.format(Locale.ROOT, "%02x", (Byte) input);
        }
    }
}
