/*
 * Controls the device a DeviceSession drives.
 */
package unnamed;

public interface DeviceController {
}
