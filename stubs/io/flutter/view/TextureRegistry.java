/*
 * Stand-in for the Flutter engine's texture registry (no registry serves the engine). Only the
 * SurfaceProducer the scanner's preview draws into is used: the engine implements it, sizes its
 * surface on setSize, hands it out through getSurface and tells its Callback before the surface
 * is cleaned up.
 */
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        interface Callback {
            void onSurfaceCleanup();
        }
    }
}
