/*
 * Where a scanner session reports: the barcodes found in a frame, or the message of an error.
 */
package unnamed;

import java.util.List;

public interface ScanCallbacks {
    void onDetect(List barcodes);

    void onError(String message);
}
