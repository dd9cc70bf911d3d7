/*
 * The values of one capture result, keyed by CaptureResult.Key, and its 3A states read from them.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

import java.util.Map;

public final class CaptureMetadata {
    public final Map<CaptureResult.Key<?>, Object> values;

    public CaptureMetadata(Map<CaptureResult.Key<?>, Object> values) {
        this.values = values;
    }

    /**
     * The focus state is read from CONTROL_AF_STATE. Comparing with Integer.valueOf(...).equals
     * keeps an absent key (null) from matching.
     */
    public FocusState getAfState() {
        Object state = values.get(CaptureResult.CONTROL_AF_STATE);
        if (Integer.valueOf(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED).equals(state)) {
            return FocusState.LOCKED_FOCUSED;
        }
        if (Integer.valueOf(CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED).equals(state)) {
            // Any other focus state, including scanning or not focused, maps to UNKNOWN.
            return FocusState.PASSIVE_FOCUSED;
        }
        return FocusState.UNKNOWN;
    }

    public ExposureState getAeState() {
        Object state = values.get(CaptureResult.CONTROL_AE_STATE);
        // Only CONVERGED is recognised, so FLASH_REQUIRED or a missing key gives UNKNOWN.
        return Integer.valueOf(CaptureResult.CONTROL_AE_STATE_CONVERGED).equals(state) ? ExposureState.CONVERGED : ExposureState.UNKNOWN;
    }

    public WhiteBalanceState getAwbState() {
        Object state = values.get(CaptureResult.CONTROL_AWB_STATE);
        // White balance is handled the same way: only a converged AWB state counts, and anything
        // else is UNKNOWN.
        return Integer.valueOf(CaptureResult.CONTROL_AWB_STATE_CONVERGED).equals(state) ? WhiteBalanceState.CONVERGED : WhiteBalanceState.UNKNOWN;
    }
}
