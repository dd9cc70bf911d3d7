/*
 * A request for the device's position, answered through result: onLocation with the position's
 * values (latitude, longitude, timestamp, accuracy, altitude, heading, speed), onError with the
 * failure's code and description.
 */
package unnamed;

import android.location.Location;

public final class LocationRequestHandler {
    public final MethodResult result;

    public LocationRequestHandler(MethodResult result) {
        this.result = result;
    }

    public void onLocation(Location location) {
        result.success(MapFactory.mapOf(new ValuePair[]{new ValuePair("latitude", location.getLatitude()), new ValuePair("longitude", location.getLongitude()), new ValuePair("timestamp", location.getTime()), new ValuePair("accuracy", (double) location.getAccuracy()), new ValuePair("altitude", location.getAltitude()), new ValuePair("heading", (double) location.getBearing()), new ValuePair("speed", (double) location.getSpeed())}));
    }

    public void onError(LocationFailure failure) {
        result.error(failure.toString(), failure.toDescription(), null);
    }
}
