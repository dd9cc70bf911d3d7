/*
 * Set on an ImageRingBuffer to have the frames it evicts closed (PlatformChannelHandler closes an
 * evicted frame only while the buffer has one).
 */
package unnamed;

public interface ImageBufferListener {
}
