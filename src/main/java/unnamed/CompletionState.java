/*
 * Future completed once with a value through complete.
 */
package unnamed;

public final class CompletionState extends BaseFuture {
    @Override
    public final boolean completeExceptionally(Throwable exception) {
        throw null;
    }

    public final boolean complete(Object obj) {
        // Null becomes NULL_SENTINEL so a null slot still means incomplete, and the
        // compare-and-set from null lets only the first caller win.
        if (obj == null)
            obj = NULL_SENTINEL;

        if (ATOMICS.compareAndSetValue(this, null, obj)) {
            completeFuture(this);
            return true;
        }
        else {
            return false;
        }
    }
}
