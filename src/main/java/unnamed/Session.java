/*
 * The peer of an Item, which takes delivery of a ResultSink.
 */
package unnamed;

public interface Session {
    void deliver(ResultSink sink);
}
