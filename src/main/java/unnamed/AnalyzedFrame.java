/*
 * A camera frame handed to the barcode analyzer: its info and its source. close() gives the media
 * image back to the camera.
 */
package unnamed;

import android.media.Image;

public final class AnalyzedFrame {
    public final FrameInfo info;
    public final FrameSource source;

    public AnalyzedFrame(FrameInfo info, FrameSource source) {
        this.info = info;
        this.source = source;
    }

    public void close() {
        Image image = source.getMediaImage();
        if (image != null) {
            image.close();
        }
    }
}
