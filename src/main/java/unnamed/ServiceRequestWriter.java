/*
 * Writes a GmsServiceRequest into a parcel field by field: version, service id, calling package.
 */
package unnamed;

import android.os.Parcel;

public final class ServiceRequestWriter {
    public static void writeToParcel(GmsServiceRequest request, Parcel parcel, int flags) {
        parcel.writeInt(request.version);
        parcel.writeInt(request.serviceId);
        parcel.writeString(request.callingPackage);
    }
}
