/*
 * A mode a DeviceSession is attached in; DeviceModes holds the default one.
 */
package unnamed;

public final class DeviceMode {
}
