/*
 * An image reader: its surface, size, format and image budget, the images it hands out, and the
 * listener told when a new image is available.
 */
package unnamed;

import android.view.Surface;

import java.util.concurrent.Executor;

public interface ImageReaderHandle {
    ImageData acquireLatestImage();

    ImageData acquireNextImage();

    void close();

    int getHeight();

    int getWidth();

    Surface getSurface();

    int getMaxImages();

    int getImageFormat();

    void clearOnImageAvailableListener();

    void setOnImageAvailableListener(ImageAvailableListener listener, Executor executor);
}
