/*
 * An image acquired from an image reader: its frame info, and close to give its buffer back.
 */
package unnamed;

public interface ImageData {
    FrameInfo getFrameInfo();

    void close();
}
