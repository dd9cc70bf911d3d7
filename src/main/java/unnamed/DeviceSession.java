/*
 * Contract for a device session whose defaults report it as available, idle and in
 * DeviceModes.DEFAULT, leaving hook methods as no-ops for implementers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public interface DeviceSession extends StateSource, DeviceCallbacks {
    void addItems(Collection collection);

    default boolean isAvailable() {
        return true;
    }

    default boolean isBusy() {
        return false;
    }

    default boolean isEmpty() {
        // Goes through getState, which by default builds a fresh state on each call, and treats
        // type 0 as empty.
        return getState().getType() == 0;
    }

    default void onAttach(DeviceMode mode) {}

    default void onReset() {}

    PendingResult release();

    default void setActive(boolean active) {}

    default void setEnabled(boolean enabled) {}

    void setItems(ArrayList items);

    DeviceState createState();

    DeviceController getController();

    default DeviceMode getDefaultMode() {
        return DeviceModes.DEFAULT;
    }

    @Override
    default DeviceState getState() {
        return createState();
    }
}
