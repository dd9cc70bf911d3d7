/*
 * The base class ZeroBase extends with its NONE constant.
 */
package unnamed;

public abstract class Base {
}
