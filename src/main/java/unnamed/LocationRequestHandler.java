/*
 * A request for the device's position, answered through result: onLocation with the position's
 * values (latitude, longitude, timestamp, accuracy, altitude, heading, speed), onError with the
 * failure's code and description.
 */
package unnamed;

import android.location.Location;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class LocationRequestHandler {
    public final MethodResult result;

    public LocationRequestHandler(MethodResult result) {
        this.result = result;
    }

    public void onLocation(Location location) {
        result.success(MapsKt.mapOf(new Pair[]{new Pair("latitude", location.getLatitude()), new Pair("longitude", location.getLongitude()), new Pair("timestamp", location.getTime()), new Pair("accuracy", (double) location.getAccuracy()), new Pair("altitude", location.getAltitude()), new Pair("heading", (double) location.getBearing()), new Pair("speed", (double) location.getSpeed())}));
    }

    public void onError(LocationFailure failure) {
        result.error(failure.toString(), failure.toDescription(), null);
    }
}
