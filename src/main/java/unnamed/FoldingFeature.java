/*
 * Immutable description of a fold region in a window: its bounds, a FoldState type and a
 * FeatureState state. The constructor stores all three and then rejects bounds that are empty or
 * that do not touch the left or top edge. equals, hashCode and toString all use the same three
 * fields.
 */
package unnamed;

public final class FoldingFeature {
    public final FeatureState state;
    public final FoldState type;
    public final WindowBounds bounds;

    public FoldingFeature(WindowBounds bounds, FoldState type, FeatureState state) {
        int top = bounds.top;
        int left = bounds.left;
        this.bounds = bounds;
        this.type = type;
        this.state = state;
        // Rejected only when width and height are both zero. For example, left 0, right 0, top 0
        // and bottom 100 gives a zero-width line, which is accepted.
        if (bounds.right - left == 0 && bounds.bottom - top == 0) {
            Failures.illegalArgument("Bounds must be non zero");
            throw null;
        }
        // Passes when either edge is at zero. For example, left 0 with top 50 is accepted, while
        // left 10 with top 20 is rejected.
        if (left != 0 && top != 0) {
            Failures.illegalArgument("Bounding rectangle must start at the top or left window edge for folding features");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        Class clazz = any != null ? any.getClass() : null;
        if (FoldingFeature.class.equals(clazz)) {
            FoldingFeature other = (FoldingFeature) any;
            if (this.bounds.equals(other.bounds)) {
                if (type != other.type) {
                    return false;
                }
                return this.state == other.state;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.bounds.hashCode();
        // Hashes bounds first, then type, then state, using multiplier 31, so the result agrees
        // with equals.
        return (((type.hashCode() + (hashCode * 31)) * 31) + this.state.hashCode());
    }

    @Override
    public final String toString() {
        return FoldingFeature.class.getSimpleName() + " { " + this.bounds + ", type=" + this.type + ", state=" + this.state + " }";
    }
}
