/*
 * Wraps an acquired image: forwards to it, and on close closes it and then tells each close
 * listener, passing this wrapper.
 */
package unnamed;

import java.util.ArrayList;

public final class ImageWrapperImpl implements ImageWrapper {
    public final ImageData image;
    public final ArrayList<ImageCloseListener> closeListeners = new ArrayList<>();

    public ImageWrapperImpl(ImageData image) {
        this.image = image;
    }

    @Override
    public synchronized void addOnImageCloseListener(ImageCloseListener listener) {
        closeListeners.add(listener);
    }

    @Override
    public FrameInfo getFrameInfo() {
        return image.getFrameInfo();
    }

    @Override
    public void close() {
        image.close();
        ArrayList<ImageCloseListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(closeListeners);
        }
        for (ImageCloseListener listener : listeners) {
            listener.onImageClose(this);
        }
    }
}
