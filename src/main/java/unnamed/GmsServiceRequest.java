/*
 * A request to the Play services broker for one service: the request's version, the service id and
 * the package asking for it. ServiceRequestWriter writes it into the broker's parcel.
 */
package unnamed;

public final class GmsServiceRequest {
    public final int version;
    public final int serviceId;
    public final String callingPackage;

    public GmsServiceRequest(int version, int serviceId, String callingPackage) {
        this.version = version;
        this.serviceId = serviceId;
        this.callingPackage = callingPackage;
    }
}
