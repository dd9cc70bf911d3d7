/*
 * The base of a logged event; LogEvent is the one kind, compared with other events by content.
 */
package unnamed;

public abstract class EventBase {
}
