/*
 * Where a message's extension fields are written; ChatRelay.checkEntryKey takes one with the
 * entry it checks.
 */
package unnamed;

public interface FieldSink {
}
