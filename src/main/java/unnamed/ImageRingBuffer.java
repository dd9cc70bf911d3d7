/*
 * The zero-shutter-lag ring of settled frames, newest first, at most three (PlatformChannelHandler
 * fills it under lock). removeOldest takes the frame at the far end.
 */
package unnamed;

import java.util.ArrayDeque;

public final class ImageRingBuffer {
    public final Object lock = new Object();
    public final ArrayDeque<ImageData> images = new ArrayDeque<>();
    public ImageBufferListener listener;

    public ImageData removeOldest() {
        return images.pollLast();
    }
}
