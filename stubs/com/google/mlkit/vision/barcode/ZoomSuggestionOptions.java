/*
 * Stand-in for ML Kit's ZoomSuggestionOptions (not served by Maven Central). Only its ZoomCallback
 * is used: the scanner asks it to zoom the camera to a ratio, and it answers whether it could.
 */
package com.google.mlkit.vision.barcode;

public final class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
