/*
 * Gives the current DeviceState.
 */
package unnamed;

public interface StateSource {
    DeviceState getState();
}
