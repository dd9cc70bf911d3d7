/*
 * Turns an analyzed frame's YUV_420_888 media image into an ARGB_8888 bitmap (BT.601 full range,
 * chroma sampled once per 2x2 block). Any other format is refused.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Converts by reading each pixel's luma and its 2x2 block's chroma through the planes' row and
 * pixel strides, then packing opaque ARGB ints into one array that becomes the bitmap; clamp
 * bounds every channel.
 */
public final class FrameBitmaps {
    public static Bitmap toBitmap(AnalyzedFrame frame) {
        Image image = frame.source.getMediaImage();
        if (image.getFormat() != ImageFormat.YUV_420_888) {
            throw new IllegalArgumentException("Unsupported image format " + image.getFormat() + ".");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Using both strides handles padded rows and interleaved chroma; & 0xff turns the
                // signed byte into 0..255.
                int luma = y.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride()) & 0xff;
                // Halving row and col picks the block's shared sample, so pixel (3,5) reads chroma
                // (1,2); subtracting 128 centres chroma on zero.
                int cb = (u.get(row / 2 * planes[1].getRowStride() + col / 2 * planes[1].getPixelStride()) & 0xff) - 128;
                int cr = (v.get(row / 2 * planes[2].getRowStride() + col / 2 * planes[2].getPixelStride()) & 0xff) - 128;
                // Example: luma 100, cr 50 gives 100 + 70.1, rounded to 170.
                int red = clamp(luma + 1.402f * cr);
                int green = clamp(luma - 0.344136f * cb - 0.714136f * cr);
                int blue = clamp(luma + 1.772f * cb);
                pixels[row * width + col] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Bounding to 0..255 keeps an out-of-range result from spilling into the neighbouring
     * channel's bits.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
