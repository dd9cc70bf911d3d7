/*
 * The shared DeviceMode values: DEFAULT, the mode a DeviceSession reports unless it chooses another.
 */
package unnamed;

public final class DeviceModes {
    public static final DeviceMode DEFAULT = new DeviceMode();
}
