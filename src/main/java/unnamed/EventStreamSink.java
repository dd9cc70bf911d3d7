/*
 * Where a stream's events go to its listener on the Flutter side.
 */
package unnamed;

public interface EventStreamSink {
    void success(Object event);
}
