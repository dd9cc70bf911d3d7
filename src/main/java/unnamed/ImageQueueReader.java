/*
 * Queues the images of a reader. pendingImageCount counts images the reader has announced and not
 * yet handed out; dispatchImages acquires them into images, oldest first, while the queue is below
 * the reader's image budget.
 */
package unnamed;

import java.util.ArrayDeque;

public final class ImageQueueReader {
    public final Object lock = new Object();
    public final ArrayDeque<ImageData> images = new ArrayDeque<>();
    public int pendingImageCount;

    public void dispatchImages(ImageReaderHandle reader) {
        synchronized (lock) {
            while (pendingImageCount > 0 && images.size() < reader.getMaxImages()) {
                ImageData image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }
                pendingImageCount--;
                images.addLast(image);
            }
        }
    }
}
