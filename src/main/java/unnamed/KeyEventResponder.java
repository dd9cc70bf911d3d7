/*
 * Waits for the answer to a key event: complete is told whether the event was handled.
 */
package unnamed;

public interface KeyEventResponder {
    void complete(boolean handled);
}
