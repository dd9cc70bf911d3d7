/*
 * Close listener whose kind picks its owner. 1: a SynchronizedImageReader's images; each close
 * lowers the reader's count of images out, closes a reader marked closing once that reaches 0,
 * then hands the image to the reader's imageListener, if any.
 */
package unnamed;

public final class ImageCloseCallback implements ImageCloseListener {
    public final int kind;
    public final Object owner;

    public ImageCloseCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onImageClose(ImageData image) {
        switch (kind) {
            case 1: {
                SynchronizedImageReader reader = (SynchronizedImageReader) owner;
                ImageCloseListener forward;
                synchronized (reader.lock) {
                    reader.pendingImages--;
                    if (reader.closing && reader.pendingImages == 0) {
                        reader.close();
                    }
                    forward = reader.imageListener;
                }
                if (forward != null) {
                    forward.onImageClose(image);
                }
                return;
            }
        }
    }
}
