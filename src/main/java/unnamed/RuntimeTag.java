/*
 * The tag BackendRuntime's shared logger is named after.
 */
package unnamed;

public final class RuntimeTag {
}
