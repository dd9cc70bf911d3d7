/*
 * What is known about a camera frame: here, the clockwise rotation in degrees that makes it
 * upright.
 */
package unnamed;

public interface FrameInfo {
    int getRotationDegrees();
}
