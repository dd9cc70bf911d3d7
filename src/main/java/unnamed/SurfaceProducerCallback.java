/*
 * Told by the Flutter engine before it cleans up a SurfaceProducer's surface: kind 28 ends the
 * camera's use of it through the surface request, which releases the surface.
 */
package unnamed;

import io.flutter.view.TextureRegistry.SurfaceProducer;

public final class SurfaceProducerCallback implements SurfaceProducer.Callback {
    public final int kind;
    public final TaskOwner owner;

    public SurfaceProducerCallback(int kind, TaskOwner owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSurfaceCleanup() {
        switch (kind) {
            case 28:
                owner.release();
                return;
        }
    }
}
