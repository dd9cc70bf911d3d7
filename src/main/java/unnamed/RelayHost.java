/*
 * The host a ChatRelay is built for; the host constructor tags its relay 17.
 */
package unnamed;

public interface RelayHost {
}
