/*
 * Makes the image a barcode scanner reads from a camera frame's media image and its rotation.
 */
package unnamed;

import android.media.Image;

import com.google.mlkit.vision.common.InputImage;

public interface ImageConverter {
    InputImage toInputImage(Image image, int rotationDegrees);
}
