/*
 * Told when the camera is done with a surface it was given: kind 1 releases the surface.
 */
package unnamed;

import android.view.Surface;

import java.util.function.Consumer;

public final class SurfaceReleaseConsumer implements Consumer<Surface> {
    public final int kind;
    public final Surface surface;

    public SurfaceReleaseConsumer(int kind, Surface surface) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public void accept(Surface released) {
        switch (kind) {
            case 1:
                surface.release();
                return;
        }
    }
}
