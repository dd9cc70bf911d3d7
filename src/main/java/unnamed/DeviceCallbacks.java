/*
 * The callbacks a DeviceSession receives; DeviceSession gives each hook a default.
 */
package unnamed;

public interface DeviceCallbacks {
}
