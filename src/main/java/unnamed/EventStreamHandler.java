/*
 * A stream the Flutter side listens to: onListen gives the sink its events go to, onCancel ends
 * the listening.
 */
package unnamed;

public interface EventStreamHandler {
    void onListen(Object arguments, EventStreamSink eventSink);

    void onCancel();
}
