/*
 * Something held by a Holder that must be released when done with (BackgroundTask kind 3).
 */
package unnamed;

public interface Resource {
    void release();
}
