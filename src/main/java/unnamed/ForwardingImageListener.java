/*
 * Image listener whose kind picks what it forwards. 3: a new image on the wrapped reader is told
 * to the listener as one on the SynchronizedImageReader, so images are acquired through it.
 */
package unnamed;

public final class ForwardingImageListener implements ImageAvailableListener {
    public final int kind;
    public final ImageReaderHandle reader;
    public final ImageAvailableListener listener;

    public ForwardingImageListener(int kind, ImageReaderHandle reader, ImageAvailableListener listener) {
        this.kind = kind;
        this.reader = reader;
        this.listener = listener;
    }

    @Override
    public void onImageAvailable(ImageReaderHandle source) {
        switch (kind) {
            case 3:
                listener.onImageAvailable(reader);
                return;
        }
    }
}
