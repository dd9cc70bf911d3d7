/*
 * Forwards the camera's low light boost state from each capture result to its controller, but only
 * while the controller is enabled and has a callback.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.os.Build;

public final class LowLightBoostListener implements CaptureResultListener {
    public final LowLightBoostController target;

    public LowLightBoostListener(LowLightBoostController controller) {
        this.target = controller;
    }

    @Override
    public final void onCaptureResult(CaptureRequestInfo request, long frameNumber, CaptureResultHolder result) {
        // The low light boost state is only reported from API 35
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            LowLightBoostController controller = this.target;
            if (controller.callback != null && controller.enabled) {
                int boostState = 0;
                CaptureResult.Key<Integer> key = CaptureResult.CONTROL_LOW_LIGHT_BOOST_STATE;
                CaptureMetadata metadata = result.metadata;
                Integer reported = (Integer) metadata.values.get(key);
                if (reported != null) {
                    int rawState = reported.intValue();
                    // An active boost maps to 1 and every other reported value to 0. A result
                    // without the key skips the update entirely, so the controller keeps its
                    // previous state.
                    if (rawState == CaptureResult.CONTROL_LOW_LIGHT_BOOST_STATE_ACTIVE) {
                        boostState = 1;
                    }
                    controller.updateState(controller.stateHolder, boostState);
                }
            }
        }
    }
}
