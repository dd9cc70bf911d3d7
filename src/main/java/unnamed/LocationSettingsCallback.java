/*
 * Holds a position request while the location settings are checked; proceed then asks Android's
 * LocationManager for the current GPS position and hands it to the request, or
 * errorWhileAcquiringPosition when none comes.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

public final class LocationSettingsCallback {
    public final Context context;
    public final LocationRequestHandler pendingRequest;

    public LocationSettingsCallback(Context context, LocationRequestHandler pendingRequest) {
        this.context = context;
        this.pendingRequest = pendingRequest;
    }

    public void proceed(LocationRequestHandler request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, context.getMainExecutor(), location -> {
            if (location != null) {
                request.onLocation(location);
            } else {
                request.onError(LocationFailure.errorWhileAcquiringPosition);
            }
        });
    }
}
