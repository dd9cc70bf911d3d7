/*
 * A coroutine frame that can name the frame that called it, or null when there is none.
 */
package unnamed;

public interface CallerFrame {
    CallerFrame getCallerFrame();
}
