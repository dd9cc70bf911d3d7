/*
 * Where a Session sends what it produces; SwitchRunnable id 3 hands one to the Session of the item
 * whose key matches.
 */
package unnamed;

public interface ResultSink {
}
