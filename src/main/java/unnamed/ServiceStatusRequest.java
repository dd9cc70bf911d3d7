/*
 * A pending question whether location services are on; result is answered with the outcome.
 */
package unnamed;

public final class ServiceStatusRequest {
    public final MethodResult result;

    public ServiceStatusRequest(MethodResult result) {
        this.result = result;
    }
}
