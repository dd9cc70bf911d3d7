/*
 * One open camera. release closes it and gives a future that completes once it is released.
 */
package unnamed;

public interface CameraHandle {
    ResultFuture release();
}
