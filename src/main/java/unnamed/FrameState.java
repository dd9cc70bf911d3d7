/*
 * The state an AsyncOperation runs on, kept in its ResumeContinuation while it is suspended.
 * Each operation defines what it holds; nothing here reads it.
 */
package unnamed;

public interface FrameState {
}
