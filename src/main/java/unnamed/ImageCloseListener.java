/*
 * Told when an image has been closed.
 */
package unnamed;

public interface ImageCloseListener {
    void onImageClose(ImageData image);
}
