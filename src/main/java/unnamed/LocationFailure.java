/*
 * The ways a location call fails, each answered as an error whose code is toString() and whose
 * message is toDescription().
 */
package unnamed;

public enum LocationFailure {
    locationServicesDisabled("LOCATION_SERVICES_DISABLED", "Location services are disabled. Turn them on to get the device's position."),
    errorWhileAcquiringPosition("ERROR_WHILE_ACQUIRING_POSITION", "An error occurred while getting the device's position.");

    public final String code;
    public final String description;

    LocationFailure(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String toDescription() {
        return description;
    }

    @Override
    public String toString() {
        return code;
    }
}
