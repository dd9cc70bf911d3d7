/*
 * The network connection a LogEvent was logged on; LogEvent compares, hashes and prints it with
 * the rest of its fields.
 */
package unnamed;

public interface ConnectionInfo {
}
