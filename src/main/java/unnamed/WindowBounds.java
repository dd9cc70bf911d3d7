/*
 * A rectangle in window coordinates (left, top, right, bottom), equal to another with the same
 * four edges.
 */
package unnamed;

/**
 * Two bounds are equal only when all four edges match, and hashCode folds the same four edges with
 * multiplier 31 (left, top, right, bottom in order), so equal bounds always hash alike; for
 * example, (1, 2, 3, 4) hashes to ((31 + 2) * 31 + 3) * 31 + 4 = 31810.
 */
public final class WindowBounds {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public WindowBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WindowBounds)) {
            return false;
        }
        WindowBounds bounds = (WindowBounds) other;
        return left == bounds.left && top == bounds.top && right == bounds.right && bottom == bounds.bottom;
    }

    @Override
    public int hashCode() {
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }

    @Override
    public String toString() {
        return "WindowBounds { [" + left + "," + top + "," + right + "," + bottom + "] }";
    }
}
