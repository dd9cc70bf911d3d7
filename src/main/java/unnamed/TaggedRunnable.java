/*
 * A Runnable whose kind picks what run does with its two slots: 7 takes a released camera off its
 * CameraRegistry's releasing set and, when that empties, completes the registry's deinit and
 * clears it; 9 completes the completer of a CameraXInstance's shutdown.
 */
package unnamed;

public final class TaggedRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object value;

    public TaggedRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                CameraRegistry registry = (CameraRegistry) owner;
                synchronized (registry.lock) {
                    registry.releasingCameras.remove(value);
                    if (registry.releasingCameras.isEmpty()) {
                        registry.deinitCompleter.set(null);
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                return;
            }
            case 9:
                ((FutureCompleter) value).set(null);
                return;
        }
    }
}
