/*
 * Immutable value holding a completed result together with its cancel handler, cancellation
 * callback, idempotent-resume token and cancel cause. Besides the full constructor it offers a
 * mask-driven constructor and copyWithDefaults, where bits of an int select which arguments fall
 * back to defaults. It also provides field-by-field equality, hashing and a readable toString.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedContinuation {
    public final Object result;
    public final CancelHandler cancelHandler;
    public final CancellationCallback onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, CancelHandler cancelHandler, CancellationCallback onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    // Set bits of defaultsMask mark the arguments that take their default value.
    public CompletedContinuation(Object result, CancelHandler cancelHandler, CancellationCallback onCancellation, Throwable cancelCause, int defaultsMask) {
        // Bit 2 nulls cancelHandler, bit 4 nulls onCancellation and bit 16 nulls cancelCause,
        // while idempotentResume is always null here. Example: mask 6 keeps only result and
        // cancelCause.
        this(result, (defaultsMask & 2) != 0 ? null : cancelHandler, (defaultsMask & 4) != 0 ? null : onCancellation, null, (defaultsMask & 16) != 0 ? null : cancelCause);
    }

    /**
     * Only cancelHandler and cancelCause can be replaced. Bit 2 keeps the original handler and bit
     * 16 keeps the original cause, while result, onCancellation and idempotentResume are always
     * carried over. Example: mask 16 with handler h yields h plus the old cause.
     */
    public static CompletedContinuation copyWithDefaults(CompletedContinuation completedContinuation, CancelHandler cancelHandler, Throwable cancelCause, int defaultsMask) {
        Object result = completedContinuation.result;
        if ((defaultsMask & 2) != 0) {
            cancelHandler = completedContinuation.cancelHandler;
        }
        CancellationCallback onCancellation = completedContinuation.onCancellation;
        Object idempotentResume = completedContinuation.idempotentResume;
        if ((defaultsMask & 16) != 0) {
            cancelCause = completedContinuation.cancelCause;
        }
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cancelCause);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) obj;
        // All five fields are compared, the same set hashCode folds in, so equal objects get equal
        // hashes.
        return Intrinsics.areEqual(this.result, completedContinuation.result) && Intrinsics.areEqual(this.cancelHandler, completedContinuation.cancelHandler) && Intrinsics.areEqual(this.onCancellation, completedContinuation.onCancellation) && Intrinsics.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && Intrinsics.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    @Override
    public final int hashCode() {
        Object obj = this.result;
        // Uses a 31-multiplier fold over the five fields in declaration order, with null counting
        // as 0.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        CancelHandler handler = this.cancelHandler;
        int hashCode2 = (hashCode + (handler == null ? 0 : handler.hashCode())) * 31;
        CancellationCallback callback = this.onCancellation;
        int hashCode3 = (hashCode2 + (callback == null ? 0 : callback.hashCode())) * 31;
        Object obj2 = this.idempotentResume;
        int hashCode4 = (hashCode3 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return hashCode4 + (th != null ? th.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
