/*
 * Base subclass that adds only the constant NONE, with the value 0.
 */
package unnamed;

public abstract class ZeroBase extends Base {
    public static final int NONE = 0;
}
