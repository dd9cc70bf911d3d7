/*
 * One barcode-scanning session: the scanner and its callbacks, the detection speed and timeout,
 * whether frames go to the scanner as bitmaps or through the image converter, the bound camera,
 * and the throttle flag NORMAL speed sets between analyzed frames. closeFrame closes a frame once,
 * however many cleanup paths call it, and recycles the bitmap made from it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ScannerSession {
    public final ScanCallbacks callbacks;
    public final BarcodeScanner scanner;
    public final DetectionSpeed detectionSpeed;
    public final long detectionTimeoutMs;
    public final boolean convertToBitmap;
    public final ImageConverter imageConverter;
    public BoundCamera camera;
    public volatile boolean isThrottled;

    public ScannerSession(ScanCallbacks callbacks, BarcodeScanner scanner, DetectionSpeed detectionSpeed, long detectionTimeoutMs, boolean convertToBitmap, ImageConverter imageConverter) {
        this.callbacks = callbacks;
        this.scanner = scanner;
        this.detectionSpeed = detectionSpeed;
        this.detectionTimeoutMs = detectionTimeoutMs;
        this.convertToBitmap = convertToBitmap;
        this.imageConverter = imageConverter;
    }

    public static void closeFrame(AtomicBoolean closed, ValueHolder bitmapHolder, AnalyzedFrame frame) {
        if (closed.compareAndSet(false, true)) {
            frame.close();
            Bitmap bitmap = (Bitmap) bitmapHolder.value;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
