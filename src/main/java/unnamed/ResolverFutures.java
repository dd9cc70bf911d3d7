/*
 * Makes a ResultFuture whose completer is handed to a resolver; the resolver's returned tag names
 * the future.
 */
package unnamed;

public final class ResolverFutures {
    public static ResultFuture fromResolver(CompleterResolver resolver) {
        ResultFuture future = new ResultFuture();
        future.tag = resolver.dispose(new FutureCompleter(future));
        return future;
    }
}
