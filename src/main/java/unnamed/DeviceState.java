/*
 * A snapshot of a device session; type 0 means the session is empty.
 */
package unnamed;

public interface DeviceState {
    int getType();
}
