/*
 * Told when an image reader has a new image to acquire.
 */
package unnamed;

public interface ImageAvailableListener {
    void onImageAvailable(ImageReaderHandle reader);
}
