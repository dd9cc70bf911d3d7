/*
 * Where an analyzed frame's pixels come from: the camera's media image, or null when the frame
 * has none.
 */
package unnamed;

import android.media.Image;

public interface FrameSource {
    Image getMediaImage();
}
