/*
 * A provider that makes its value once: the first get asks the wrapped source (under a lock, as
 * kotlin's lazy does), every later get returns that same value.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SingletonProvider implements ValueSource {
    public final Lazy value;

    public SingletonProvider(ValueSource source) {
        this.value = LazyKt.lazy(source::get);
    }

    public static SingletonProvider of(ValueSource source) {
        return new SingletonProvider(source);
    }

    @Override
    public Object get() {
        return value.getValue();
    }
}
