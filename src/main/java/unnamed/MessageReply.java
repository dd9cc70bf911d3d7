/*
 * Told the reply to a message sent on a channel; a key event's reply tells whether it was handled.
 */
package unnamed;

public interface MessageReply {
    void handleKeyResult(Object reply);
}
