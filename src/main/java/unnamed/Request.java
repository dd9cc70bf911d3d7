/*
 * A unit of work applied through a Holder engine or AltHolder delegate, or run by RequestQueue,
 * which is told when it finishes.
 */
package unnamed;

public interface Request {
}
