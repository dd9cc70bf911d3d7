/*
 * A list node that can tell whether it has been logically removed.
 */
package unnamed;

public interface Removable {
    boolean isRemoved();
}
