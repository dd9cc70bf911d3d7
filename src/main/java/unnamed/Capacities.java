/*
 * The capacity an array grows to: half again its length, and at least minGrowth more.
 */
package unnamed;

public final class Capacities {
    public static int grow(int oldLength, int minGrowth) {
        return oldLength + Math.max(minGrowth, oldLength >> 1);
    }
}
