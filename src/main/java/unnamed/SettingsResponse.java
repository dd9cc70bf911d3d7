/*
 * The answer to a location settings check: its result, which carries the location states when
 * the check could read them (null when not).
 */
package unnamed;

public final class SettingsResponse {
    public final LocationResult locationResult;

    public SettingsResponse(LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    public static final class LocationResult {
        public final LocationStates states;

        public LocationResult(LocationStates states) {
            this.states = states;
        }
    }
}
