/*
 * Stand-in for ML Kit's BarcodeScanner (not served by Maven Central), decoding with ZXing.
 * process reads every barcode in the image and returns a task completed with the list of ZXing
 * Results found, empty when there is none. After close() it returns a failed task instead.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Arrays;
import java.util.Collections;

import unnamed.TaskImpl;

public final class BarcodeScanner {
    public boolean closed;

    public TaskImpl process(InputImage image) {
        TaskImpl task = new TaskImpl();
        if (closed) {
            task.setException(new IllegalStateException("This scanner is closed."));
            return task;
        }
        Bitmap bitmap = image.bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            task.setResult(Arrays.asList(new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary)));
        } catch (NotFoundException e) {
            task.setResult(Collections.emptyList());
        }
        return task;
    }

    public void close() {
        closed = true;
    }
}
