/*
 * The zero-shutter-lag frame source: the ring buffer that PlatformChannelHandler's default image
 * listener fills with settled frames.
 */
package unnamed;

public final class ZslImageSource implements ImageBufferListener {
    public final ImageRingBuffer ringBuffer = new ImageRingBuffer();

    public ZslImageSource() {
        ringBuffer.listener = this;
    }
}
