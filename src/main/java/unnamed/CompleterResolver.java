/*
 * Hands a FutureCompleter to whatever will finish the future later (ResolverFutures.fromResolver),
 * and returns a tag that names the future.
 */
package unnamed;

public interface CompleterResolver {
    Object dispose(FutureCompleter completer);
}
