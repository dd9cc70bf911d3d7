/*
 * An image that tells its close listeners when it is closed.
 */
package unnamed;

public interface ImageWrapper extends ImageData {
    void addOnImageCloseListener(ImageCloseListener listener);
}
